/*
 * Memoizing Provider. The constructor wraps a factory and container in a FactoryProvider; the
 * first get() calls it under this object's lock and stores the result, and later calls read the
 * stored value without locking. create is the static step FactoryProvider uses to run the factory.
 */
package com.google.firebase.components;

import com.google.firebase.inject.Provider;

/**
 * Memoizing provider: the wrapped provider runs at most once.
 */
final class LazyProvider<T> implements Provider<T> {
    /**
     * A private object no factory can return, so a reference comparison tells "not yet computed"
     * apart from any real result.
     */
    private static final Object UNSET = new Object();
    /**
     * Sentinel UNSET marks "not computed yet", so a null result still counts as computed.
     */
    private volatile Object value = UNSET;
    private volatile Provider<T> factoryProvider;

    LazyProvider(ComponentFactory<T> componentFactory, ComponentContainer componentContainer) {
        this.factoryProvider = FactoryProvider.of(componentFactory, componentContainer);
    }

    static Object create(ComponentFactory componentFactory, ComponentContainer componentContainer) {
        return componentFactory.create(componentContainer);
    }

    @Override
    public final T get() {
        // The volatile field is read once into a local, so the check and the return see the same
        // value.
        Object value = this.value;
        if (value == UNSET) {
            // Double-checked locking. Both fields are volatile, so other threads see the stored
            // value.
            synchronized (this) {
                // Re-read under the lock: a thread that waited here finds the value another thread
                // stored and skips the factory.
                value = this.value;
                if (value == UNSET) {
                    // If the factory throws, value stays UNSET and factoryProvider stays set, so
                    // the next get tries again.
                    value = this.factoryProvider.get();
                    this.value = value;
                    // Drops the factory once the value is cached.
                    this.factoryProvider = null;
                }
            }
        }
        return (T) value;
    }
}
