/*
 * Handles ball in hand. The player drags or zooms to move the cue ball, then confirms the spot
 * with the aim button. The eye button switches drags between moving the ball along the camera's
 * screen axes and orbiting the camera by pan and tilt. Input handlers add ball movement to
 * mCueBallOffset under the object lock. onDrawFrame applies it through moveCueBall, clamped to the
 * table bounds, and then rebuilds a view that circles the ball. Confirming only goes through when
 * the cue ball overlaps no other ball, and then the game driver is told through onBallSet.
 */
package com.fenbefen.starpool.views.game;

import com.fenbefen.starpool.R;
import com.fenbefen.starpool.SurfaceView;
import com.fenbefen.starpool.Vector;
import com.fenbefen.starpool.content.ContentManager;
import com.fenbefen.starpool.graphics.Camera;
import com.fenbefen.starpool.graphics.GUI;
import com.fenbefen.starpool.graphics.PoolGraphicsManager;
import com.fenbefen.starpool.graphics.materials.Material;
import com.fenbefen.starpool.graphics.materials.MaterialBuilder;
import com.fenbefen.starpool.graphics.materials.Texture;
import com.fenbefen.starpool.physics.PoolBall;
import com.fenbefen.starpool.physics.PoolPhysicsManager;
import com.fenbefen.starpool.views.GameView;
import com.fenbefen.starpool.views.View;

/**
 * This view is invoked when the ball is a "ball in hand" and must be set on the table
 */
public class LocalPlayerSetBall extends GameView {

    private volatile boolean mCameraNeedsUpdate;
    private volatile boolean mCueBallNeedsUpdate;
    /**
     * Fixed camera offset applied after pan and tilt, which keeps the camera back from the ball.
     */
    private final float[] mCameraOffset = new float[] {0, -16, -40};
    private int mFirstGUIIndex;
    /**
     * Pan and tilt are angles in degrees, passed to the rotations about the y and x axes in
     * onDrawFrame.
     */
    private float mPan;
    private float mTilt;
    private final float[] mCueBallOffset = new float[3];
    private boolean mIsRotatingCamera;

    private final Material mButtonActiveBackground;
    private final Material mButtonBackground;
    private final Material mEyeIcon;
    private final Material mAimIcon;

    public LocalPlayerSetBall(SurfaceView surfaceView, PoolPhysicsManager poolPhysicsManager) {
        super(surfaceView,
                poolPhysicsManager);

        PoolGraphicsManager graphicsManager = mSurfaceView.getGraphicsManager();
        ContentManager contentManager = graphicsManager.getContentManager();

        // Initialize instance
        Texture t = new Texture(contentManager.getTexture2D(R.drawable.button_backgound, true));
        mButtonBackground = MaterialBuilder.createGui(new Texture[]{t});
        t = new Texture(contentManager.getTexture2D(R.drawable.button_active_backgound, true));
        mButtonActiveBackground = MaterialBuilder.createGui(new Texture[]{t});
        t = new Texture(contentManager.getTexture2D(R.drawable.eye, true));
        mEyeIcon = MaterialBuilder.createGui(new Texture[]{t});
        t = new Texture(contentManager.getTexture2D(R.drawable.aim, true));
        mAimIcon = MaterialBuilder.createGui(new Texture[]{t});
    }

    @Override
    public void onEnter(View oldView) {
        super.onEnter(oldView);

        // Button
        PoolGraphicsManager poolGraphicsManager = mSurfaceView.getGraphicsManager();
        GUI gui = poolGraphicsManager.getGUI();
        // The left button's index starts the range that onLeave clears. The aim button is added
        // after it.
        mFirstGUIIndex = setButton(gui, mButtonBackground,
                mEyeIcon, BUTTON_L_MARGIN_X
        );

        mIsRotatingCamera = false;

        setButton(gui, mButtonBackground, mAimIcon, BUTTON_R_MARGIN_X);

        // Align the camera
        mCameraNeedsUpdate = true;
    }

    public void setLookDirection(float[] direction) {
        // Pan is atan(x/|z|) in degrees. When z > 0 it is mirrored to face backward. For example,
        // (1, 0, 1) gives 45 and then 135, and (-1, 0, 1) gives -135.
        mPan = (float) Math.toDegrees(Math.atan(direction[0] / Math.abs(direction[2])));
        if (direction[2] > 0) {
            if (mPan > 0)
                mPan = 180 - mPan;
            else
                mPan = -180 - mPan;
        }
        // Tilt is minus the elevation angle, so the direction (0, 1, 1) gives -45 degrees.
        double m = Math.sqrt(direction[0] * direction[0] + direction[2] * direction[2]);
        mTilt = -(float) Math.toDegrees(Math.atan(direction[1] / m));
    }

    @Override
    public void onLeave() {
        // Remove gui
        mSurfaceView.getGraphicsManager().getGUI().clear(mFirstGUIIndex);
        super.onLeave();
    }

    @Override
    public boolean onDown(float x, float y) {
        Camera camera = mSurfaceView.getGraphicsManager().getCamera();

        // Claims the touch only when it lands on one of the two buttons.
        return testButton(x, y, camera.getScreenWidth(), camera.getScreenHeight(),
                BUTTON_L_MARGIN_X) ||
                testButton(x, y, camera.getScreenWidth(), camera.getScreenHeight(),
                        BUTTON_R_MARGIN_X);
    }

    @Override
    public void onTap(float x, float y) {
        Camera camera = mSurfaceView.getGraphicsManager().getCamera();

        if (testButton(x, y, camera.getScreenWidth(), camera.getScreenHeight(),
                BUTTON_L_MARGIN_X)) {

            playMenuClick();
            GUI gui = mSurfaceView.getGraphicsManager().getGUI();
            toggleViewMode(gui);
        } else if (testButton(x ,y, camera.getScreenWidth(), camera.getScreenHeight(),
                BUTTON_R_MARGIN_X)){

            playMenuClick();
            // Ball 0 is the cue ball. Placement is accepted only if it overlaps no other ball;
            // otherwise the tap only clicks.
            PoolBall cueBall = mPoolPhysicsManager.getBall(0);
            if (!mPoolPhysicsManager.testBallsIntersection(cueBall)) {
                playMenuClick();
                onBallSet();
            }
        }
    }

    protected void onBallSet() {
        mGameDriver.onBallSet();
    }

    @Override
    public synchronized void onDrag1(float x, float y, float dx, float dy) {
        // In rotate mode, the drag changes pan freely, while tilt stays clamped between MIN_TILT
        // and MAX_TILT.
        if (mIsRotatingCamera) {
            mPan += dx * DRAG_SPEED;
            mTilt += dy * DRAG_SPEED;
            if (mTilt > MAX_TILT) {
                mTilt = MAX_TILT;
            } else if (mTilt < MIN_TILT) {
                mTilt = MIN_TILT;
            }
            mCameraNeedsUpdate = true;
        } else {
            Camera camera = mSurfaceView.getGraphicsManager().getCamera();
            // Entries 0, 4, 8 and 1, 5, 9 are the camera's right and up axes. The ball therefore
            // moves along the screen at a quarter of the drag, with dy negated because screen y
            // points down.
            float[] m = camera.VMatrix.getData();
            dx *= .25f;
            dy *= -.25f;
            mCueBallOffset[0] += m[0] * dx + m[1] * dy;
            mCueBallOffset[1] += m[4] * dx + m[5] * dy;
            mCueBallOffset[2] += m[8] * dx + m[9] * dy;
            mCueBallNeedsUpdate = true;
        }
    }

    @Override
    public synchronized void onZoom(float z) {
        Camera camera = mSurfaceView.getGraphicsManager().getCamera();
        float[] m = camera.VMatrix.getData();
        z *= .25f;
        // Entries 2, 6 and 10 form the camera's depth axis, so zooming moves the ball toward or
        // away from the view.
        mCueBallOffset[0] += m[2] * z;
        mCueBallOffset[1] += m[6] * z;
        mCueBallOffset[2] += m[10] * z;
        mCueBallNeedsUpdate = true;
    }

    /**
     * mCueBallOffset holds a pending delta. It is added to the ball position, clamped per axis to
     * the min/max pairs in the table bounds, and then zeroed, so each frame applies only new
     * input. onDrag1 and onZoom add to it on the input thread, so they share this lock with it.
     */
    protected synchronized void moveCueBall(PoolBall cueBall) {
        float[] pos = cueBall.getLocation();
        float[] tableBounds = mGameDriver.getTableBounds();
        mCueBallOffset[0] += pos[0];
        // Bounds come in min/max pairs per axis. For example, x = 10 plus an offset of 5, against
        // a maximum of 12, ends at 12.
        if (mCueBallOffset[0] < tableBounds[0])
            mCueBallOffset[0] = tableBounds[0];
        else if (mCueBallOffset[0] > tableBounds[1])
            mCueBallOffset[0] = tableBounds[1];
        mCueBallOffset[1] += pos[1];
        if (mCueBallOffset[1] < tableBounds[2])
            mCueBallOffset[1] = tableBounds[2];
        else if (mCueBallOffset[1] > tableBounds[3])
            mCueBallOffset[1] = tableBounds[3];
        mCueBallOffset[2] += pos[2];

        if (mCueBallOffset[2] < tableBounds[4])
            mCueBallOffset[2] = tableBounds[4];
        else if (mCueBallOffset[2] > tableBounds[5])
            mCueBallOffset[2] = tableBounds[5];
        cueBall.setLocation(mCueBallOffset, 0);
        Vector.set(mCueBallOffset, 0f);
    }

    @Override
    public void onDrawFrame() {
        // The pending ball move is applied before super.onDrawFrame runs.
        if (mCueBallNeedsUpdate) {
            PoolBall cueBall = mPoolPhysicsManager.getBall(0);
            moveCueBall(cueBall);
        }
        super.onDrawFrame();

        if (mCameraNeedsUpdate || mCueBallNeedsUpdate) {
            PoolGraphicsManager graphicsManager = mSurfaceView.getGraphicsManager();
            // The orbit centre is the translation part (entries 12 to 14) of graphics ball 0's
            // model matrix.
            float[] pos = graphicsManager.getBalls()[0].getModelMatrix().getData();

            Camera camera = graphicsManager.getCamera();
            // Builds the view from the ball position, pan, tilt and mCameraOffset, so the camera
            // circles the ball at a fixed distance as pan and tilt change.
            camera.VMatrix.setIdentity();
            camera.VMatrix.translate(mCameraOffset[0], mCameraOffset[1],
                    mCameraOffset[2]);
            camera.VMatrix.rotate(mTilt, 1, 0, 0);
            camera.VMatrix.rotate(mPan, 0, 1, 0);
            camera.VMatrix.translate(-pos[12], -pos[13], -pos[14]);

            camera.update();
            // Both flags are cleared once the camera has been rebuilt.
            mCameraNeedsUpdate = false;
            mCueBallNeedsUpdate = false;
        }
    }

    private void toggleViewMode(GUI gui) {
        // Toggle camera rotate-mode (by dragging) or move mode by changing view-button
        mIsRotatingCamera = !mIsRotatingCamera;
        Material currentViewModeButtonBackground = mIsRotatingCamera ? mButtonActiveBackground :
                mButtonBackground;
        setButtonBackground(gui, mFirstGUIIndex, currentViewModeButtonBackground, BUTTON_L_MARGIN_X);
    }
}
