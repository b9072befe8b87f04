/*
 * Holds shared numeric constants for vertex and color layouts, byte sizes, a world up vector and
 * time conversion, and its private constructor keeps it from being instantiated.
 */
package com.fenbefen.starpool;

public final class Constants {

    public static final int VERTICES_PER_LINE = 2;

    public static final int BITS_PER_BYTE = 8;
    public static final int SIZEOF_BYTE = 1;
    public static final int SIZEOF_FLOAT = 4;
    public static final int SIZEOF_SHORT = 2;

    public static final int ELEMENTS_PER_VERTEX = 3;
    public static final int ELEMENTS_PER_COLOR = 3;
    public static final int ELEMENTS_PER_TEX_COORD = 2;
    public static final int ELEMENTS_PER_NORMAL = 3;

    public static final float[] UP_VECTOR = {0f, 1f, 0f};

    /**
     * Kept as a float so that dividing a millisecond count by it gives fractional seconds, for
     * example 250 / 1000f = 0.25.
     */
    public static final float MSEC_PER_SEC = 1000;

    private Constants() {
    }
}
