/*
 * An axis sprite that keeps its own copy of the direction, so move() can place it along that
 * direction from a start point.
 */
package com.fenbefen.starpool.graphics.drawables;

import com.fenbefen.starpool.graphics.VertexBuffer;
import com.fenbefen.starpool.graphics.materials.Material;

public class Spark extends AxisSprite {
    private final float[] mDirection = new float[3];

    public Spark(VertexBuffer vertexBuffer, Material material) {
        super(vertexBuffer, material);
    }

    @Override
    public void setDirection(float dx, float dy, float dz) {
        mDirection[0] = dx;
        mDirection[1] = dy;
        mDirection[2] = dz;
        super.setDirection(dx, dy, dz);
    }

    public void move(float[] from, float distance) {
        // For example, from (1, 0, 0), direction (0, 1, 0) and distance 2 give (1, 2, 0); distance
        // counts in multiples of the direction's length.
        setLocation(from[0] + mDirection[0] * distance, from[1] + mDirection[1] * distance, from[2] + mDirection[2] * distance);
    }
}
