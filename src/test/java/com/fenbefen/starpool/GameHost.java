package com.fenbefen.starpool;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.fenbefen.starpool.graphics.PoolGraphicsManager;
import com.fenbefen.starpool.views.View;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The host's part for a run of the game: starts MainActivity under Robolectric, plays the GL
 * thread's renderer callbacks and sends touches at GUI positions.
 */
public final class GameHost {

    public static final int WIDTH = 1280;
    public static final int HEIGHT = 720;

    public final ActivityController<MainActivity> controller;
    public final MainActivity activity;
    public final SurfaceView surfaceView;
    public final PoolGraphicsManager renderer;

    private GameHost() {
        // The media player plays every raw sound, as a device would.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        surfaceView = activity.getSurfaceView();
        renderer = surfaceView.getGraphicsManager();
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, WIDTH, HEIGHT);
        frames(3);
    }

    public static GameHost start() {
        return new GameHost();
    }

    /** Draws n frames, letting the main looper run in between. */
    public void frames(int n) {
        for (int i = 0; i < n; i++) {
            idle();
            renderer.onDrawFrame(null);
        }
        idle();
    }

    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public View screen() {
        return surfaceView.getActiveView();
    }

    /** Waits (drawing frames) until the active view is of the given class. */
    public <T extends View> T waitFor(Class<T> type) throws InterruptedException {
        for (int i = 0; i < 500 && !type.isInstance(screen()); i++) {
            Thread.sleep(10);
            frames(1);
        }
        return type.cast(screen());
    }

    /** Taps at a point given in GUI coordinates, -1..1 with y up. */
    public void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
        frames(1);
    }

    public void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action,
                (x + 1) * WIDTH / 2, (1 - y) * HEIGHT / 2, 0);
        surfaceView.onTouchEvent(event);
        event.recycle();
    }
}
