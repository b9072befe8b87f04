/*
 * Acts as the GLSurfaceView renderer that owns the content manager, camera and scene. On surface
 * creation it sets a transparent black clear colour and notifies the content manager. On each size
 * change it resets the GL viewport and the camera projection. Each frame it clears colour and
 * depth, lets the active view do its own rendering, then draws the scene with the camera.
 */
package com.fenbefen.starpool.graphics;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import com.fenbefen.starpool.SurfaceView;
import com.fenbefen.starpool.content.ContentManager;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GraphicsManager implements GLSurfaceView.Renderer {

    protected final SurfaceView mSurfaceView;

    protected final Camera mCamera;
    protected final ContentManager mContentManager;
    protected final Scene mScene;

    /**
     * The content manager is built first because the Scene constructor takes it.
     */
    public GraphicsManager(final SurfaceView surfaceView) {
        mSurfaceView = surfaceView;

        /*
         * Create content manager
         */
        mContentManager = new ContentManager(mSurfaceView.getResources());

        /*
         * Create camera
         */
        mCamera = new Camera();

        /*
         * Create a scene
         */
        mScene = new Scene(mContentManager);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        mContentManager.surfaceCreated();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
        mCamera.setViewport(width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClear(GLES20.GL_DEPTH_BUFFER_BIT | GLES20.GL_COLOR_BUFFER_BIT);

        /*
         * Do user rendering
         */
        mSurfaceView.getActiveView().onDrawFrame();

        /*
         * Draw scene
         */
        mScene.draw(mCamera);
    }

    public Camera getCamera() {
        return mCamera;
    }

    public ContentManager getContentManager() {
        return mContentManager;
    }
}
