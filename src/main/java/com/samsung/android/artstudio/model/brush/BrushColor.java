/*
 * Base type for a brush color; subclasses return either a packed int color or mixed color data.
 */
package com.samsung.android.artstudio.model.brush;

import androidx.annotation.NonNull;

import java.io.Serializable;

public abstract class BrushColor implements Serializable {

    private static final long serialVersionUID = -7713389438847904559L;

    public abstract @NonNull
    Object getColor();
}
