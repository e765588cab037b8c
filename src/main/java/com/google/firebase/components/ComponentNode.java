/*
 * Graph node that holds one component and two mutable neighbour sets. The sets are filled by
 * separate calls, so linking two nodes takes an addDependency on one and an addDependent on the
 * other. Nothing here keeps the two sides in step.
 */
package com.google.firebase.components;

import java.util.HashSet;
import java.util.Set;

/**
 * Wraps one component with two neighbour sets, its dependencies and its dependents; isLeaf() is
 * true when it has no dependencies, isRoot() when it has no dependents.
 */
final class ComponentNode {
    private final Component<?> component;
    /**
     * Hash sets, so adding the same node twice keeps one entry. getDependencies hands out this
     * live set, not a copy.
     */
    private final Set<ComponentNode> dependencies = new HashSet();
    private final Set<ComponentNode> dependents = new HashSet();

    ComponentNode(Component<?> component) {
        this.component = component;
    }

    final Set<ComponentNode> getDependencies() {
        return this.dependencies;
    }

    final void addDependency(ComponentNode node) {
        this.dependencies.add(node);
    }

    final Component<?> getComponent() {
        return this.component;
    }

    final void addDependent(ComponentNode node) {
        this.dependents.add(node);
    }

    /**
     * Changes only this node's dependents; the removed node's dependencies set still holds this
     * node.
     */
    final void removeDependent(ComponentNode node) {
        this.dependents.remove(node);
    }

    final boolean isRoot() {
        return this.dependents.isEmpty();
    }

    final boolean isLeaf() {
        return this.dependencies.isEmpty();
    }
}
