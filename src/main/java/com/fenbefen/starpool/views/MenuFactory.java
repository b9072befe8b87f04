package com.fenbefen.starpool.views;

import com.fenbefen.starpool.SurfaceView;
import com.fenbefen.starpool.eightball.EightBallGameDriver;
import com.fenbefen.starpool.physics.InsideOutBox;
import com.fenbefen.starpool.physics.PoolBall;
import com.fenbefen.starpool.physics.PoolPhysicsManager;
import com.fenbefen.starpool.views.menus.MainMenuView;
import com.fenbefen.starpool.views.menus.OnlineMenuView;
import com.fenbefen.starpool.views.menus.PlayModeMenuView;

/**
 * Builds the menu views, which all share one physics scene of balls moving in the background.
 */
public class MenuFactory {
	private final MainMenuView mMainMenuView;
	private final PlayModeMenuView mGameModeMenuView;
	private final OnlineMenuView mOnlineMenuView;

	public MenuFactory(SurfaceView surfaceView) {
		// create a new scifi box for background ball move
		InsideOutBox insideOutBox = new InsideOutBox(//
				127f, // width
				254, // height
				127f, // length
				1 / 16f);
		// create physics for the background moving balls
		PoolPhysicsManager poolPhysicsManager = new PoolPhysicsManager(//
				5.71f, // ball radius
				EightBallGameDriver.RACK_EIGHT, // rack
				insideOutBox);

		// set all balls to 0 friction
		for (PoolBall ball : poolPhysicsManager.getBalls()) {
			ball.setFriction(0f);
		}

		// create the different menus
		mOnlineMenuView = new OnlineMenuView(surfaceView, poolPhysicsManager);
		mGameModeMenuView = new PlayModeMenuView(surfaceView, //
				poolPhysicsManager, mOnlineMenuView);
		mMainMenuView = new MainMenuView(surfaceView, //
				poolPhysicsManager, mGameModeMenuView);
	}

	public void onPause() {
		mGameModeMenuView.onPause();
		mMainMenuView.onPause();
	}

	public void onResume() {
		mGameModeMenuView.onResume();
		mMainMenuView.onResume();
	}

	public void onDestroy() {
		mGameModeMenuView.onDestroy();
		mMainMenuView.onDestroy();
	}

	public MainMenuView getMainMenuView() {
		return mMainMenuView;
	}
}
