package com.fenbefen.starpool;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.fenbefen.starpool.audio.AudioManager;
import com.fenbefen.starpool.eightball.EightBallGameDriver;
import com.fenbefen.starpool.eightball.OpenTableGameState;
import com.fenbefen.starpool.game.GameDriver;
import com.fenbefen.starpool.game.GameType;
import com.fenbefen.starpool.game.Player;
import com.fenbefen.starpool.graphics.PoolGraphicsManager;
import com.fenbefen.starpool.managers.PlayServicesManager;
import com.fenbefen.starpool.managers.RateManager;
import com.fenbefen.starpool.managers.SettingsManager;
import com.fenbefen.starpool.nineball.NineBallGameDriver;
import com.fenbefen.starpool.views.GameMasterView;
import com.fenbefen.starpool.views.MenuFactory;
import com.fenbefen.starpool.views.View;

import java.util.Random;

/**
 * <p>
 *  Handles display of the views and user input.
 * </p>
 */
@SuppressLint("ViewConstructor")
public class SurfaceView extends GLSurfaceView {

    private enum UserAction {
        NONE,
        TAP,
        DRAG_1,
        DRAG_2
    }

    private final MainActivity mActivity;
    private final AlertDialog mGameOverDialog;
    private final Toast mInformationToast;
    private final Toast mErrorToast;
    private final AudioManager mAudioManager;
    private final PoolGraphicsManager mPoolGraphicsManager;
    private MenuFactory mMenuFactory;
    private UserAction mAction;
    private float mLastX;
    private float mLastY;
    private float mLastDistance;
    private View mActiveView;
    /**
     * Stays 0 until setSensitivity is called, and at 0 every drag and zoom delta is 0.
     */
    private float mSensitivity;

    @SuppressLint("ShowToast")
    public SurfaceView(MainActivity activity) {
        super(activity);
        mActivity = activity;
        // The GLES 2 context version must be set before setRenderer is called.
        setEGLContextClientVersion(2);
        // This dialog is created once and reused for every game over, and its dismiss listener
        // returns to the main menu.
        mGameOverDialog = new AlertDialog.Builder(getContext())
                .setTitle(R.string.Game_Over)
                .setNegativeButton(android.R.string.ok, null)
                .create();
        mGameOverDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                boolean showRateMessage = mActivity.getSettingsManager().shouldDisplayRateMessage();
                // The interstitial is skipped when the rate prompt will appear, so the two never
                // stack.
                leaveToMainMenu(!showRateMessage);
                if (showRateMessage) {
                    showRateMessage();
                }
            }
        });
        mInformationToast = new Toast(getContext());
        mInformationToast.setDuration(Toast.LENGTH_SHORT);
        LayoutInflater inflater = mActivity.getLayoutInflater();
        android.view.View layout = inflater.inflate(R.layout.information_toast,
                (ViewGroup) findViewById(R.id.toast_layout_root));
        mInformationToast.setView(layout);
        mErrorToast = new Toast(getContext());
        mErrorToast.setDuration(Toast.LENGTH_SHORT);
        layout = inflater.inflate(R.layout.error_toast,
                (ViewGroup) findViewById(R.id.toast_layout_root));
        mErrorToast.setView(layout);
        mAudioManager = new AudioManager(getContext());
        mAudioManager.enableMusic(mActivity.getSettingsManager().isMusicEnabled());
        mAudioManager.enableSound(mActivity.getSettingsManager().isSoundEnabled());
        mAudioManager.playMusic(R.raw.snd_background);
        mPoolGraphicsManager = new PoolGraphicsManager(this);
        // The renderer is set once, after the graphics manager exists.
        super.setRenderer(mPoolGraphicsManager);
        // Sensitivity and difficulty are applied through this view, so mSensitivity is set from
        // here on.
        mActivity.getSettingsManager().setSensitivity(this);
        mActivity.getSettingsManager().setDifficulty(this);
        mAction = UserAction.NONE;
    }

    /**
     * Requires at least two pointers in the event; getX(1) throws otherwise. It is only called for
     * POINTER_DOWN and DRAG_2 moves.
     */
    private static float calcFingerDistance(MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return calcDistance(dx, dy);
    }

    private static float calcDistance(float x, float y) {
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Sets sensitivity for views movements and zooms.
     *
     * @param sensitivity the sensitivity
     */
    public void setSensitivity(float sensitivity) {
        mSensitivity = sensitivity;
    }

    /**
     * Shows the settings menu.
     */
    public void showSettingsMenu() {
        mActivity.showSettingsMenu();
    }

    /**
     * Displays an information message to the user.
     *
     * @param message the text of the information message
     */
    public void showInformationMessage(final String message) {
        // Toasts are reused and shown from the UI thread, so any thread may call this helper. A
        // new message replaces the text of the shared view.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TextView text = (TextView) mInformationToast.getView().findViewById(R.id.text);
                text.setText(message);
                mInformationToast.show();
            }
        });
    }

    /**
     * Displays an error message to the user.
     *
     * @param message the text of the error message
     */
    public void showErrorMessage(final String message) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TextView text = (TextView) mErrorToast.getView().findViewById(R.id.text);
                text.setText(message);
                mErrorToast.show();
            }
        });
    }

    /**
     * <p>
     * Displays a dialog asking the user if he really wants to quit the view.
     * </p>
     *
     * @param enableOptions <code>true</code> if the settings menu should be
     *                      enabled, otherwise <code>false</code>
     */
    public void showPauseDialog(boolean enableOptions) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
                .setMessage(R.string.exit_message)
                .setNegativeButton(R.string.resume, null)
                .setPositiveButton(R.string.leave, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        leaveToMainMenu(true);
                    }
                });
        if (enableOptions) {
            builder.setNeutralButton(R.string.Options, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mActivity.showSettingsMenu();
                }
            });
        }
        builder.create().show();
    }

    /**
     * Asks the user whether to open the tutorial address.
     */
    public void showTutorialDialog() {
        new AlertDialog.Builder(getContext())
                .setMessage(R.string.tutorial_message)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mActivity.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse(mActivity.getString(R.string.tutorialAddress))));
                    }
                })
                .setNegativeButton(android.R.string.no, null)
                .create()
                .show();
    }

    /**
     * Displays a dialog display that the current game is over. When the
     * dialog is closed, the user returns to the main menu.
     *
     * @param message the message to be displayed
     */
    public void showGameOverDialog(final String message) {
        // The check runs on the calling thread, before the show is posted to the UI thread.
        if (!mGameOverDialog.isShowing()) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mGameOverDialog.setMessage(message);
                    mGameOverDialog.show();
                }
            });
        }
    }

    /**
     * Displays a message asking the user to rate the application.
     */
    public void showRateMessage() {
        new AlertDialog.Builder(getContext())
                .setMessage(R.string.rate_message)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        RateManager.rate(mActivity);
                    }
                })
                .setNegativeButton(android.R.string.no, null)
                .create()
                .show();
    }

    /**
     * Displays a dialog to select which group of balls the player wants to hit first.
     *
     * @param openTableGameState the open table game state
     */
    public void showSelectBallsGroupDialog(final OpenTableGameState openTableGameState) {
        mActivity.runOnUiThread(new Runnable() {
            @SuppressLint("InflateParams")
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                android.view.View view = mActivity.getLayoutInflater()
                        .inflate(R.layout.dialog_select_balls_group, null);
                builder.setView(view)
                        .setMessage(R.string.selectBallsGroup);
                final AlertDialog alertDialog = builder.create();
                ImageButton imageButtonSolids = (ImageButton) view.findViewById(R.id.imageButtonSolids);
                imageButtonSolids.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View v) {
                        alertDialog.dismiss();
                        openTableGameState.selectSolids();
                    }
                });
                ImageButton imageButtonStripes = (ImageButton) view.findViewById(R.id.imageButtonStripes);
                imageButtonStripes.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View v) {
                        alertDialog.dismiss();
                        openTableGameState.selectStripes();
                    }
                });
                // Back or a touch outside cancels the dialog, and a random group is chosen so the
                // open table always leaves its undecided state. Button clicks dismiss rather than
                // cancel, so this listener does not run after one of them.
                alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        Random random = new Random();
                        if (random.nextBoolean()) {
                            openTableGameState.selectSolids();
                        } else {
                            openTableGameState.selectStripes();
                        }
                    }
                });
                // Leaving this dialog is possible only through a group button or a cancel, and
                // each path selects a group.
                alertDialog.show();
            }
        });
    }

    /**
     * Creates the menus and shows the main menu the first time the surface
     * has changed.
     */
    public void onSurfaceChanged() {
        // Menus are built only on the first surface change; later size changes leave the current
        // view untouched.
        if (mMenuFactory == null) {
            mMenuFactory = new MenuFactory(this);
            mMenuFactory.getMainMenuView().setActive();
        }
    }

    /**
     * Gets the {@link com.fenbefen.starpool.audio.AudioManager AudioManager} of this application.
     *
     * @return returns this application's AudioManager.
     */
    public AudioManager getAudioManager() {
        return mAudioManager;
    }

    /**
     * Gets the {@link com.fenbefen.starpool.graphics.PoolGraphicsManager
     * PoolGraphicsManager} of this application.
     *
     * @return returns this application's PoolGraphicsManager.
     */
    public PoolGraphicsManager getGraphicsManager() {
        return mPoolGraphicsManager;
    }

    /**
     * Gets the {@link com.fenbefen.starpool.managers.SettingsManager SettingsManager}
     * of this application.
     *
     * @return returns this application's SettingsManager.
     */
    public SettingsManager getSettingsManager() {
        return mActivity.getSettingsManager();
    }

    /**
     * Gets the {@link com.fenbefen.starpool.managers.PlayServicesManager
     * PlayServicesManager} of this application.
     *
     * @return returns this application's PlayServicesManager.
     */
    public PlayServicesManager getPlayServicesManager() {
        return mActivity.getPlayServicesManager();
    }

    /**
     * Starts a new game with the given type of game and players.
     *
     * @param gameType  the type of game to be started
     * @param isPlayer1Turn    <code>true</code> if player 1 starts this game
     * @param player1   player 1
     * @param player2   player 2
     */
    public void startGame(final GameType gameType, final boolean isPlayer1Turn, final Player player1, final Player player2) {
        // The driver is created and started on the renderer thread through queueEvent, not on the
        // caller's thread. An unknown game type throws there.
        queueEvent(new Runnable() {
            @Override
            public void run() {
                GameDriver gameDriver;
                switch (gameType) {
                    case EIGHT_BALL:
                        gameDriver = new EightBallGameDriver(SurfaceView.this,
                                isPlayer1Turn, player1, player2);
                        break;
                    case NINE_BALL:
                        gameDriver = new NineBallGameDriver(SurfaceView.this,
                                isPlayer1Turn, player1, player2);
                        break;
                    default:
                        throw new RuntimeException("Invalid game type specified: "
                                + gameType);
                }
                gameDriver.start();
            }
        });
    }

    /**
     * Gets the active {@link com.fenbefen.starpool.views.View View}.
     *
     * @return returns the active {@link com.fenbefen.starpool.views.View View}
     */
    public View getActiveView() {
        return mActiveView;
    }

    /**
     * Sets the given view as the active view.
     *
     * @param view the view to display
     * @throws NullPointerException if <code>view</code> is <code>null</code>
     */
    public void setActiveView(View view) {
        // The order matters: the old view leaves first, then the new view enters knowing its
        // predecessor (null the first time), and only then becomes active.
        if (mActiveView != null) {
            mActiveView.onLeave();
        }
        view.onEnter(mActiveView);
        mActiveView = view;
        // On the first game the tutorial prompt is shown. Otherwise an interstitial is loaded now,
        // so it can be shown when the player leaves to the main menu.
        if (mActiveView instanceof GameMasterView) {
            if (mActivity.getSettingsManager().isFirstGame()) {
                // Dialogs and ad loading are posted to the UI thread.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showTutorialDialog();
                    }
                });
            } else if (!mActivity.getIabManager().isAdsRemoved()) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mActivity.getAdsManager().loadInterstitial();
                    }
                });
            }
        }
    }

    /**
     * <p>
     * Leaves the current view and displays the main menu view.
     * </p>
     *
     * @param showInterstitial if <code>true</code> then an
     *                         interstitial (if available) will be displayed
     */
    private void leaveToMainMenu(boolean showInterstitial) {
        mActivity.getPlayServicesManager().leaveRoom();
        mMenuFactory.getMainMenuView().setActive();
        if (showInterstitial && !mActivity.getIabManager().isAdsRemoved()) {
            mActivity.getAdsManager().showInterstitial();
        }
    }

    @Override
    public void onPause() {
        mAudioManager.pause();
        // Menus may not exist yet if the surface has never changed.
        if (mMenuFactory != null) {
            mMenuFactory.onPause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        mAudioManager.resume();
        if (mMenuFactory != null) {
            mMenuFactory.onResume();
        }
        super.onResume();
    }

    /**
     * Releases the audio and menu resources.
     */
    public void onDestroy() {
        mAudioManager.destroy();
        if (mMenuFactory != null) {
            mMenuFactory.onDestroy();
        }
    }

    /**
     * <p>Called when the back button is pressed.</p>
     *
     * @return returns <code>true</code> if the event was consumed.
     */
    public boolean onBackPressed() {
        // Returns false when no view is active, leaving the back press to the caller.
        return (mActiveView != null) && mActiveView.onBackPressed();
    }

    /**
     * <p>Called when the menu button is pressed.</p>
     *
     * @return returns <code>true</code> if the event was consumed.
     */
    public boolean onMenuPressed() {
        return (mActiveView != null) && mActiveView.onMenuPressed();
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Masking strips the pointer index bits, so POINTER_DOWN and POINTER_UP match whichever
        // finger caused them.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                mLastY = event.getY();
                if (mActiveView != null) {
                    // The view decides the gesture: true from onDown means a tap, false means a
                    // one-finger drag.
                    mAction = mActiveView.onDown(mLastX, mLastY)
                            ? UserAction.TAP : UserAction.DRAG_1;
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger always switches to zoom, even in the middle of a tap or drag.
                mAction = UserAction.DRAG_2;
                // The midpoint is stored, but DRAG_2 moves only use the finger distance.
                mLastX = 0.5f * (event.getX(0) + event.getX(1)); // midpoint of the two fingers
                mLastY = 0.5f * (event.getY(0) + event.getY(1)); // midpoint of the two fingers
                mLastDistance = calcFingerDistance(event);
                break;
            case MotionEvent.ACTION_MOVE:
                switch (mAction) {
                    case DRAG_1:
                        float newX;
                        float newY;

                        newX = event.getX();
                        newY = event.getY();
                        if (mActiveView != null) {
                            // Deltas are scaled by sensitivity. For example, moving from x 100 to
                            // 130 with sensitivity 2 passes dx 60.
                            mActiveView.onDrag1(newX, newY,
                                    (newX - mLastX) * mSensitivity,
                                    (newY - mLastY) * mSensitivity);
                        }
                        mLastX = newX;
                        mLastY = newY;
                        break;
                    case DRAG_2:
                        // distance between the two fingers
                        float newDistance = calcFingerDistance(event);

                        if (mActiveView != null) {
                            // Spreading the fingers gives a negative value. For example, last 200,
                            // new 250 and sensitivity 0.5 give -25.
                            mActiveView.onZoom((mLastDistance - newDistance) * mSensitivity);
                        }
                        mLastDistance = newDistance;
                        break;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mActiveView != null) {
                    mActiveView.onUp(event.getX(), event.getY());
                    // TAP survives MOVE events, so a tap fires even if the finger moved. It is
                    // lost only when a second finger went down in between.
                    if (mAction == UserAction.TAP) {
                        mActiveView.onTap(event.getX(), event.getY());
                    }
                }
            // ACTION_UP deliberately falls through so that lifting the last finger also resets the
            // gesture to NONE.
            case MotionEvent.ACTION_POINTER_UP:
                // With NONE, later MOVE events do nothing until the next ACTION_DOWN. After a
                // two-finger zoom, the remaining finger therefore neither drags nor taps when
                // lifted.
                mAction = UserAction.NONE;
                break;
        }
        // Every touch is consumed so the view keeps receiving the rest of the gesture.
        return true;
    }
}
