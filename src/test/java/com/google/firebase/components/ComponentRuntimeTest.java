/*
 * Tests Firebase's component runtime through the class zzf. Each test builds one over the given
 * components with a same-thread executor and no registrars, then checks it from outside with get
 * and getProvider. The tests cover creation on first use with one instance shared by every
 * interface it is registered under, dependency checks when the runtime is built, containers that
 * hand out only declared dependencies, and events held back until eager components exist.
 */
package com.google.firebase.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.firebase.events.Event;
import com.google.firebase.events.Publisher;
import com.google.firebase.events.Subscriber;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class ComponentRuntimeTest {
    interface Greeter {
    }

    static class Impl implements Greeter {
    }

    static class Other {
    }

    /**
     * Runs each task on the calling thread, so event delivery and factory calls have finished
     * before the next assertion.
     */
    private static final Executor DIRECT = Runnable::run;

    private static zzf runtime(Component<?>... components) {
        // No registrars, so the runtime knows only the components passed in.
        return new zzf(DIRECT, Collections.<ComponentRegistrar>emptyList(), components);
    }

    @Test
    public void componentIsCreatedOnceAndSharedByEachInterface() {
        AtomicInteger created = new AtomicInteger();
        // One component registered under both Impl and Greeter; its factory counts how often it
        // runs.
        zzf runtime = runtime(Component.builder(Impl.class, Greeter.class)
                .factory(c -> {
                    created.incrementAndGet();
                    return new Impl();
                }).build());

        // Nothing is created while the runtime is built, because the component is not eager.
        assertEquals(0, created.get());
        Impl impl = runtime.get(Impl.class);
        assertSame(impl, runtime.get(Greeter.class));
        assertSame(impl, runtime.getProvider(Greeter.class).get());
        // Three lookups through two interfaces and a provider ran the factory exactly once.
        assertEquals(1, created.get());
    }

    @Test
    public void requiredDependencyMustBeRegisteredButOptionalNeedNot() {
        try {
            // A missing required dependency fails when the runtime is built, not when the
            // component is first requested, and the message names the missing class.
            runtime(Component.builder(Impl.class).add(Dependency.required(Other.class))
                    .factory(c -> new Impl()).build());
            fail("missing required dependency accepted");
        } catch (MissingDependencyException expected) {
            assertTrue(expected.getMessage().contains(Other.class.getName()));
        }
        // An optional dependency with no provider is accepted, and the component can still be
        // created.
        zzf runtime = runtime(Component.builder(Impl.class).add(Dependency.optional(Other.class))
                .factory(c -> new Impl()).build());
        assertTrue(runtime.get(Impl.class) != null);
    }

    @Test
    public void componentGetsOnlyWhatItDeclared() {
        Other other = new Other();
        // Component.of registers an existing instance, so Greeter's factory must receive that same
        // object.
        zzf runtime = runtime(Component.of(other, Other.class),
                Component.builder(Greeter.class).add(Dependency.required(Other.class))
                        .factory(c -> {
                            assertSame(other, c.get(Other.class));
                            return new Impl();
                        }).build(),
                Component.builder(Impl.class).factory(c -> {
                    c.get(Other.class);
                    return new Impl();
                }).build());

        assertTrue(runtime.get(Greeter.class) instanceof Impl);
        try {
            runtime.get(Impl.class);
            fail("undeclared dependency handed out");
        } catch (IllegalArgumentException expected) {
            // The container throws IllegalArgumentException with "not allowed" when asked for a
            // type the component did not declare.
            assertTrue(expected.getMessage().contains("not allowed"));
        }
    }

    @Test
    public void eventsWaitForEagerInitialization() {
        AtomicInteger eagerCreated = new AtomicInteger();
        zzf runtime = runtime(Component.builder(Impl.class).alwaysEager()
                .factory(c -> {
                    eagerCreated.incrementAndGet();
                    return new Impl();
                }).build());
        List<Object> received = new ArrayList<>();
        // Subscriber and Publisher are obtained from the runtime itself and are not registered as
        // components.
        runtime.get(Subscriber.class).subscribe(String.class, e -> received.add(e.getPayload()));

        // At this point the published event is neither delivered nor has the eager factory run;
        // both are checked as empty or zero.
        runtime.get(Publisher.class).publish(new Event<>(String.class, "early"));
        assertTrue(received.isEmpty());
        assertEquals(0, eagerCreated.get());

        runtime.a(false);
        // The early event arrives exactly once, and the eager factory has run exactly once.
        assertEquals(Collections.singletonList("early"), received);
        assertEquals(1, eagerCreated.get());

        // A later event is delivered at once, giving two received payloads.
        runtime.get(Publisher.class).publish(new Event<>(String.class, "late"));
        assertEquals(2, received.size());
    }
}
