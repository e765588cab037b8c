/*
 * Provider that pairs a factory with the container to hand it. get() passes both to
 * LazyProvider.create, which calls the factory's create with that container.
 */
package com.google.firebase.components;

import com.google.firebase.inject.Provider;

/**
 * Adapts a factory plus container into a provider. Every get() call runs the factory again, with no
 * caching.
 */
final class FactoryProvider implements Provider {
    private final ComponentFactory factory;
    private final ComponentContainer container;

    private FactoryProvider(ComponentFactory componentFactory, ComponentContainer componentContainer) {
        this.factory = componentFactory;
        this.container = componentContainer;
    }

    public static Provider of(ComponentFactory componentFactory, ComponentContainer componentContainer) {
        return new FactoryProvider(componentFactory, componentContainer);
    }

    @Override
    public final Object get() {
        // A new factory call on every get; LazyProvider wraps one of these and keeps the first
        // result.
        return LazyProvider.create(this.factory, this.container);
    }
}
