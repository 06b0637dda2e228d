package pro.alvarix.client.core.event;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class EventBusTest {
    @Test
    void postGoesOnPastAFailingListenerThatTheHandlerDetaches() {
        List<String> seen = new ArrayList<>();
        EventBus[] bus = new EventBus[1];
        bus[0] = new EventBus((listener, failure) -> {
            seen.add("failed " + failure.getMessage());
            bus[0].detach(listener);
        });
        EventListeners.KeyInput failing = event -> { throw new IllegalStateException("first"); };
        EventListeners.KeyInput recording = event -> seen.add("key " + event.keyCode() + " " + event.pressed());
        bus[0].attach(failing);
        bus[0].attach(recording);
        bus[0].attach(recording);
        bus[0].attach((EventListeners.ClientTick) event -> seen.add("tick"));
        bus[0].postKeyInput(42, true, true);
        bus[0].postKeyInput(42, false, true);
        assertEquals(List.of("failed first", "key 42 true", "key 42 false"), seen);
    }
}
