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
 * Event bus. Events are buffered until a() runs, and after that each event is dispatched to its
 * handlers' executors.
 */
class f implements Publisher, Subscriber {
    private final Map<Class<?>, ConcurrentHashMap<EventHandler<Object>, Executor>> a = new HashMap();
    /**
     * Buffer for events published before a() drains it. Null means delivery is live.
     */
    private Queue<Event<?>> b = new ArrayDeque();
    private final Executor c;

    f(Executor executor) {
        this.c = executor;
    }

    static void access$4900(Map.Entry entry, Event event) {
        ((EventHandler) entry.getKey()).handle(event);
    }

    /**
     * Swaps the queue out under the lock and delivers outside it, so handlers never run while this
     * monitor is held. Calls after the first find null and do nothing.
     */
    final void a() {
        Queue queue;
        synchronized (this) {
            if (this.b != null) {
                queue = this.b;
                this.b = null;
            } else {
                queue = null;
            }
        }
        if (queue != null) {
            Iterator it = queue.iterator();
            while (it.hasNext()) {
                publish((Event) it.next());
            }
        }
    }

    public void publish(Event<?> event) {
        Preconditions.checkNotNull(event);
        synchronized (this) {
            // While buffering, the event is only queued and no handler sees it yet.
            if (this.b != null) {
                this.b.add(event);
                return;
            }
        }
        // Each handler runs on the executor it registered with.
        for (Map.Entry<EventHandler<Object>, Executor> entry : b(event)) {
            entry.getValue().execute(g.a(entry, event));
        }
    }

    @Override
    public <T> void subscribe(Class<T> cls, EventHandler<? super T> eventHandler) {
        subscribe(cls, this.c, eventHandler);
    }

    /**
     * Registering the same handler again for a class replaces its executor.
     */
    public synchronized <T> void subscribe(Class<T> cls, Executor executor, EventHandler<? super T> eventHandler) {
        Preconditions.checkNotNull(cls);
        Preconditions.checkNotNull(eventHandler);
        Preconditions.checkNotNull(executor);
        if (!this.a.containsKey(cls)) {
            this.a.put(cls, new ConcurrentHashMap());
        }
        ((ConcurrentHashMap) this.a.get(cls)).put(eventHandler, executor);
    }

    @Override
    public synchronized <T> void unsubscribe(Class<T> cls, EventHandler<? super T> eventHandler) {
        ConcurrentHashMap<EventHandler<Object>, Executor> handlers = this.a.get(cls);
        if (handlers != null) {
            handlers.remove(eventHandler);
        }
    }

    private synchronized Set<Map.Entry<EventHandler<Object>, Executor>> b(Event<?> event) {
        ConcurrentHashMap<EventHandler<Object>, Executor> handlers = this.a.get(event.getType());
        if (handlers == null) {
            return Collections.emptySet();
        }
        // This is the live view of a ConcurrentHashMap. Iterating it outside the lock tolerates
        // registrations made concurrently.
        return handlers.entrySet();
    }
}
