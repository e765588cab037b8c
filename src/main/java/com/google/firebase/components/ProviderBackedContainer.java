/*
 * Base ComponentContainer that builds get on top of the subclass's getProvider and answers every
 * set request with an empty set.
 */
package com.google.firebase.components;

import com.google.firebase.inject.Provider;

import java.util.Collections;
import java.util.Set;

abstract class ProviderBackedContainer implements ComponentContainer {
    ProviderBackedContainer() {
    }

    /**
     * Resolves through the provider from getProvider; returns null when no provider is registered
     * for the class.
     */
    @Override
    public <T> T get(Class<T> cls) {
        // A null provider gives null. Otherwise the provider is asked on every call, so any
        // caching is up to the provider.
        Provider provider = getProvider(cls);
        if (provider == null) {
            return null;
        }
        return (T) provider.get();
    }

    /**
     * No set components are kept here: every set asked for is empty.
     */
    @Override
    public <T> Set<T> setOf(Class<T> cls) {
        return Collections.emptySet();
    }

    @Override
    public <T> Provider<Set<T>> setOfProvider(Class<T> cls) {
        // A fresh anonymous provider on each call; each get returns the shared immutable empty
        // set.
        return new Provider<Set<T>>() {
            @Override
            public Set<T> get() {
                return Collections.emptySet();
            }
        };
    }
}
