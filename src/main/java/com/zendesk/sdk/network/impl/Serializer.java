package com.zendesk.sdk.network.impl;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Serializer interface for serialisation/deserialisation of objects.
 */
interface Serializer {

    /**
     * Serialise an object into a string.
     */
    @Nullable
    String serialize(@Nullable Object object);

    /**
     * Deserialise an object into an instance of the given class.
     */
    @Nullable
    <E> E deserialize(@Nullable Object string, @NonNull Class<E> clazz);
}
