// Stand-in for Forge's event bus: hands each posted event to the listeners of its class.
package net.minecraftforge.eventbus.api.bus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraftforge.eventbus.api.listener.SubscribeEvent;

public class EventBus {
    private final Map<Class<?>, List<Consumer<Object>>> listeners = new HashMap<>();

    public <T> void addListener(Class<T> eventType, Consumer<T> listener) {
        listeners.computeIfAbsent(eventType, type -> new ArrayList<>()).add(event -> listener.accept(eventType.cast(event)));
    }

    /** Adds each static @SubscribeEvent method of the class as a listener of its parameter's event. */
    public void register(Class<?> subscriber) {
        for (Method method : subscriber.getMethods()) {
            if (method.isAnnotationPresent(SubscribeEvent.class)) {
                addListener(method.getParameterTypes()[0], event -> {
                    try {
                        method.invoke(null, event);
                    } catch (IllegalAccessException | InvocationTargetException e) {
                        throw new IllegalStateException("Listener " + method + " failed", e);
                    }
                });
            }
        }
    }

    public void post(Object event) {
        for (Consumer<Object> listener : listeners.getOrDefault(event.getClass(), List.of())) {
            listener.accept(event);
        }
    }
}
