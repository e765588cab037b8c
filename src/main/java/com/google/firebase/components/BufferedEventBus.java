/*
 * Publish-subscribe dispatcher that buffers events until releasePending is called once, then
 * delivers each event to the handlers registered for its exact type, each on its own executor. The
 * handler table is guarded by this object's monitor, while each type's handler map is concurrent
 * so delivery can iterate it outside the lock. Handlers never run on the publishing thread unless
 * their executor runs tasks inline.
 */
package com.google.firebase.components;

import com.google.android.gms.common.internal.Preconditions;
import com.google.firebase.events.Event;
import com.google.firebase.events.EventHandler;
import com.google.firebase.events.Publisher;
import com.google.firebase.events.Subscriber;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

/**
 * Event bus. Events are buffered until releasePending() runs, and after that each event is dispatched to its
 * handlers' executors.
 */
class BufferedEventBus implements Publisher, Subscriber {
    /**
     * Keyed by the exact event type; an event is only sent to handlers of that class, not of its
     * supertypes.
     */
    private final Map<Class<?>, ConcurrentHashMap<EventHandler<Object>, Executor>> handlers = new HashMap();
    /**
     * Buffer for events published before releasePending() drains it. Null means delivery is live.
     */
    private Queue<Event<?>> pending = new ArrayDeque();
    /**
     * Used when subscribe is called without an executor.
     */
    private final Executor defaultExecutor;

    BufferedEventBus(Executor executor) {
        this.defaultExecutor = executor;
    }

    /**
     * Casts the raw entry key to a handler and passes it the event.
     */
    static void deliver(Map.Entry entry, Event event) {
        ((EventHandler) entry.getKey()).handle(event);
    }

    /**
     * Swaps the queue out under the lock and delivers outside it, so handlers never run while this
     * monitor is held. Calls after the first find null and do nothing.
     */
    final void releasePending() {
        Queue queue;
        // Taking the queue and nulling it in one step means publish calls after this see live
        // mode, and a second releasePending finds nothing to drain.
        synchronized (this) {
            if (this.pending != null) {
                queue = this.pending;
                this.pending = null;
            } else {
                queue = null;
            }
        }
        // Each buffered event goes back through publish, which now finds pending null and delivers
        // it straight away.
        if (queue != null) {
            Iterator it = queue.iterator();
            while (it.hasNext()) {
                publish((Event) it.next());
            }
        }
    }

    public void publish(Event<?> event) {
        // A null event throws at once, in both buffering and live mode.
        Preconditions.checkNotNull(event);
        synchronized (this) {
            // While buffering, the event is only queued and no handler sees it yet.
            if (this.pending != null) {
                this.pending.add(event);
                return;
            }
        }
        // Each handler runs on the executor it registered with.
        for (Map.Entry<EventHandler<Object>, Executor> entry : handlersOf(event)) {
            // Each handler gets a separate task, so handlers on different executors may run in any
            // order or at the same time.
            entry.getValue().execute(EventDelivery.of(entry, event));
        }
    }

    @Override
    public <T> void subscribe(Class<T> cls, EventHandler<? super T> eventHandler) {
        subscribe(cls, this.defaultExecutor, eventHandler);
    }

    /**
     * Registering the same handler again for a class replaces its executor.
     */
    public synchronized <T> void subscribe(Class<T> cls, Executor executor, EventHandler<? super T> eventHandler) {
        Preconditions.checkNotNull(cls);
        Preconditions.checkNotNull(eventHandler);
        Preconditions.checkNotNull(executor);
        // Creates the handler map for a type on first subscribe.
        if (!this.handlers.containsKey(cls)) {
            this.handlers.put(cls, new ConcurrentHashMap());
        }
        ((ConcurrentHashMap) this.handlers.get(cls)).put(eventHandler, executor);
    }

    @Override
    public synchronized <T> void unsubscribe(Class<T> cls, EventHandler<? super T> eventHandler) {
        ConcurrentHashMap<EventHandler<Object>, Executor> classHandlers = this.handlers.get(cls);
        if (classHandlers != null) {
            // An unknown type or handler is ignored; an emptied map stays in place for later
            // subscribes.
            classHandlers.remove(eventHandler);
        }
    }

    private synchronized Set<Map.Entry<EventHandler<Object>, Executor>> handlersOf(Event<?> event) {
        // Returns an empty set when nothing ever subscribed to this type, so publish then does
        // nothing.
        ConcurrentHashMap<EventHandler<Object>, Executor> classHandlers = this.handlers.get(event.getType());
        if (classHandlers == null) {
            return Collections.emptySet();
        }
        // This is the live view of a ConcurrentHashMap. Iterating it outside the lock tolerates
        // registrations made concurrently.
        return classHandlers.entrySet();
    }
}
