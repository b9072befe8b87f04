package com.fenbefen.starpool.graphics.materials;

import com.fenbefen.starpool.Stopwatch;
import com.fenbefen.starpool.content.TexturePrimitive;

public class ConveyorTexture extends Texture {
    private final float mSpeedX, mSpeedY;
    private final Stopwatch mStopwatch;

    /**
     * ConveyorTexture constructor.
     *
     * @param texturePrimitive texturePrimitive
     * @param speedX           speedX
     * @param speedY           speedY
     */
    public ConveyorTexture(TexturePrimitive texturePrimitive, float speedX, float speedY) {
        super(texturePrimitive);
        mSpeedX = speedX;
        mSpeedY = speedY;
        mStopwatch = new Stopwatch();
    }

    /**
     * Bind ConveyorTexture to program.
     */
    @Override
    public void bind() {
        float time = mStopwatch.tick();

        // Scroll the rectangle horizontally, keeping only the fractional offset.
        mRectangle[0] += mSpeedX * time;
        // Casting truncates toward zero, so the offset stays within (-1, 1) and keeps the sign of
        // the speed: 2.25 becomes 0.25, -1.75 becomes -0.75. This stops the offset growing without
        // bound and losing float precision.
        mRectangle[0] -= (int) mRectangle[0];

        // Scroll the rectangle vertically, keeping only the fractional offset.
        mRectangle[1] += mSpeedY * time;
        mRectangle[1] -= (int) mRectangle[1];

        super.bind();
    }
}
