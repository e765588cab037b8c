package com.google.firebase.components;

import com.google.firebase.inject.Provider;

/**
 * Memoizing provider: the wrapped provider runs at most once.
 */
final class h<T> implements Provider<T> {
    private static final Object c = new Object();
    /**
     * Sentinel c marks "not computed yet", so a null result still counts as computed.
     */
    private volatile Object a = c;
    private volatile Provider<T> b;

    h(ComponentFactory<T> componentFactory, ComponentContainer componentContainer) {
        this.b = i.a(componentFactory, componentContainer);
    }

    static Object access$4900(ComponentFactory componentFactory, ComponentContainer componentContainer) {
        return componentFactory.create(componentContainer);
    }

    @Override
    public final T get() {
        Object value = this.a;
        if (value == c) {
            // Double-checked locking. Both fields are volatile, so other threads see the stored
            // value.
            synchronized (this) {
                value = this.a;
                if (value == c) {
                    value = this.b.get();
                    this.a = value;
                    // Drops the factory once the value is cached.
                    this.b = null;
                }
            }
        }
        return (T) value;
    }
}
