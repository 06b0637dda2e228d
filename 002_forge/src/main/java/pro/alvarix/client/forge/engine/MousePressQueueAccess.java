/*
 * Cast target for reading and overwriting a count of queued presses held by the implementing
 * object.
 */
package pro.alvarix.client.forge.engine;

public interface MousePressQueueAccess {
    int alvarix$getQueuedPresses();

    void alvarix$setQueuedPresses(int value);
}
