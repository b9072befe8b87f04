package com.fenbefen.starpool;

/**
 * Static helpers on 3-component float vectors. The first argument is the result or the vector
 * changed in place. Only indices 0 to 2 (or off to off + 2) are read and written, so arrays may
 * carry more values after them.
 */
public final class Vector {

    private Vector() {
    }

    public static void set(final float[] v, final float s) {
        v[0] = s;
        v[1] = s;
        v[2] = s;
    }

    public static void copy(final float[] dst, final float[] src) {
        copy(dst, 0, src, 0);
    }

    public static void copy(final float[] dst, final int dOff, final float[] src, final int sOff) {
        dst[dOff] = src[sOff];
        dst[dOff + 1] = src[sOff + 1];
        dst[dOff + 2] = src[sOff + 2];
    }

    /**
     * a += b.
     */
    public static void add(final float[] a, final float[] b) {
        add(a, 0, b, 0);
    }

    public static void add(final float[] out, final float[] a, final float[] b) {
        out[0] = a[0] + b[0];
        out[1] = a[1] + b[1];
        out[2] = a[2] + b[2];
    }

    public static void add(final float[] a, final int aOff, final float[] b, final int bOff) {
        a[aOff] += b[bOff];
        a[aOff + 1] += b[bOff + 1];
        a[aOff + 2] += b[bOff + 2];
    }

    /**
     * a -= b.
     */
    public static void subtract(final float[] a, final float[] b) {
        subtract(a, 0, a, 0, b, 0);
    }

    /**
     * out = a - b.
     */
    public static void subtract(final float[] out, final float[] a, final float[] b) {
        subtract(out, 0, a, 0, b, 0);
    }

    public static void subtract(final float[] out, final int oOff, final float[] a, final int aOff,
                                final float[] b, final int bOff) {
        out[oOff] = a[aOff] - b[bOff];
        out[oOff + 1] = a[aOff + 1] - b[bOff + 1];
        out[oOff + 2] = a[aOff + 2] - b[bOff + 2];
    }

    /**
     * out = a x b.
     */
    public static void cross(final float[] out, final float[] a, final float[] b) {
        cross(out, 0, a, 0, b, 0);
    }

    /**
     * Safe when out overlaps a or b: all products are taken before out is written.
     */
    public static void cross(final float[] out, final int oOff, final float[] a, final int aOff,
                             final float[] b, final int bOff) {
        final float x = a[aOff + 1] * b[bOff + 2] - a[aOff + 2] * b[bOff + 1];
        final float y = a[aOff + 2] * b[bOff] - a[aOff] * b[bOff + 2];
        final float z = a[aOff] * b[bOff + 1] - a[aOff + 1] * b[bOff];
        out[oOff] = x;
        out[oOff + 1] = y;
        out[oOff + 2] = z;
    }

    public static float dot(final float[] a, final float[] b) {
        return a[0] * b[0] + a[1] * b[1] + a[2] * b[2];
    }

    public static float lengthSqr(final float[] v) {
        return dot(v, v);
    }

    public static float length(final float[] v) {
        return (float) Math.sqrt(lengthSqr(v));
    }

    public static void normalize(final float[] v) {
        normalize(v, 0);
    }

    public static void normalize(final float[] v, final int off) {
        final float scale = 1.0F / (float) Math.sqrt(v[off] * v[off] + v[off + 1] * v[off + 1]
                + v[off + 2] * v[off + 2]);
        v[off] *= scale;
        v[off + 1] *= scale;
        v[off + 2] *= scale;
    }

    public static void divide(final float[] v, final float s) {
        v[0] /= s;
        v[1] /= s;
        v[2] /= s;
    }

    public static void multiply(final float[] v, final float s) {
        multiply(v, v, s);
    }

    /**
     * out = in * s.
     */
    public static void multiply(final float[] out, final float[] in, final float s) {
        out[0] = in[0] * s;
        out[1] = in[1] * s;
        out[2] = in[2] * s;
    }

    /**
     * out = -in.
     */
    public static void invert(final float[] out, final float[] in) {
        multiply(out, in, -1.0F);
    }

    /**
     * v -= 2 (v . n) n, with n of unit length.
     */
    public static void reflect(final float[] v, final float[] n) {
        final float d = 2.0F * dot(v, n);
        v[0] -= d * n[0];
        v[1] -= d * n[1];
        v[2] -= d * n[2];
    }
}
