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
    public final Object create(ComponentContainer componentContainer) {
        Object value = this.a;
        return value;
    }

    public static ComponentFactory a(Object obj) {
        return new b_2(obj);
    }
}
