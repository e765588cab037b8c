package com.google.firebase.components;

import com.google.firebase.inject.Provider;

/**
 * Adapts a factory plus container into a provider. Every get() call runs the factory again, with no
 * caching.
 */
final class i implements Provider {
    private final ComponentFactory a;
    private final ComponentContainer b;

    private i(ComponentFactory componentFactory, ComponentContainer componentContainer) {
        this.a = componentFactory;
        this.b = componentContainer;
    }

    public static Provider a(ComponentFactory componentFactory, ComponentContainer componentContainer) {
        return new i(componentFactory, componentContainer);
    }

    @Override
    public final Object get() {
        return h.access$4900(this.a, this.b);
    }
}
