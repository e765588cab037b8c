package com.google.firebase.components;

import java.util.List;

/**
 * Maps one value of type T to a list of strings.
 */
interface d<T> {
    List<String> a(T t);
}
