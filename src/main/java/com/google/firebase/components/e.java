package com.google.firebase.components;

import java.util.HashSet;
import java.util.Set;

/**
 * Wraps one component with two neighbour sets, b and c; d() is true when b is empty, c() when c is
 * empty.
 */
final class e {
    private final Component<?> a;
    private final Set<e> b = new HashSet();
    private final Set<e> c = new HashSet();

    e(Component<?> component) {
        this.a = component;
    }

    final Set<e> a() {
        return this.b;
    }

    final void a(e node) {
        this.b.add(node);
    }

    final Component<?> b() {
        return this.a;
    }

    final void b(e node) {
        this.c.add(node);
    }

    final void c(e node) {
        this.c.remove(node);
    }

    final boolean c() {
        return this.c.isEmpty();
    }

    final boolean d() {
        return this.b.isEmpty();
    }
}
