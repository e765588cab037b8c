package com.google.firebase.components;

import com.google.firebase.events.Event;
import com.google.firebase.events.Publisher;
import com.google.firebase.inject.Provider;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Restricted container given to one component: only the types it declared may be requested.
 */
final class j extends com.google.firebase.components.a_2 {
    /**
     * Types this component may request directly.
     */
    private final Set<Class<?>> a;
    /**
     * Types this component may request only as a Provider.
     */
    private final Set<Class<?>> b;
    private final Set<Class<?>> c;
    private final ComponentContainer d;

    static final class a_2 implements Publisher {
        public a_2(Set<Class<?>> set, Publisher publisher) {
        }

        // Events are not forwarded.
        public void publish(Event<?> event) {
        }
    }

    j(Component<?> component, ComponentContainer componentContainer) {
        Set hashSet = new HashSet();
        Set hashSet2 = new HashSet();
        for (Dependency dependency : component.getDependencies()) {
            Class type = dependency.getInterface();
            // Dependencies where isDirectInjection() is true go to the direct set; all others go to
            // the provider set.
            if (dependency.isDirectInjection()) {
                hashSet.add(type);
            } else {
                hashSet2.add(type);
            }
        }
        // Only components with a non-empty getPublishedEvents() may request Publisher.
        if (!component.getPublishedEvents().isEmpty()) {
            hashSet.add(Publisher.class);
        }
        this.a = Collections.unmodifiableSet(hashSet);
        this.b = Collections.unmodifiableSet(hashSet2);
        this.c = component.getPublishedEvents();
        this.d = componentContainer;
    }

    @Override
    public final <T> T get(Class<T> cls) {
        if (this.a.contains(cls)) {
            T t = this.d.get(cls);
            // A Publisher request gets the a_2 wrapper instead of the container's own publisher.
            return !cls.equals(Publisher.class) ? t : (T) new a_2(this.c, (Publisher) t);
        } else {
            // An undeclared type fails here instead of returning null.
            throw new IllegalArgumentException(String.format("Requesting %s is not allowed.", new Object[]{cls}));
        }
    }

    @Override
    public final <T> Provider<T> getProvider(Class<T> cls) {
        if (this.b.contains(cls)) {
            return this.d.getProvider(cls);
        }
        throw new IllegalArgumentException(String.format("Requesting Provider<%s> is not allowed.", new Object[]{cls}));
    }
}
