package com.google.firebase.components;

import com.google.firebase.inject.Provider;

abstract class a_2 implements ComponentContainer {
    a_2() {
    }

    /**
     * Resolves through the provider from b; returns null when no provider is registered for the
     * class.
     */
    @Override
    public <T> T a(Class<T> cls) {
        Provider provider = b(cls);
        if (provider == null) {
            return null;
        }
        return (T) provider.a();
    }
}
