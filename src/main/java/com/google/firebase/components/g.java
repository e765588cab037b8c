package com.google.firebase.components;

import com.google.firebase.events.Event;

import java.util.Map;

/**
 * Delivers one event to one handler entry, so dispatch can be handed to that handler's executor.
 */
final class g implements Runnable {
    private final Map.Entry b;
    private final Event c;

    private g(Map.Entry entry, Event event) {
        this.b = entry;
        this.c = event;
    }

    @Override
    public final void run() {
        f.access$4900(this.b, this.c);
    }

    public static Runnable a(Map.Entry entry, Event event) {
        return new g(entry, event);
    }
}
