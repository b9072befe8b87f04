/*
 * Builds the menu views and the background ball simulation they share. One PoolPhysicsManager, set
 * up with an inside-out box, the eight-ball rack and zero friction on every ball, is passed to all
 * three menus. The menus are chained: the main menu holds the play-mode menu, which holds the
 * online menu. Pause, resume and destroy calls go only to the play-mode and main menus.
 */
package com.fenbefen.starpool.views;

import com.fenbefen.starpool.SurfaceView;
import com.fenbefen.starpool.eightball.EightBallGameDriver;
import com.fenbefen.starpool.physics.InsideOutBox;
import com.fenbefen.starpool.physics.PoolBall;
import com.fenbefen.starpool.physics.PoolPhysicsManager;
import com.fenbefen.starpool.views.menus.MainMenuView;
import com.fenbefen.starpool.views.menus.OnlineMenuView;
import com.fenbefen.starpool.views.menus.PlayModeMenuView;

public class MenuFactory {
	private final MainMenuView mMainMenuView;
	private final PlayModeMenuView mPlayModeMenuView;
	private final OnlineMenuView mOnlineMenuView;

	public MenuFactory(SurfaceView surfaceView) {
		// create a new scifi box for background ball move
		InsideOutBox insideOutBox = new InsideOutBox(//
				127f, // width
				254, // length
				127f, // height
				1 / 16f);
		// create physics for the background moving balls
		PoolPhysicsManager poolPhysicsManager = new PoolPhysicsManager(//
				PoolBall.RADIUS, // ball radius
				EightBallGameDriver.RACK_EIGHT, // rack
				insideOutBox);

		// set all balls to 0 friction
		for (PoolBall ball : poolPhysicsManager.getBalls()) {
			// The loop does not check for null entries, unlike the loops in GameView.
			ball.setFriction(0f);
		}

		// create the different menus
		mOnlineMenuView = new OnlineMenuView(surfaceView, poolPhysicsManager);
		// The online menu is built first because the play-mode menu needs it, and the main menu
		// needs the play-mode menu.
		mPlayModeMenuView = new PlayModeMenuView(surfaceView, //
				poolPhysicsManager, mOnlineMenuView);
		mMainMenuView = new MainMenuView(surfaceView, //
				poolPhysicsManager, mPlayModeMenuView);
	}

	public void onPause() {
		mPlayModeMenuView.onPause();
		mMainMenuView.onPause();
	}

	public void onResume() {
		mPlayModeMenuView.onResume();
		mMainMenuView.onResume();
	}

	public void onDestroy() {
		mPlayModeMenuView.onDestroy();
		mMainMenuView.onDestroy();
	}

	/**
	 * Returns the top of the menu chain.
	 */
	public MainMenuView getMainMenuView() {
		return mMainMenuView;
	}
}
