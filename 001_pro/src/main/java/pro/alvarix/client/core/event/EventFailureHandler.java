package pro.alvarix.client.core.event;

/** Receives the failure of a listener; the post goes on with the next listener. */
public interface EventFailureHandler {
    void onListenerFailure(Object listener, Throwable failure);
}
