package com.fenbefen.starpool.views;

import com.fenbefen.starpool.R;
import com.fenbefen.starpool.Stopwatch;
import com.fenbefen.starpool.SurfaceView;
import com.fenbefen.starpool.Vector;
import com.fenbefen.starpool.audio.AudioManager;
import com.fenbefen.starpool.game.GameDriver;
import com.fenbefen.starpool.graphics.Camera;
import com.fenbefen.starpool.graphics.PoolGraphicsManager;
import com.fenbefen.starpool.physics.Collision;
import com.fenbefen.starpool.physics.PoolBall;

/**
 * Hosts the active game subview and forwards lifecycle and input calls to it when one is set. It
 * also plays collision sounds, shows pocket explosions and table decals, and shakes the camera.
 */
public class GameMasterView extends View {

	protected static final float SPRITE_SCALE = 64f;
	protected static final long SPRITE_LIFE_TIME = 1000;
	protected static final float SPRITE_ROTATION_SPEED = -30;

	private static final float MAX_SOUND_DISTANCE = 700f;
	private static final long BALL_HIT_SOUND_DURATION = 16;

	private static final float SHAKE_AMPLITUDE = 256.f;
	private static final float SHAKE_FREQUENCY = 0.1f;
	private static final float SHAKE_DURATION = 1000;// ms
	private static final float SHAKE_DISABLED = -1f;

	private final int mBallHitSound;
	private final int mMultiBallHitSound;
	private final int mWallHitSound;
	private final int mBallPocketedSound;

	private long mLastBallHit;
	private long mLastMultiBallHit;
	private GameView mGameSubview;
	private float mBallHitLeftVolume;
	private float mBallHitRightVolume;
	// temp variables
	private static final float[] sTemp = new float[3];
	private final Stopwatch mStopwatch;
	private float mShakeAmplitude;

	private final GameDriver mGameDriver;

	public GameMasterView(SurfaceView surfaceView, GameDriver gameDriver) {
		super(surfaceView);
		mGameDriver = gameDriver;
		mStopwatch = new Stopwatch();

		// initialize sounds
		AudioManager audioManager = mSurfaceView.getAudioManager();
		mBallHitSound = audioManager.getSound(R.raw.snd_ball_hit);
		mMultiBallHitSound = audioManager.getSound(R.raw.snd_multi_ball_hit);
		mWallHitSound = audioManager.getSound(R.raw.snd_wall_hit);
		mBallPocketedSound = audioManager.getSound(R.raw.snd_ball_pocketed);
	}

	/**
	 * The old subview gets onLeave before the new one gets onEnter, and onEnter receives the
	 * previous subview (null the first time). gameSubview must not be null.
	 */
	public void setSubview(GameView gameSubview) {
		if (mGameSubview != null) {
			mGameSubview.onLeave();
		}
		// set the new subview
		gameSubview.onEnter(mGameSubview);
		mGameSubview = gameSubview;
	}

	@Override
	public void onPause() {
		if (mGameSubview != null) {
			mGameSubview.onPause();
		}
	}

	@Override
	public void onResume() {
		if (mGameSubview != null) {
			mGameSubview.onResume();
		}
	}

	@Override
	public void onDestroy() {
		if (mGameSubview != null) {
			mGameSubview.onDestroy();
		}
	}

	@Override
	public void onEnter(View oldView) {
		if (mGameSubview != null) {
			// The subview is re-entered with null as its previous view.
			mGameSubview.onEnter(null);
		}
	}

	@Override
	public void onLeave() {
		// stop ticking
		mGameDriver.stop();

		if (mGameSubview != null) {
			mGameSubview.onLeave();
		}
	}

	@Override
	public boolean onDown(float x, float y) {
		if (mGameSubview != null) {
			return mGameSubview.onDown(x, y);
		}
		return false;
	}

	@Override
	public void onUp(float x, float y) {
		if (mGameSubview != null) {
			mGameSubview.onUp(x, y);
		}
	}

	@Override
	public void onTap(float x, float y) {
		if (mGameSubview != null) {
			mGameSubview.onTap(x, y);
		}
	}

	@Override
	public void onDrag1(float x, float y, float dx, float dy) {
		if (mGameSubview != null) {
			mGameSubview.onDrag1(x, y, dx, dy);
		}
	}

	@Override
	public void onZoom(float z) {
		if (mGameSubview != null) {
			mGameSubview.onZoom(z);
		}
	}

	@Override
	public boolean onBackPressed() {
		// let the subview handle the backbutton
		if (mGameSubview == null || !mGameSubview.onBackPressed()) {
			mSurfaceView.showPauseDialog(true);
		}

		return true;
	}

	@Override
	public boolean onMenuPressed() {
		// let the subview handle the menubutton
		if (mGameSubview == null || !mGameSubview.onMenuPressed()) {
			mSurfaceView.showSettingsMenu();
		}

		return true;
	}

	@Override
	public void onDrawFrame() {
		if (mGameSubview != null) {
			mGameSubview.onDrawFrame();
		}
		// The shake runs after the subview has drawn, so it offsets a camera the subview has
		// already placed for this frame.
		shakeCamera();
	}

	public void onBallOutside(PoolBall ball) {
		PoolGraphicsManager graphicsManager = mSurfaceView
				.getGraphicsManager();
		// hide the ball graphics
		graphicsManager.getBalls()[ball.getNumber()].hide();
		// start explosion animation
		float[] ballLocation = ball.getLocation();
		graphicsManager.showNextExplosion(ballLocation);
		// play ball pocketed sound
		mSurfaceView.getAudioManager().playSound(mBallPocketedSound, 0.5f,
				0.5f);
		// set the shaking parameters depending on distance from camera
		float dist = ball.calcDistance(graphicsManager.getCamera()
				.getLocationNoScale());
		// Closer pockets shake harder: amplitude = 256 / distance, so a distance of 128 gives 2.
		shakeCamera(dist);
	}

	private void shakeCamera(float distance) {
		// set shake amplitude
		mShakeAmplitude = SHAKE_AMPLITUDE / distance;
		// start ticking
		mStopwatch.tick();
	}

	/**
	 * shake for 1 second
	 */
	private void shakeCamera() {
		// Both the initial 0 and SHAKE_DISABLED (-1) fail this test, so no shake is pending.
		if (mShakeAmplitude > 0f) {
			// get shake time
			float time = mStopwatch.getTick();

			if (time < SHAKE_DURATION) {
				// calculate attenuation factor
				float attenuation = 1f - time / SHAKE_DURATION;

				// calculate shake offset
				float x = (float) Math.sin(time * SHAKE_FREQUENCY)
						* mShakeAmplitude * attenuation;

				// translate camera
				Camera camera = mSurfaceView.getGraphicsManager().getCamera();
				// The shake moves the camera along x only.
				camera.translate(x, 0, 0);

				camera.update();
			} else {
				mShakeAmplitude = SHAKE_DISABLED;
			}
		}
	}

	public void showBall(int number) {
		PoolGraphicsManager graphicsManager = mSurfaceView
				.getGraphicsManager();
		// draw the ball
		graphicsManager.getBalls()[number].show();
	}

	public void onBallCollision(Collision collision) {
		// calculate sound volume from distance
		float[] ballLocation = collision.A.getLocation();
		PoolGraphicsManager graphicsManager = mSurfaceView
				.getGraphicsManager();
		Camera camera = graphicsManager.getCamera();
		// sTemp is static, so every instance shares it. It holds the camera-to-ball vector.
		Vector.subtract(sTemp, ballLocation, camera.getLocationNoScale());
		float distance = Vector.length(sTemp);

		// calculate sound direction from camera direction
		float direction = Vector.dot(camera.getDirection(), sTemp);

		// play sound
		playBallHit(direction / distance, distance);
	}

	public void onWallCollision(Collision collision) {
		// calculate sound volume from distance
		float[] ballLocation = collision.A.getLocation();
		PoolGraphicsManager graphicsManager = mSurfaceView
				.getGraphicsManager();
		Camera camera = graphicsManager.getCamera();
		Vector.subtract(sTemp, ballLocation, camera.getLocationNoScale());
		float distance = Vector.length(sTemp);

		// calculate sound direction from camera direction
		float direction = Vector.dot(camera.getDirection(), sTemp);

		// play sound
		playWallHit(direction / distance, distance);

		// place a hole visual effect on the table
		float a = 0;// angle to rotate
		float x = 0;// axis of rotation
		float y = 0;
		float z = 0;
		// orient the decal along the collision normal
		float[] velocity = collision.A.getVelocity();
		float speed;
		// Only the first non-zero normal component counts, checked in x, y, z order. A z normal
		// leaves a = 0, so the decal is not rotated.
		if (collision.Normal[0] != 0) {
			a = 90;
			y = 1;
			speed = velocity[0];
		} else if (collision.Normal[1] != 0) {
			a = 90;
			x = 1;
			speed = velocity[1];
		} else {
			z = 1;
			speed = velocity[2];
		}
		// The decal grows with impact speed along the normal. A speed of 400 gives 0.125 + 0.35 =
		// 0.475.
		float scale = DECAL_MIN_SCALE + Math.abs(speed) * DECAL_SCALE;
		// place it one ball radius back from the ball center
		float radius = collision.A.getRadius();
		// The decal is moved one ball radius against the normal, from the ball centre toward the
		// surface that was hit.
		mSurfaceView.getGraphicsManager().putNextTableDecal(//
				SPRITE_LIFE_TIME, // show time
				ballLocation[0] - collision.Normal[0] * radius, // x
				ballLocation[1] - collision.Normal[1] * radius, // y
				ballLocation[2] - collision.Normal[2] * radius, // z
				a, x, y, z, // orientation
				scale);
	}

	private void playWallHit(float direction, float distance) {
		float rightVolume, leftVolume;
		// The side the sound points toward stays at full volume, and the other side is reduced by
		// |direction|.
		if (direction > 0) {
			leftVolume = 1 - direction;
			rightVolume = 1f;
		} else {
			rightVolume = 1 + direction;
			leftVolume = 1f;
		}

		// calculate sound attenuation from distance
		float attenuation = (MAX_SOUND_DISTANCE - distance) / MAX_SOUND_DISTANCE;
		leftVolume *= attenuation;
		rightVolume *= attenuation;

		// quarter the volume for wall hits
		leftVolume *= 0.25f;
		rightVolume *= 0.25f;

		// play sound
		mSurfaceView.getAudioManager().playSound(//
				mWallHitSound, leftVolume, rightVolume);
	}

	private void playBallHit(float direction, float distance) {
		// throttle hit sounds that follow each other too closely
		long now = System.currentTimeMillis();
		// Within 16 ms of a multi-ball sound, nothing plays. A hit more than 16 ms after the last
		// single plays a single. Any other hit plays the multi sound at the stored volumes of the
		// last single.
		if (now - mLastMultiBallHit <= BALL_HIT_SOUND_DURATION) {
			// dont play any sound
			return;
		} else if (now - mLastBallHit > BALL_HIT_SOUND_DURATION) {
			// play a single ball hit sound
			mLastBallHit = now;

			// convert to stereo
			if (direction > 0) {
				mBallHitRightVolume = 1f;
				mBallHitLeftVolume = 1 - direction;
			} else {
				mBallHitRightVolume = 1 + direction;
				mBallHitLeftVolume = 1f;
			}

			// calculate sound attenuation from distance
			float attenuation = (MAX_SOUND_DISTANCE - distance)
					/ MAX_SOUND_DISTANCE;
			mBallHitRightVolume *= attenuation;
			mBallHitLeftVolume *= attenuation;

			// play sound
			mSurfaceView.getAudioManager().playSound(//
					mBallHitSound, mBallHitLeftVolume, mBallHitRightVolume);
		} else {
			// play a multi-ball hit sound
			mLastMultiBallHit = now;

			// play sound
			mSurfaceView.getAudioManager().playSound(//
					mMultiBallHitSound, mBallHitLeftVolume,
					mBallHitRightVolume);
		}

	}
}
