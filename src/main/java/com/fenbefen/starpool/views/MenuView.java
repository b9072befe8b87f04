/*
 * Runs a menu backdrop in which the pool balls fly about while the camera turns, with a GUI of
 * background, title and button quads laid over it. On entry, onEnter aims the camera (only when
 * the previous view was not a MenuView), rebuilds the GUI, gives every ball a random velocity and
 * starts the physics manager with this view as its listener. Each onDrawFrame copies ball poses
 * into their meshes and turns the camera by the stopwatch delta. Wall hits leave table decals.
 * Subclasses place buttons with setButton and setSeparator using the layout constants, and
 * hit-test them with testButton.
 */
package com.fenbefen.starpool.views;

import com.fenbefen.starpool.Constants;
import com.fenbefen.starpool.R;
import com.fenbefen.starpool.Stopwatch;
import com.fenbefen.starpool.SurfaceView;
import com.fenbefen.starpool.content.ContentManager;
import com.fenbefen.starpool.graphics.Camera;
import com.fenbefen.starpool.graphics.GUI;
import com.fenbefen.starpool.graphics.PoolGraphicsManager;
import com.fenbefen.starpool.graphics.drawables.Mesh;
import com.fenbefen.starpool.graphics.materials.Material;
import com.fenbefen.starpool.graphics.materials.MaterialBuilder;
import com.fenbefen.starpool.graphics.materials.Texture;
import com.fenbefen.starpool.physics.Collision;
import com.fenbefen.starpool.physics.IPhysicsEventsListener;
import com.fenbefen.starpool.physics.PoolBall;
import com.fenbefen.starpool.physics.PoolPhysicsManager;

import java.util.Random;

public class MenuView extends View implements IPhysicsEventsListener
{
	// Button sizes
	protected static final float BUTTON_TEXT_HEIGHT = 0.06f;
	/**
	 * testButton passes these as the half-width of the hit rectangle. Each is a fraction of
	 * BUTTONS_AREA_WIDTH: 1 and 2 are 0.6125/3, 3 is 0.6125/4, 4 is 0.6125/5 and 5 is 0.6125/6.
	 */
	protected static final float BUTTON_WIDTH_1 = 0.20416667f;
	protected static final float BUTTON_WIDTH_2 = BUTTON_WIDTH_1;
	protected static final float BUTTON_WIDTH_3 = 0.153125f;
	protected static final float BUTTON_WIDTH_4 = 0.1225f;
	protected static final float BUTTON_WIDTH_5 = 0.10208333f;
	private static final float BUTTON_HEIGHT = 0.18f;
	private static final float BUTTON_ICON_SIZE = 0.13f;
	private static final float SEPARATOR_WIDTH = 0.14f;
	private static final float SEPARATOR_HEIGHT = 0.14f;
	private static final float TITLE_HEIGHT = 0.14f;
	protected static final float TITLE_ASPECT_RATIO = 2.857143f;
	private static final float TITLE_WIDTH = 0.4f;
	private static final float BUTTONS_AREA_WIDTH = 0.6125f; // 1.225f / 2
	
	// Buttons layout
	private static final float BUTTONS_AREA_MARGIN_X = -0.18f;
	private static final float BUTTON_MARGIN_Y = -0.81f;
	/**
	 * Puts the text strip just under the button: -0.81 - 0.09 - 0.03 = -0.93, half a button height
	 * plus half a text height below the button centre.
	 */
	private static final float BUTTON_TEXT_MARGIN_Y = BUTTON_MARGIN_Y - (BUTTON_HEIGHT / 2) - (BUTTON_TEXT_HEIGHT / 2);
	private static final float BUTTON_ICON_MARGIN_Y = -0.76f;
	/**
	 * Each group of button constants that share a last digit spaces that many centres evenly
	 * around BUTTONS_AREA_MARGIN_X. For example, the two-button pair at -0.48625 and 0.12625
	 * averages -0.18 and lies 0.6125 apart, and the four-button set steps by about 0.3267 from
	 * -0.67 to 0.31.
	 */
	protected static final float BUTTON_MARGIN_X_1_1 = BUTTONS_AREA_MARGIN_X;
	protected static final float BUTTON_MARGIN_X_2_2 = 0.12625f;
	protected static final float BUTTON_MARGIN_X_2_3 = BUTTONS_AREA_MARGIN_X;
	protected static final float BUTTON_MARGIN_X_2_4 = -0.34333336f;
	protected static final float BUTTON_MARGIN_X_2_5 = -0.43520835f;
	protected static final float BUTTON_MARGIN_X_1_2 = -0.48625f;
	protected static final float BUTTON_MARGIN_X_3_3 = 0.27937502f;
	protected static final float BUTTON_MARGIN_X_3_4 = -0.016666666f;
	protected static final float BUTTON_MARGIN_X_3_5 = BUTTONS_AREA_MARGIN_X;
	protected static final float BUTTON_MARGIN_X_1_3 = -0.63937503f;
	protected static final float BUTTON_MARGIN_X_4_4 = 0.31f;
	protected static final float BUTTON_MARGIN_X_4_5 = 0.075208336f;
	protected static final float BUTTON_MARGIN_X_1_4 = -0.67f;
	protected static final float BUTTON_MARGIN_X_5_5 = 0.33041668f;
	protected static final float BUTTON_MARGIN_X_1_5 = -0.6904167f;
	protected static final float SEPARATOR_MARGIN_X_1_2 = -0.14104167f;
	protected static final float SEPARATOR_MARGIN_X_2_3 = 0.12625f;
	protected static final float SEPARATOR_MARGIN_X_3_4 = 0.20791668f;
	protected static final float SEPARATOR_MARGIN_X_4_5 = 0.2538542f;
	protected static final float SEPARATOR_MARGIN_X_1_3 = -0.33312503f;
	protected static final float SEPARATOR_MARGIN_X_1_4 = -0.44541666f;
	protected static final float SEPARATOR_MARGIN_X_1_5 = -0.51177084f;
	protected static final float SEPARATOR_MARGIN_X_2_4 = -0.118750006f;
	protected static final float SEPARATOR_MARGIN_X_2_5 = -0.25656253f;
	protected static final float SEPARATOR_MARGIN_X_3_5 = -0.0013541691f;
	
	private static final float TITLE_MARGIN_X = 0.42f;
	private static final float TITLE_MARGIN_Y = 0.82f;
	
	// 			Camera animations
	private static final float EXPLOSION_SPEED = 400f;
	private static final float MAX_EXPLOSION_SPEED = 200f;
	private static final float MIN_EXPLOSION_SPEED = -MAX_EXPLOSION_SPEED;
	/**
	 * Multiplied by each frame's stopwatch delta in onDrawFrame, so the turn rate follows elapsed
	 * time rather than frame count.
	 */
	private static final float ROTATION_SPEED = -0.01f;
	
	//			Components
	protected final PoolPhysicsManager mPoolPhysicsManager;
	private final Stopwatch mStopwatch;
	private final Material mBackgroundMaterial;
	protected final Material mTitleMaterial;
	protected final Material mItemBackgroundMaterial;
	protected final Material mButtonsSeparator;
	
	protected MenuView(SurfaceView surfaceView, PoolPhysicsManager poolPhysicsManager)
	{
		super(surfaceView);
		
		mPoolPhysicsManager = poolPhysicsManager;
		
		// Textures and materials
		PoolGraphicsManager graphicsManager = mSurfaceView.getGraphicsManager();
		ContentManager contentManager = graphicsManager.getContentManager();
		
		// Every GUI material here wraps one texture from the content manager in a single-element
		// array.
		Texture backgroundTexture = new Texture(contentManager.getTexture2D(R.drawable.menu_background, true));
		mBackgroundMaterial = MaterialBuilder.createGui(new Texture[]{backgroundTexture});
		
		Texture itemBackgroundTexture = new Texture(contentManager.getTexture2D(R.drawable.item_background_1, true));
		mItemBackgroundMaterial = MaterialBuilder.createGui(new Texture[]{itemBackgroundTexture});
		
		Texture separatorTexture = new Texture(contentManager.getTexture2D(R.drawable.buttons_separator, true));
		mButtonsSeparator = MaterialBuilder.createGui(new Texture[]{separatorTexture});
		
		// The one-element texture array still holds null at this point, so this material shows no
		// image until its texture slot is filled.
		mTitleMaterial = MaterialBuilder.createGui(new Texture[1]);
		
		// The first tick happens in onEnter. That gives the first frame's rotation a start point.
		mStopwatch = new Stopwatch();
	}
	
	// Menu gesture tests
	protected static boolean testButton(float x, float y, float w, float h, float buttonWidth, float buttonMarginX)
	{
		// The rectangle is centred at (buttonMarginX, -0.81), with half-extents buttonWidth and
		// BUTTON_HEIGHT. For example, on a 1000x500 surface a touch at (410, 452) maps to (-0.18,
		// -0.808), which hits any button centred at -0.18.
		return test(x, y, w, h, buttonMarginX, BUTTON_MARGIN_Y, buttonWidth, BUTTON_HEIGHT);
	}
	
	@Override
	public void onPause()
	{
	}
	
	@Override
	public void onResume()
	{
	}
	
	@Override
	public void onDestroy()
	{
		// Stops the simulation that onEnter started.
		mPoolPhysicsManager.stop();
	}
	
	@Override
	public void onEnter(View oldView)
	{
		/**
		 * Setup graphics based on menu
		 */
		
		// Camera
		PoolGraphicsManager poolGraphicsManager = mSurfaceView.getGraphicsManager();
		
		// When moving from one menu to another, the camera is not reset, so the ongoing rotation
		// carries on without a jump.
		if(!(oldView instanceof MenuView))
		{
			Camera camera = poolGraphicsManager.getCamera();
			camera.VMatrix.setLookAt(40, 30, 100, -40, 0, 0, Constants.UP_VECTOR[0], Constants.UP_VECTOR[1], Constants.UP_VECTOR[2]);
			camera.update();
		}
		
		poolGraphicsManager.setTableMaterial(poolGraphicsManager.getTableMaterialNoPockets());
		
		GUI gui = poolGraphicsManager.getGUI();
		
		// Clearing first drops the previous view's quads before this menu queues its own.
		gui.clear();
		gui.showNext(mBackgroundMaterial);
		
		gui.showNext(mItemBackgroundMaterial, TITLE_WIDTH, TITLE_HEIGHT, TITLE_MARGIN_X, TITLE_MARGIN_Y);
		// The title uses the same size and position as the backing quad queued just before it.
		gui.showNext(mTitleMaterial, TITLE_WIDTH, TITLE_HEIGHT, TITLE_MARGIN_X, TITLE_MARGIN_Y);
		
		/**
		 * Physics simulation
		 */
		
		// Balls
		Random random = new Random();
		PoolBall[] balls = mPoolPhysicsManager.getBalls();
		Mesh[] graphicBalls = poolGraphicsManager.getBalls();

		// Null slots in the ball array are skipped. Meshes are indexed by ball number, not by
		// array position.
		for(PoolBall b : balls)
		{
			if(b != null)
			{
				graphicBalls[b.getNumber()].show();
				
				// Each component is -200 + nextFloat() * 400, which is uniform in [-200, 200).
				b.setVelocity(
						MIN_EXPLOSION_SPEED + random.nextFloat() * EXPLOSION_SPEED,
						MIN_EXPLOSION_SPEED + random.nextFloat() * EXPLOSION_SPEED,
						MIN_EXPLOSION_SPEED + random.nextFloat() * EXPLOSION_SPEED);
			}
		}
		
		// Start physics simulation
		mPoolPhysicsManager.start(this);
		
		// Start stopwatch
		mStopwatch.tick();
	}
	
	@Override
	public void onLeave()
	{
	}
	
	@Override
	public boolean onDown(float x, float y)
	{
		return false;
	}
	
	@Override
	public void onUp(float x, float y)
	{
	}
	
	@Override
	public void onTap(float x, float y)
	{
	}
	
	@Override
	public void onDrag1(float x, float y, float dx, float dy)
	{
	}
	
	@Override
	public void onZoom(float z)
	{
	}
	
	@Override
	public boolean onBackPressed()
	{
		playMenuClick();
		// Plays the click but returns false, leaving the back event unhandled by this view.
		return false;
	}
	
	@Override
	public boolean onMenuPressed()
	{
		mSurfaceView.showSettingsMenu();
		// Returns true to report the menu key as handled.
		return true;
	}
	
	@Override
	public void onDrawFrame()
	{
		PoolGraphicsManager graphicsManager = mSurfaceView.getGraphicsManager();
		PoolBall[] physicBalls = mPoolPhysicsManager.getBalls();
		Mesh[] graphicBalls = graphicsManager.getBalls();
		
		for(PoolBall b : physicBalls)
		{
			if(b != null)
			{
				// Copies the simulated pose onto the mesh whose index is the ball's number, and
				// skips null slots as onEnter does.
				graphicBalls[b.getNumber()].setLocation(b.getLocation());
				graphicBalls[b.getNumber()].setOrientation(b.getOrientation());
			}
		}
		
		Camera camera = graphicsManager.getCamera();
		camera.rotate(mStopwatch.tick() * ROTATION_SPEED, Constants.UP_VECTOR[0], Constants.UP_VECTOR[1], Constants.UP_VECTOR[2]);
		camera.update();
	}
	
	@Override
	public void onBallOutside(PoolBall poolBall)
	{
	}
	
	@Override
	public void onBallCollision(Collision collision)
	{
	}
	
	@Override
	public void onWallCollision(Collision collision)
	{
		// angle, axisX, axisY and axisZ
		float angle = 0f;
		float axisX = 0f;
		float axisY = 0f;
		float axisZ = 0f;
		float[] ballVelocity = collision.A.getVelocity();
		float velocityFactor;
		
		// The non-zero axis of the wall normal picks the decal's rotation and the velocity
		// component used for scale. An x wall gets 90 degrees about Y, a y wall gets 90 degrees
		// about X, and otherwise the angle stays 0 about Z.
		if(collision.Normal[0] != 0f)
		{ 
			angle = 90f; 
			axisY = 1f; 
			velocityFactor = ballVelocity[0];
		}
		else if(collision.Normal[1] != 0f)
		{ 
			angle = 90f;
			axisX = 1f;
			velocityFactor = ballVelocity[1];
		}
		else
		{ 
			axisZ = 1f;
			velocityFactor = ballVelocity[2];
		}
		
		// Scale grows linearly with impact speed. For example, |v| = 200 gives 0.125 + 200 *
		// 0.000875 = 0.3.
		velocityFactor = DECAL_MIN_SCALE + Math.abs(velocityFactor) * DECAL_SCALE;
		
		// x, y and z
		float[] ballLocation = collision.A.getLocation();
		float radius = collision.A.getRadius();
		// The decal sits one radius from the ball centre against the normal, on the ball's surface
		// on the wall side.
		float x = ballLocation[0] - radius * collision.Normal[0];
		float y = ballLocation[1] - radius * collision.Normal[1];
		float z = ballLocation[2] - radius * collision.Normal[2];
		
		mSurfaceView.getGraphicsManager().putNextTableDecal(DECAL_LIFE_TIME, x, y, z, angle, axisX, axisY, axisZ, velocityFactor);
	}
	
	@Override
	public void onSimulationStopped()
	{
	}
	
	// Builders
	protected void setSeparator(GUI gui, float x)
	{
		// The separator is centred at x on the button row and is not stretched.
		gui.showNextNoStretch(mButtonsSeparator, SEPARATOR_WIDTH, SEPARATOR_HEIGHT, x, BUTTON_MARGIN_Y);
	}
	
	protected void setButton(GUI gui, Material buttonIcon, Material buttonText, float buttonWidth, float buttonMarginX)
	{
		// Queues three quads in order, all centred at buttonMarginX: the backing at the button
		// row, the icon at -0.76, and the text strip at -0.93 below the button.
		gui.showNext(mItemBackgroundMaterial, buttonWidth, BUTTON_HEIGHT, buttonMarginX, BUTTON_MARGIN_Y);
		gui.showNextNoStretch(buttonIcon, BUTTON_ICON_SIZE, BUTTON_ICON_SIZE, buttonMarginX, BUTTON_ICON_MARGIN_Y);
		gui.showNext(buttonText, buttonWidth, BUTTON_TEXT_HEIGHT, buttonMarginX, BUTTON_TEXT_MARGIN_Y);
	}
}
