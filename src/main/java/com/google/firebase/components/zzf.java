/*
 * Builds a dependency-injection container from a list of components: an event bus component first,
 * then every registrar's components, then those passed in directly. The constructor runs cycle
 * detection, maps each provided interface to a lazy provider and throws on any required dependency
 * left unmapped. After construction, a() can force eager instances, and getProvider looks up the
 * provider for an interface.
 */
package com.google.firebase.components;

import com.google.android.gms.common.internal.Preconditions;
import com.google.firebase.events.Publisher;
import com.google.firebase.events.Subscriber;
import com.google.firebase.inject.Provider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

public final class zzf extends ProviderBackedContainer {
    /**
     * Keyed by interface; when two components provide the same interface, the one registered later
     * replaces the earlier entry.
     */
    private final Map<Class<?>, LazyProvider<?>> providers = new HashMap();
    private final List<Component<?>> components;
    private final BufferedEventBus eventBus;

    public zzf(Executor executor, Iterable<ComponentRegistrar> iterable, Component<?>... componentArr) {
        this.eventBus = new BufferedEventBus(executor);
        List allComponents = new ArrayList();
        // Added first, so the bus itself can be injected as BufferedEventBus, Subscriber or
        // Publisher.
        allComponents.add(Component.of(this.eventBus, BufferedEventBus.class, Subscriber.class, Publisher.class));
        for (ComponentRegistrar registrar : iterable) {
            allComponents.addAll(registrar.getComponents());
        }
        // Directly passed components come after the registrars' ones, so they win on a shared
        // interface.
        Collections.addAll(allComponents, componentArr);
        CycleDetector.detect(allComponents);
        this.components = Collections.unmodifiableList(allComponents);
        for (Component<?> component : this.components) {
            register(component);
        }
        checkDependencies();
    }

    private void checkDependencies() {
        for (Component<?> component : this.components) {
            for (Dependency dependency : component.getDependencies()) {
                // Only dependencies with isRequired() true must be present; the others may stay
                // unresolved.
                if (dependency.isRequired() && !this.providers.containsKey(dependency.getInterface())) {
                    throw new MissingDependencyException(String.format("Unsatisfied dependency for component %s: %s", component, dependency.getInterface()));
                }
            }
        }
    }

    private <T> void register(Component<T> component) {
        LazyProvider<T> lazyProvider = new LazyProvider<>(component.getFactory(), new DeclaredDependencyContainer(component, this));
        for (Class<? super T> cls : component.getProvidedInterfaces()) {
            // All interfaces of a component share one lazy provider, so they yield the same
            // instance.
            this.providers.put(cls, lazyProvider);
        }
    }

    /**
     * Instantiates components where isAlwaysEager() is true, and those where isEagerInDefaultApp()
     * is true when isDefaultApp is set, through their first interface.
     * Buffered events are released afterwards.
     */
    public final void a(boolean isDefaultApp) {
        List<Component> eagerComponents = new ArrayList();
        for (Component component : this.components) {
            if (component.isAlwaysEager() || (component.isEagerInDefaultApp() && isDefaultApp)) {
                eagerComponents.add(component);
            }
        }
        // Each eager component needs at least one provided interface, since next() on an empty
        // iterator throws NoSuchElementException.
        for (Component component : eagerComponents) {
            get((Class) component.getProvidedInterfaces().iterator().next());
        }
        this.eventBus.releasePending();
    }

    @Override
    public final <T> Provider<T> getProvider(Class<T> cls) {
        Preconditions.checkNotNull(cls, "Null interface requested.");
        // Returns null for an interface that no component provides.
        return (Provider) this.providers.get(cls);
    }
}
