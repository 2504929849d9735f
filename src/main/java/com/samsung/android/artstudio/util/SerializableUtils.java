/*
 * Returns the first vararg that is an instance of the given class, cast to it. A null array, null
 * elements or no match all lead to null.
 */
package com.samsung.android.artstudio.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Serializable;

public class SerializableUtils {

    @Nullable
    public static <T extends Serializable> T getDataFromVArgs(@NonNull Class<T> clazz, @Nullable Serializable... vArgs) {
        if (vArgs != null) {
            for (Serializable arg : vArgs) {
                if (clazz.isInstance(arg)) {
                    //noinspection unchecked
                    return (T) arg;
                }
            }
        }
        return null;
    }
}
