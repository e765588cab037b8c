package com.google.firebase.components;

/**
 * Factory that ignores the container and always returns the object it was built with.
 */
final class b_2 implements ComponentFactory {
    private final Object a;

    private b_2(Object obj) {
        this.a = obj;
    }

    @Override
    public final Object a(ComponentContainer componentContainer) {
        Object value = this.a;
        Component.access$4900(value);
        return value;
    }

    public static ComponentFactory a(Object obj) {
        return new b_2(obj);
    }
}
