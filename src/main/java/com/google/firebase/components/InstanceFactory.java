/*
 * ComponentFactory over an object fixed at construction, so every caller of create shares that one
 * reference.
 */
package com.google.firebase.components;

/**
 * Factory that ignores the container and always returns the object it was built with.
 */
final class InstanceFactory implements ComponentFactory {
    private final Object instance;

    private InstanceFactory(Object instance) {
        this.instance = instance;
    }

    @Override
    public final Object create(ComponentContainer componentContainer) {
        // The container argument is never read; a null instance is returned as null.
        return this.instance;
    }

    public static ComponentFactory of(Object instance) {
        return new InstanceFactory(instance);
    }
}
