// Stand-in for FML: net.minecraftforge.fml.common.eventhandler.EventBus, written from 002_forge's callers.
package net.minecraftforge.fml.common.eventhandler;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EventBus {
    private final Map<Object, List<Listener>> listeners = new LinkedHashMap<>();

    /** Adds the object's public @SubscribeEvent methods; an object already registered is left as it is. */
    public void register(Object target) {
        if (target == null || listeners.containsKey(target)) return;
        List<Listener> found = new ArrayList<>();
        for (Method method : target.getClass().getMethods()) {
            SubscribeEvent subscription = method.getAnnotation(SubscribeEvent.class);
            // Methods with the wrong parameters are skipped without notice here; Forge's EventBus
            // throws IllegalArgumentException for them.
            if (subscription == null || method.getParameterCount() != 1
                    || !Event.class.isAssignableFrom(method.getParameterTypes()[0])) continue;
            found.add(new Listener(target, method, subscription));
        }
        listeners.put(target, found);
    }

    public void unregister(Object target) {
        if (target != null) listeners.remove(target);
    }

    /** Calls every listener whose parameter type takes the event, highest priority first; true when canceled. */
    public boolean post(Event event) {
        List<Listener> calls = new ArrayList<>();
        for (List<Listener> list : new ArrayList<>(listeners.values()))
            for (Listener listener : list) if (listener.method.getParameterTypes()[0].isInstance(event)) calls.add(listener);
        calls.sort(Comparator.comparing(listener -> listener.subscription.priority()));
        for (Listener listener : calls) {
            if (event.isCanceled() && !listener.subscription.receiveCanceled()) continue;
            try {
                listener.method.invoke(listener.target, event);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            } catch (java.lang.reflect.InvocationTargetException e) {
                if (e.getCause() instanceof RuntimeException) throw (RuntimeException) e.getCause();
                if (e.getCause() instanceof Error) throw (Error) e.getCause();
                throw new IllegalStateException(e.getCause());
            }
        }
        return event.isCanceled();
    }

    private static final class Listener {
        final Object target;
        final Method method;
        final SubscribeEvent subscription;

        Listener(Object target, Method method, SubscribeEvent subscription) {
            this.target = target;
            this.method = method;
            this.subscription = subscription;
            method.setAccessible(true);
        }
    }
}
