/*
 * Builds two allow-lists of types from one component's declared dependencies and answers get and
 * getProvider only for types in the matching list. Allowed requests go on to the wrapped
 * container; the rest throw IllegalArgumentException. Both lists are fixed at construction and
 * wrapped as unmodifiable views. A Publisher request is answered with a new SilentPublisher built
 * from the component's published events, whose publish does nothing.
 */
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
final class DeclaredDependencyContainer extends ProviderBackedContainer {
    /**
     * Types this component may request directly.
     */
    private final Set<Class<?>> directTypes;
    /**
     * Types this component may request only as a Provider.
     */
    private final Set<Class<?>> providerTypes;
    private final Set<Class<?>> publishedEvents;
    private final ComponentContainer container;

    /**
     * Stores neither constructor argument, so publish below has no state to act on.
     */
    static final class SilentPublisher implements Publisher {
        public SilentPublisher(Set<Class<?>> set, Publisher publisher) {
        }

        // Events are not forwarded.
        public void publish(Event<?> event) {
        }
    }

    DeclaredDependencyContainer(Component<?> component, ComponentContainer componentContainer) {
        // Raw local sets; a type declared twice lands once, and a type declared both ways lands in
        // both sets.
        Set directTypes = new HashSet();
        Set providerTypes = new HashSet();
        for (Dependency dependency : component.getDependencies()) {
            Class type = dependency.getInterface();
            // Dependencies where isDirectInjection() is true go to the direct set; all others go to
            // the provider set.
            if (dependency.isDirectInjection()) {
                directTypes.add(type);
            } else {
                providerTypes.add(type);
            }
        }
        // Only components with a non-empty getPublishedEvents() may request Publisher.
        if (!component.getPublishedEvents().isEmpty()) {
            directTypes.add(Publisher.class);
        }
        // Unmodifiable views over local sets that nothing else holds, so the allow-lists cannot
        // change after construction.
        this.directTypes = Collections.unmodifiableSet(directTypes);
        this.providerTypes = Collections.unmodifiableSet(providerTypes);
        // Kept as the component returns it, only to be handed to each SilentPublisher.
        this.publishedEvents = component.getPublishedEvents();
        this.container = componentContainer;
    }

    @Override
    public final <T> T get(Class<T> cls) {
        // Example: a dependency on interface X marked for direct injection lets get(X.class)
        // through to the container; any other class, Provider requests included, goes to the
        // exception below.
        if (this.directTypes.contains(cls)) {
            T t = this.container.get(cls);
            // A Publisher request gets the SilentPublisher wrapper instead of the container's own
            // publisher.
            return !cls.equals(Publisher.class) ? t : (T) new SilentPublisher(this.publishedEvents, (Publisher) t);
        } else {
            // An undeclared type fails here instead of returning null.
            throw new IllegalArgumentException(String.format("Requesting %s is not allowed.", cls));
        }
    }

    @Override
    public final <T> Provider<T> getProvider(Class<T> cls) {
        // Checks only providerTypes, so a type declared for direct injection alone fails here even
        // though get accepts it.
        if (this.providerTypes.contains(cls)) {
            return this.container.getProvider(cls);
        }
        throw new IllegalArgumentException(String.format("Requesting Provider<%s> is not allowed.", cls));
    }
}
