/*
 * Single-method interface that turns one T into a list of strings.
 */
package com.google.firebase.components;

import java.util.List;

/**
 * Maps one value of type T to a list of strings.
 */
interface NameRetriever<T> {
    List<String> retrieve(T t);
}
