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

public final class zzf extends a_2 {
    private final Map<Class<?>, h<?>> b = new HashMap();
    private final List<Component<?>> a;
    private final f c;

    /**
     * Component order: the event bus first, then registrar components, then the explicit ones.
     */
    public zzf(Executor executor, Iterable<ComponentRegistrar> iterable, Component<?>... componentArr) {
        this.c = new f(executor);
        List arrayList = new ArrayList();
        // Exposes the shared bus under its own type and as Subscriber and Publisher.
        arrayList.add(Component.of(this.c, f.class, Subscriber.class, Publisher.class));
        for (ComponentRegistrar components : iterable) {
            arrayList.addAll(components.getComponents());
        }
        Collections.addAll(arrayList, componentArr);
        CycleDetector.detect(arrayList);
        this.a = Collections.unmodifiableList(arrayList);
        for (Component<?> component : this.a) {
            a(component);
        }
        // Runs only after every component is registered, so the check sees all interfaces.
        a();
    }

    private void a() {
        for (Component<?> component : this.a) {
            for (Dependency dependency : component.getDependencies()) {
                // Only dependencies with isRequired() true must be present; the others may stay
                // unresolved.
                if (dependency.isRequired() && !this.b.containsKey(dependency.getInterface())) {
                    throw new MissingDependencyException(String.format("Unsatisfied dependency for component %s: %s", new Object[]{component, dependency.getInterface()}));
                }
            }
        }
    }

    private <T> void a(Component<T> component) {
        h<T> lazyProvider = new h<>(component.getFactory(), new j(component, this));
        for (Class<? super T> cls : component.getProvidedInterfaces()) {
            // All interfaces of a component share one lazy provider, so they yield the same
            // instance.
            this.b.put(cls, lazyProvider);
        }
    }

    /**
     * Instantiates components where isAlwaysEager() is true, and those where isEagerInDefaultApp()
     * is true when z is set, through their first interface.
     * Buffered events are released afterwards.
     */
    public final void a(boolean z) {
        List<Component> arrayList = new ArrayList();
        for (Component component : this.a) {
            if (component.isAlwaysEager() || (component.isEagerInDefaultApp() && z)) {
                arrayList.add(component);
            }
        }
        for (Component component2 : arrayList) {
            get((Class) component2.getProvidedInterfaces().iterator().next());
        }
        this.c.a();
    }

    @Override
    public final <T> Provider<T> getProvider(Class<T> cls) {
        Preconditions.checkNotNull((Object) cls, (Object) "Null interface requested.");
        // Returns null when nothing provides the interface.
        return (Provider) this.b.get(cls);
    }
}
