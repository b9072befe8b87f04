/*
 * Runs the local player's aiming turn. A one-finger drag rotates the cue, or moves the camera when
 * the eye button has switched on camera mode. Zoom moves the camera along its depth, and a drag
 * that starts on the force bar sets the shot force. Letting go of the bar with a force above zero
 * starts a timed strike animation, which ends by playing the strike sound and reporting the shot
 * through onCueHit. Input handlers record state in volatile flags and mCueOffset, and onDrawFrame
 * uses them on the drawing thread to rebuild the view matrix from the inverted cue model matrix.
 * onEnter must run first, because it lays out the GUI and stores the slot indices that later calls
 * redraw.
 */
package com.fenbefen.starpool.views.game;

import com.fenbefen.starpool.Matrix;
import com.fenbefen.starpool.R;
import com.fenbefen.starpool.Stopwatch;
import com.fenbefen.starpool.SurfaceView;
import com.fenbefen.starpool.Vector;
import com.fenbefen.starpool.content.ContentManager;
import com.fenbefen.starpool.entities.LocalPlayerCue;
import com.fenbefen.starpool.graphics.Camera;
import com.fenbefen.starpool.graphics.GUI;
import com.fenbefen.starpool.graphics.PoolGraphicsManager;
import com.fenbefen.starpool.graphics.materials.Material;
import com.fenbefen.starpool.graphics.materials.MaterialBuilder;
import com.fenbefen.starpool.graphics.materials.Texture;
import com.fenbefen.starpool.physics.PoolPhysicsManager;
import com.fenbefen.starpool.views.GameView;
import com.fenbefen.starpool.views.View;

/**
 * The local player is aiming
 */
public class LocalPlayerAim extends GameView {

    /**
     * Upper and lower bounds of the speed factor that calcCameraSpeed returns for drags.
     */
    private static final float CAMERA_SPEED_MAX = 0.5f;
    private static final float CAMERA_SPEED_MIN = 0.0001f;
    /**
     * Length of the strike animation, measured in the units returned by
     * mCueAnimationStopwatch.getTick().
     */
    private static final long CUE_ANIMATION_TIME = 100;
    /**
     * Largest allowed length of the camera's sideways (x, y) offset while in camera-move mode.
     */
    private static final float CUE_OFFSET_XY_MAX = 30;
    private static final float FORCE_BAR_BACKGROUND_HEIGHT = 0.8f;
    private static final float FORCE_BAR_BACKGROUND_WIDTH = 0.09f;
    private static final float FORCE_BAR_BASE_HEIGHT = 0.7f;
    private static final float FORCE_BAR_BASE_WIDTH = 0.0625f;
    /**
     * Height of the force bar at full force, in GUI units. The touch mapping and the drawn bar
     * height both use it.
     */
    private static final float FORCE_BAR_HEIGHT = 0.637f;
    private static final float FORCE_BAR_MARGIN_X = 0.9f;
    private static final float FORCE_BAR_MARGIN_Y = -0.1f;
    private static final float FORCE_BAR_WIDTH = 0.035f;
    private static final float MAX_CUE_FORCE = 1f;
    /**
     * Farthest zoom depth. Offsets are negative, so -128 is the lower clamp in onZoom and the
     * inherited MIN_ZOOM is the upper one.
     */
    private static final float MAX_ZOOM = -128;
    private static final float MIN_CUE_FORCE = 0f;
    private volatile boolean mCameraNeedsUpdate; // true when rotating or moving the camera
    private volatile boolean mCueAnimationEnabled; // true if the cue is animating. During cue
    // animation the player may not interact with the scene
    private int mCueBarMeshIndex;
    protected float mCueForce;
    protected volatile boolean mCueNeedsUpdate; // true if the cue must be updated
    /**
     * Camera offset that onDrawFrame adds to the view translation: x and y shift the view
     * sideways, z is the zoom depth.
     */
    private final float[] mCueOffset = new float[3];
    /**
     * Index of the first GUI element this view adds; onLeave clears the GUI from this index.
     */
    private int mFirstGUIIndex;
    private boolean mIsDraggingCamera;
    /**
     * Set when a touch lands on the force bar. It sends later drags to the force setting and lets
     * onUp take the shot.
     */
    private boolean mIsDraggingOverForceBar;

    private final Material mButtonBackground;
    private final Material mButtonActiveBackground;
    private final Material mEyeMoveIcon;
    private final Material mForceBarBackground;
    private final Material mForceBarBase;
    /**
     * Full texture height, kept because setCueForce later shrinks the texture height in proportion
     * to the force.
     */
    private final float mForceBarHeight;
    private final Material mForceBar;
    protected final LocalPlayerCue mCue;
    /**
     * Measures the time between drag events so that calcCameraSpeed can scale movement by drag
     * speed.
     */
    private final Stopwatch mDragStopwatch = new Stopwatch();
    private final Stopwatch mCueAnimationStopwatch = new Stopwatch();
    private final int mCueStrikeSound;

    public LocalPlayerAim(SurfaceView surfaceView, PoolPhysicsManager poolPhysicsManager, LocalPlayerCue cue) {
        super(surfaceView, poolPhysicsManager);

        PoolGraphicsManager graphicsManager = mSurfaceView.getGraphicsManager();
        ContentManager contentManager = graphicsManager.getContentManager();

        // Initialize materials
        Texture t = new Texture(contentManager.getTexture2D(R.drawable.button_backgound, true));
        mButtonBackground = MaterialBuilder.createGui(new Texture[]{t});
        t = new Texture(contentManager.getTexture2D(R.drawable.button_active_backgound, true));
        mButtonActiveBackground = MaterialBuilder.createGui(new Texture[]{t});
        t = new Texture(contentManager.getTexture2D(R.drawable.eye, true));
        mEyeMoveIcon = MaterialBuilder.createGui(new Texture[]{t});

        t = new Texture(contentManager.getTexture2D(R.drawable.item_background_1, true));
        mForceBarBackground = MaterialBuilder.createGui(new Texture[]{t});

        t = new Texture(contentManager.getTexture2D(R.drawable.force_bar_base, true));
        mForceBarBase = MaterialBuilder.createGui(new Texture[]{t});

        t = new Texture(contentManager.getTexture2D(R.drawable.force_bar, true));
        mForceBarHeight = t.getHeight();
        mForceBar = MaterialBuilder.createGui(new Texture[]{t});

        mCue = cue;
        mCueStrikeSound = mSurfaceView.getAudioManager().getSound(R.raw.snd_cue_strike);
    }

    @Override
    public void onEnter(View oldView) {
        super.onEnter(oldView);

        // Each entry starts with no sideways shift, a y offset of -20 and a zoom depth of -60.
        mCueOffset[0] = 0;
        mCueOffset[1] = -20;
        mCueOffset[2] = -60;

        PoolGraphicsManager poolGraphicsManager = mSurfaceView.getGraphicsManager();
        GUI gui = poolGraphicsManager.getGUI();

        // Set Eye-button
        mFirstGUIIndex = setButton(gui, mButtonBackground,
                mEyeMoveIcon, BUTTON_L_MARGIN_X);

        mIsDraggingCamera = false;

        // Set force bar background, base and value
        gui.showNext(
                mForceBarBackground, FORCE_BAR_BACKGROUND_WIDTH,
                FORCE_BAR_BACKGROUND_HEIGHT, FORCE_BAR_MARGIN_X,
                FORCE_BAR_MARGIN_Y
        );
        gui.showNext(
                mForceBarBase, FORCE_BAR_BASE_WIDTH, FORCE_BAR_BASE_HEIGHT,
                FORCE_BAR_MARGIN_X, FORCE_BAR_MARGIN_Y
        );
        // Keeps the slot after the background and base for the bar value. abortForceBar, called
        // below, fills it with an empty bar.
        mCueBarMeshIndex = gui.getNextIndex();

        // Show the cue
        mCue.show();

        // Align the camera
        mCameraNeedsUpdate = true;

        // Resets the force to zero, so a shot can only come from a new drag on the force bar.
        abortForceBar(poolGraphicsManager);
    }

    public void setLookDirection(float[] direction) {
        mCue.setDirection(direction, 0);
    }

    @Override
    public void onLeave() {
        // Remove gui
        PoolGraphicsManager graphicsManager = mSurfaceView.getGraphicsManager();
        graphicsManager.getGUI().clear(mFirstGUIIndex);

        // Remove cue stick mesh
        mCue.hide();

        super.onLeave();
    }

    @Override
    public boolean onDown(float x, float y) {
        // While the strike animation runs, the touch is not claimed and no input changes the shot.
        if (mCueAnimationEnabled) return false;
        PoolGraphicsManager graphicsManager = mSurfaceView.getGraphicsManager();
        Camera camera = graphicsManager.getCamera();
        float screenY = yToScreen(y, camera.getScreenHeight());

        // The hit box is 0.09375 wide and 0.7 tall, placed at the force bar margins.
        mIsDraggingOverForceBar = test(
                xToScreen(x, camera.getScreenWidth()),
                screenY, FORCE_BAR_MARGIN_X,
                FORCE_BAR_MARGIN_Y, 0.09375f,
                0.7f
        );
        // Maps the touch height onto a force over twice FORCE_BAR_HEIGHT (1.274), so with the -0.1
        // margin a touch at screen y -0.1 gives 0.5, y 0.537 gives 0 and y -0.737 gives 1. Values
        // outside that range are clamped by setCueForce.
        if (mIsDraggingOverForceBar)
            setCueForce((FORCE_BAR_HEIGHT - screenY + FORCE_BAR_MARGIN_Y) / (2 * FORCE_BAR_HEIGHT), graphicsManager.getGUI(), mCue);

        // Claims the gesture only when the touch is on the eye button and not on the force bar.
        return !mIsDraggingOverForceBar &&
                testButton(x, y,
                        camera.getScreenWidth(),
                        camera.getScreenHeight(),
                        BUTTON_L_MARGIN_X);
    }

    @Override
    public void onUp(float x, float y) {
        if (mCueAnimationEnabled) return;
        // Letting go at zero force takes no shot; any higher force starts the animation clock.
        if (mIsDraggingOverForceBar && mCueForce > MIN_CUE_FORCE) {
            // Hit the ball
            mCueAnimationStopwatch.tick();
            mCueAnimationEnabled = true;
        }
    }

    @Override
    public void onTap(float x, float y) {
        if (mCueAnimationEnabled) return;
        // Test the button
        Camera camera = mSurfaceView.getGraphicsManager().getCamera();

        if (testButton(x, y, camera.getScreenWidth(), camera.getScreenHeight(),
                BUTTON_L_MARGIN_X)) {

            playMenuClick();
            GUI gui = mSurfaceView.getGraphicsManager().getGUI();
            toggleViewMode(gui);
        }
    }

    @Override
    public void onDrag1(float x, float y, float dx, float dy) {
        if (mCueAnimationEnabled) return;
        if (mIsDraggingOverForceBar) {
            PoolGraphicsManager graphicsManager = mSurfaceView.getGraphicsManager();
            y = yToScreen(y, graphicsManager.getCamera().getScreenHeight());
            setCueForce(
                    (FORCE_BAR_HEIGHT - y + FORCE_BAR_MARGIN_Y) / (2 * FORCE_BAR_HEIGHT), graphicsManager.getGUI(), mCue);
        } else if (mIsDraggingCamera) {
            // In camera mode, an offset of (24, -24) has length 33.9. It is scaled by 30/33.9 to
            // (21.2, -21.2), which keeps it on the 30 unit circle.
            float speed = calcCameraSpeed(dx, dy);
            mCueOffset[0] += dx * speed;
            mCueOffset[1] -= dy * speed;
            float l = (float) Math.sqrt(mCueOffset[0] * mCueOffset[0] + mCueOffset[1]
                    * mCueOffset[1]);
            if (l > CUE_OFFSET_XY_MAX) {
                l = CUE_OFFSET_XY_MAX / l;
                mCueOffset[0] *= l;
                mCueOffset[1] *= l;
            }
            mCameraNeedsUpdate = true; // Camera needs update
        }
        else {
            float speed = calcCameraSpeed(dx, dy); // calculate speed
            // Rotates the cue against the drag direction and asks the drawing thread to run
            // updateCue and rebuild the camera.
            mCue.rotate(-dx * speed, -dy * speed);
            mCameraNeedsUpdate = true; // Camera needs update
            mCueNeedsUpdate = true; // Cue needs update
        }
    }

    @Override
    public void onZoom(float z) {
        if (mCueAnimationEnabled) return;
        // Zooming cancels any force drag in progress and sets the force back to zero.
        abortForceBar(mSurfaceView.getGraphicsManager());

        // z moves the camera at half rate and is clamped to [MAX_ZOOM, MIN_ZOOM]. From -60 with
        // z = 10 the value becomes -65.
        mCueOffset[2] -= z * ZOOM_SPEED;
        if (mCueOffset[2] > MIN_ZOOM)
            mCueOffset[2] = MIN_ZOOM;
        else if (mCueOffset[2] < MAX_ZOOM)
            mCueOffset[2] = MAX_ZOOM;
        mCameraNeedsUpdate = true;
    }

    @Override
    public void onDrawFrame() {
        super.onDrawFrame();

        // The cue is updated from the physics state on every frame, before any pending cue or
        // camera work.
        mCue.update(mPoolPhysicsManager);

        // Update cue
        if (mCueNeedsUpdate) {
            mCueNeedsUpdate = false;
            updateCue();
        }

        // Handle the animation of the cue after the force bar has been released
        if (mCueAnimationEnabled) {
            animateCueHit();
        }

        // Update the camera if necessary
        if (mCameraNeedsUpdate) {
            // Cleared before the rebuild, so a request raised during it is handled next frame.
            mCameraNeedsUpdate = false;
            Camera camera = mSurfaceView.getGraphicsManager().getCamera();

            // View matrix follows the cue, shifted by the camera offset and the cue zoom
            Matrix cueModelMatrix = mCue.getModelMatrix();
            // Inverting the cue's model matrix puts the camera in the cue's own frame, looking
            // along the cue.
            cueModelMatrix.invert(camera.VMatrix);
            float[] m = camera.VMatrix.getData();
            // 3 << 2 is 12, where the translation starts. The x, y and z of mCueOffset are added
            // there, and the cue zoom then deepens z.
            Vector.add(m, 3 << 2, mCueOffset, 0);
            m[14] += mCue.getZoom();

            camera.update();
        }
    }

    /**
     * Update the cue. This is called from the Surface Thread
     */
    protected void updateCue() {
    }

    /**
     * Moves the cue towards the ball to simulate the ball hit
     */
    private void animateCueHit() {
        long t = mCueAnimationStopwatch.getTick();
        // Once the time is reached, the animation stops and the sound and onCueHit run once.
        // Before that, the cue zoom falls in a straight line from mCueForce toward 0. For example,
        // a force of 0.8 at t = 25 gives 0.8 * 0.75 = 0.6.
        if (t >= CUE_ANIMATION_TIME) {
            mCueAnimationEnabled = false;
            mSurfaceView.getAudioManager().playSound(mCueStrikeSound, 1, 1);
            onCueHit();
        } else {
            // Zoom the cue
            float offset = mCueForce * (1f - t / (float) CUE_ANIMATION_TIME);
            mCue.setZoom(offset);
        }
    }

    /**
     * Can be overridden; by default it passes the cue direction and the clamped force to the game
     * driver.
     */
    protected void onCueHit() {
        mGameDriver.onCueHit(mCue.getDirection(), mCueForce);
    }

    private float calcCameraSpeed(float dx, float dy) {
        // The +1 keeps the division defined when two drags share a tick. With d = 5 over dt = 10
        // the factor is 0.1251; with d = 40 it would be 1.0001, so it is capped at 0.5.
        long dt = mDragStopwatch.tick() + 1;
        float d = (float) Math.sqrt(dx * dx + dy * dy);
        return Math.min(CAMERA_SPEED_MIN + d / dt * 0.25f, CAMERA_SPEED_MAX);
    }

    private void abortForceBar(PoolGraphicsManager graphicsManager) {
        mIsDraggingOverForceBar = false;
        setCueForce(0, graphicsManager.getGUI(), mCue);
    }

    /**
     * Clamps the force first, then sizes the bar from the clamped value. At force 0.5 the bar is
     * 0.3185 tall and sits at y = -0.1 + 0.3185 = 0.2185, so one edge stays fixed as the bar
     * grows. The cue zoom also follows the force.
     */
    private void setCueForce(float cueForce, GUI gui, LocalPlayerCue cue) {
        setCueForce(cueForce);

        mForceBar.getTexture(0).setHeight(mCueForce * mForceBarHeight);
        gui.show(mCueBarMeshIndex, mForceBar,
                FORCE_BAR_WIDTH, mCueForce * FORCE_BAR_HEIGHT,
                FORCE_BAR_MARGIN_X,
                FORCE_BAR_MARGIN_Y + (1f - mCueForce) * FORCE_BAR_HEIGHT
        );

        cue.setZoom(mCueForce);
    }

    /**
     * Clamps to the range [0, 1] without touching the GUI, so subclasses can set the force
     * directly.
     */
    protected void setCueForce(float cueForce) {
        mCueForce = cueForce;
        if (mCueForce > MAX_CUE_FORCE)
            mCueForce = MAX_CUE_FORCE;
        else if (mCueForce < MIN_CUE_FORCE)
            mCueForce = MIN_CUE_FORCE;
    }

    private void toggleViewMode(GUI gui) {
        // Cancels any force drag before the mode switch. The button shows the active background
        // while camera-move mode is on.
        abortForceBar(mSurfaceView.getGraphicsManager());

        // Toggle camera rotate-mode (by dragging) or move mode by changing view-button
        mIsDraggingCamera = !mIsDraggingCamera;
        Material material = mIsDraggingCamera ? mButtonActiveBackground : mButtonBackground;
        setButtonBackground(gui, mFirstGUIIndex, material, BUTTON_L_MARGIN_X);
    }
}
