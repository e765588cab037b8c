/*
 * Runnable that carries one handler entry and one event and, when run, passes both to
 * BufferedEventBus.deliver. Instances come only from of(), because the constructor is private.
 */
package com.google.firebase.components;

import com.google.firebase.events.Event;

import java.util.Map;

/**
 * Delivers one event to one handler entry, so dispatch can be handed to that handler's executor.
 */
final class EventDelivery implements Runnable {
    private final Map.Entry handlerEntry;
    private final Event event;

    private EventDelivery(Map.Entry handlerEntry, Event event) {
        this.handlerEntry = handlerEntry;
        this.event = event;
    }

    @Override
    public final void run() {
        // Runs on whatever thread executes this Runnable, not on the thread that built it.
        BufferedEventBus.deliver(this.handlerEntry, this.event);
    }

    public static Runnable of(Map.Entry handlerEntry, Event event) {
        return new EventDelivery(handlerEntry, event);
    }
}
