package com.fenbefen.starpool.entities;

import com.fenbefen.starpool.Constants;
import com.fenbefen.starpool.Matrix;
import com.fenbefen.starpool.Stopwatch;
import com.fenbefen.starpool.graphics.drawables.Mesh;
import com.fenbefen.starpool.graphics.materials.Texture;

/**
 * Draws a row of dots from a location along a direction. The dots creep outward and loop,
 * shrinking from maxSize toward minSize.
 */
public class BallTrace {
    // dots offset advance per millisecond
    private static final float SPEED = 0.005f;

    private float mLength;

    // params:
    private float mMinSize;
    private float mScale;
    private float mOpacity;

    // move dots
    private float mOffset;
    private final float mMeshDistance;

    private final Stopwatch mStopwatch;
    private final Mesh[] mMeshes;

    private final Matrix mDirectionMatrix = new Matrix();

    public BallTrace(Mesh[] meshes)
    {
        mMeshes = meshes;

        // Fraction of the trace between neighbouring dots, e.g. 4 meshes give 0.25.
        mMeshDistance = 1f/mMeshes.length;

        mStopwatch = new Stopwatch();

        mDirectionMatrix.setIdentity();
    }

    public void show()
    {
        for (Mesh mesh : mMeshes) {
            mesh.show();
        }
        // Ticking on show discards the time spent hidden, so the first update does not jump.
        mStopwatch.tick();
    }

    public void hide()
    {
        for (Mesh mesh : mMeshes) {
            mesh.hide();
        }
    }

    public void setLocation(float[] location)
    {
        mDirectionMatrix.setLocation(location);
    }

    public void setDirection(float[] direction, float length)
    {
        mDirectionMatrix.setDirectionY(direction, Constants.UP_VECTOR);
        mLength = length;
    }

    public void setTexture(Texture texture)
    {
        for (Mesh mesh : mMeshes) {
            mesh.getMaterial().setTexture(0, texture);
        }
    }

    public void setParams(float opacity, float minSize, float maxSize)
    {
        mOpacity = opacity;
        mScale = maxSize - minSize;
        mMinSize = minSize;
    }

    // the main function in charge if displaying the trace
    public void update()
    {
        // set the offset of the first dot
        mOffset += SPEED * mStopwatch.tick();
        // Keeps only the fraction so the dots wrap back, e.g. 1.3 becomes 0.3.
        mOffset -= (int) mOffset; // to make sure the offset is a pure fraction value

        // Move the dots along the line
        for (int i = 0; i < mMeshes.length; i++) {
            // move and size determined according to the distance from origin
            float offset = mLength * mMeshDistance * (mOffset + i);
            float offsetSize = 1f - (offset / mLength);

            // translate
            Matrix meshMatrix = mMeshes[i].getModelMatrix();
            mDirectionMatrix.translate(meshMatrix, 0f, offset, 0f);

            // scale & opacity
            float scale = mScale * offsetSize + mMinSize;
            mMeshes[i].scale(scale, scale, scale);
            mMeshes[i].getMaterial().opacity = mOpacity * offsetSize;
        }
    }
}
