/*
 * Factory methods for the fixed meshes, each pairing a raw model resource loaded through the
 * ContentManager with a vertex range and an XYZ+ST layout. The four shape ranges share one
 * resource and sit back to back, six vertices (two triangles) each, at vertex offsets 0, 6, 12 and
 * 18.
 */
package com.fenbefen.starpool.graphics;

import com.fenbefen.starpool.R;
import com.fenbefen.starpool.content.ContentManager;
import com.fenbefen.starpool.content.VertexBufferPrimitive;

public class VertexBufferBuilder {
    public static VertexBuffer createSquareXY(ContentManager contentManager) {
        VertexBufferPrimitive vertexBufferPrimitive = contentManager.getVertexBuffer(R.raw.mdl_shapes);
        return new VertexBuffer(vertexBufferPrimitive, 0, 6, VertexBuffer.DataType.BYTE, VertexBuffer.STRIDE_XYZ_ST);
    }

    public static VertexBuffer createSquareXZ(ContentManager contentManager) {
        VertexBufferPrimitive vertexBufferPrimitive = contentManager.getVertexBuffer(R.raw.mdl_shapes);
        return new VertexBuffer(vertexBufferPrimitive, 6, 6, VertexBuffer.DataType.BYTE, VertexBuffer.STRIDE_XYZ_ST);
    }

    /**
     * Covers vertices 12 to 17 of the shapes resource. The next range starts right after, at 18,
     * so changing a count here means shifting the later offsets too.
     */
    public static VertexBuffer createFlippedTrapezoidXYAboveX(ContentManager contentManager) {
        VertexBufferPrimitive vertexBufferPrimitive = contentManager.getVertexBuffer(R.raw.mdl_shapes);
        return new VertexBuffer(vertexBufferPrimitive, 12, 6, VertexBuffer.DataType.BYTE, VertexBuffer.STRIDE_XYZ_ST);
    }

    public static VertexBuffer createSquareXYAboveX(ContentManager contentManager) {
        VertexBufferPrimitive vertexBufferPrimitive = contentManager.getVertexBuffer(R.raw.mdl_shapes);
        return new VertexBuffer(vertexBufferPrimitive, 18, 6, VertexBuffer.DataType.BYTE, VertexBuffer.STRIDE_XYZ_ST);
    }

    public static VertexBuffer createSky(ContentManager contentManager) {
        VertexBufferPrimitive vertexBufferPrimitive = contentManager.getVertexBuffer(R.raw.mdl_sky);
        // The sky resource stores float coordinates, unlike the byte-typed shapes above.
        return new VertexBuffer(vertexBufferPrimitive, 0, 6, VertexBuffer.DataType.FLOAT, VertexBuffer.STRIDE_XYZ_ST);
    }

}
