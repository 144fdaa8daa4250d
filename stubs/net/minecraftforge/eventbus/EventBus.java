// Stand-in for the host (Minecraft / Forge / libraries), written for this mod from its call sites; not the host's code.
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.GenericEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/** Plain event bus: listeners by event class (subclasses included), generic filter, cancel stops dispatch. */
public class EventBus implements IEventBus {
    private record Listener(Class<?> type, Type generic, Consumer<Event> call) {}

    private final String name;
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    public EventBus(String name) { this.name = name; }

    @Override
    public void register(Object target) {
        boolean isClass = target instanceof Class<?>;
        Class<?> cls = isClass ? (Class<?>) target : target.getClass();
        int found = 0;
        for (Method m : isClass ? cls.getDeclaredMethods() : cls.getMethods()) {
            if (!m.isAnnotationPresent(SubscribeEvent.class) || Modifier.isStatic(m.getModifiers()) != isClass) continue;
            if (m.getParameterCount() != 1 || !Event.class.isAssignableFrom(m.getParameterTypes()[0]))
                throw new IllegalArgumentException("Bad @SubscribeEvent method " + m);
            m.setAccessible(true);
            Type p = m.getGenericParameterTypes()[0];
            Type generic = p instanceof ParameterizedType pt ? pt.getActualTypeArguments()[0] : null;
            if (generic instanceof ParameterizedType gt) generic = gt.getRawType();
            Object self = isClass ? null : target;
            listeners.add(new Listener(m.getParameterTypes()[0], generic instanceof Class<?> ? generic : null, e -> {
                try {
                    m.invoke(self, e);
                } catch (InvocationTargetException ex) {
                    throw ex.getCause() instanceof RuntimeException r ? r : new RuntimeException(ex.getCause());
                } catch (IllegalAccessException ex) {
                    throw new RuntimeException(ex);
                }
            }));
            found++;
        }
        if (found == 0) throw new IllegalArgumentException(cls + " has no @SubscribeEvent methods");
    }

    @Override
    public <T extends Event> void addListener(Consumer<T> listener) {
        Class<?> type = Event.class;
        for (Method m : listener.getClass().getDeclaredMethods())
            if (m.getName().equals("accept") && m.getParameterCount() == 1 && Event.class.isAssignableFrom(m.getParameterTypes()[0]))
                type = m.getParameterTypes()[0];
        add(type, listener, type == Event.class);
    }

    @Override
    public <T extends Event> void addListener(Class<T> type, Consumer<T> listener) { add(type, listener, false); }

    @SuppressWarnings("unchecked")
    private void add(Class<?> type, Consumer<?> listener, boolean tolerant) {
        Consumer<Event> c = (Consumer<Event>) listener;
        listeners.add(new Listener(type, null, tolerant ? e -> {
            try {
                c.accept(e);
            } catch (ClassCastException ex) {
                // listener type unknown (lambda): the cast of an event it cannot take fails in its
                // (hidden) accept frame and the event is skipped; a cast failing inside it is real
                StackTraceElement[] st = ex.getStackTrace();
                if (st.length > 0 && !st[0].getClassName().equals(EventBus.class.getName())) throw ex;
            }
        } : c));
    }

    @Override
    public boolean post(Event event) {
        for (Listener l : listeners) {
            if (!l.type.isInstance(event)) continue;
            if (l.generic != null && event instanceof GenericEvent<?> g && g.getGenericType() != l.generic) continue;
            l.call.accept(event);
            // Dispatch here stops at the first cancel and runs listeners in registration order;
            // Forge sorts listeners by priority and still calls those subscribed with
            // receiveCanceled after a cancel.
            if (event.isCanceled()) break;
        }
        return event.isCanceled();
    }

    @Override
    public String toString() { return "EventBus[" + name + "]"; }
}
