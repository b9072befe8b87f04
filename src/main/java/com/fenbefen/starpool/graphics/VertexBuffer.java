/*
 * Describes one drawable range of an interleaved vertex buffer: which primitive to bind, which
 * vertices to draw and how each vertex is laid out. The constructor turns a data type and a list
 * of vector sizes into per-attribute component counts, byte offsets and a stride. draw() then
 * binds the primitive, points attribute slots at those offsets and draws the range as triangles.
 */
package com.fenbefen.starpool.graphics;

import android.opengl.GLES20;

import com.fenbefen.starpool.Constants;
import com.fenbefen.starpool.content.VertexBufferPrimitive;

public class VertexBuffer {
    /**
     * Layouts are listed in attribute-slot order, so STRIDE_XYZ_ST is 3 + 2 = 5 values per vertex,
     * with the three-value position in slot 0.
     */
    public static final StrideComponent[] STRIDE_XYZ_ST = {StrideComponent.VEC3, StrideComponent.VEC2};
    public static final StrideComponent[] STRIDE_XYZ_ST_UV = {StrideComponent.VEC3, StrideComponent.VEC2, StrideComponent.VEC2};
    public static final StrideComponent[] STRIDE_XYZ_NML_ST = {StrideComponent.VEC3, StrideComponent.VEC3, StrideComponent.VEC2};

    private final VertexBufferPrimitive mVertexBufferPrimitive;
    private final int mOffset;
    private final int[] mStrideComponents;
    private final int[] mStrideOffsets;
    private final int mStrideSize;

    private final int mVertexCount;
    private final int mMode;
    private final int mType;

    /**
     * offset and vertices count vertices, not bytes, and go straight to glDrawArrays. With FLOAT
     * and STRIDE_XYZ_ST, the attribute offsets become 0 and 3 × SIZEOF_FLOAT and the stride
     * becomes 5 × SIZEOF_FLOAT.
     */
    public VertexBuffer(VertexBufferPrimitive vertexBufferPrimitive, int offset, int vertices, DataType type, StrideComponent[] components) {
        mVertexBufferPrimitive = vertexBufferPrimitive;
        mOffset = offset;
        mVertexCount = vertices;
        mMode = GLES20.GL_TRIANGLES;

        int size;
        switch (type) {
            case BYTE:
                mType = GLES20.GL_BYTE;
                size = Constants.SIZEOF_BYTE;
                break;
            case SHORT:
                mType = GLES20.GL_SHORT;
                size = Constants.SIZEOF_SHORT;
                break;
            case FLOAT:
                mType = GLES20.GL_FLOAT;
                size = Constants.SIZEOF_FLOAT;
                break;
            // None of the three current values reach this case, but the throw lets the compiler
            // see that the final mType and size are always assigned.
            default:
                throw new RuntimeException("Unsupported data type: " + type);
        }

        int strideOffset = 0;
        mStrideComponents = new int[components.length];
        mStrideOffsets = new int[components.length];
        for (int i = 0; i < components.length; i++) {
            // VEC1..VEC4 map to 1..4 components
            mStrideComponents[i] = components[i].ordinal() + 1;
            mStrideOffsets[i] = strideOffset;
            strideOffset += mStrideComponents[i] * size;
        }
        mStrideSize = strideOffset;
    }

    /**
     * handlesCount must not exceed the number of layout components, or mStrideComponents is
     * indexed past its end; attribute slot i always gets layout component i.
     */
    public void draw(int handlesCount) {
        mVertexBufferPrimitive.bind();
        for (int i = 0; i < handlesCount; i++)
            GLES20.glVertexAttribPointer(i, mStrideComponents[i], mType, false, mStrideSize, mStrideOffsets[i]);
        GLES20.glDrawArrays(mMode, mOffset, mVertexCount);
    }

    public enum DataType {
        BYTE,
        SHORT,
        FLOAT,
    }

    /**
     * Declaration order matters: the constructor derives each component count from ordinal() + 1.
     */
    public enum StrideComponent {
        VEC1,
        VEC2,
        VEC3,
        VEC4,
    }
}
