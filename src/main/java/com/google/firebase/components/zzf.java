package com.google.firebase.components;

import com.google.android.gms.common.internal.t;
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
        arrayList.add(Component.a(this.c, f.class, Subscriber.class, Publisher.class));
        for (ComponentRegistrar components : iterable) {
            arrayList.addAll(components.getComponents());
        }
        Collections.addAll(arrayList, componentArr);
        this.a = Collections.unmodifiableList(Component$1.a(arrayList));
        for (Component<?> component : this.a) {
            a(component);
        }
        // Runs only after every component is registered, so the check sees all interfaces.
        a();
    }

    private void a() {
        for (Component component : this.a) {
            for (Dependency dependency : component.b()) {
                // Only dependencies with b() true must be present; the others may stay unresolved.
                if (dependency.b() && !this.b.containsKey(dependency.a())) {
                    throw new MissingDependencyException(String.format("Unsatisfied dependency for component %s: %s", new Object[]{component, dependency.a()}));
                }
            }
        }
    }

    private <T> void a(Component<T> component) {
        h<T> lazyProvider = new h<>(component.c(), new j(component, this));
        for (Class<? super T> cls : component.a()) {
            // All interfaces of a component share one lazy provider, so they yield the same
            // instance. A later component with the same interface replaces the earlier one.
            this.b.put(cls, lazyProvider);
        }
    }

    /**
     * Instantiates components where e() is true, and those where f() is true when z is set,
     * through their first interface. Buffered events are released afterwards.
     */
    public final void a(boolean z) {
        List<Component> arrayList = new ArrayList();
        for (Component component : this.a) {
            if (component.e() || (component.f() && z)) {
                arrayList.add(component);
            }
        }
        for (Component component2 : arrayList) {
            a((Class) component2.a().iterator().next());
        }
        this.c.a();
    }

    @Override
    public final <T> Provider<T> b(Class<T> cls) {
        t.a((Object) cls, (Object) "Null interface requested.");
        // Returns null when nothing provides the interface.
        return (Provider) this.b.get(cls);
    }
}
