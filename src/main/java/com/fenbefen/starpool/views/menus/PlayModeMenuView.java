/*
 * Second-level menu that offers single-player, two-player and online buttons for a game type
 * supplied by MainMenuView. setActive(GameType) stores the type, picks the matching title texture
 * and activates the menu; it throws a RuntimeException for any type other than eight-ball or
 * nine-ball. The two local modes build their players from string resources and start a game
 * immediately, passing a random boolean as startGame's second argument. The online button instead
 * goes through PlayServicesManager.signIn and activates the injected OnlineMenuView from its
 * callback. onEnter remembers the MainMenuView it came from so the back key can return there.
 */
package com.fenbefen.starpool.views.menus;

import android.annotation.SuppressLint;

import com.fenbefen.starpool.R;
import com.fenbefen.starpool.SurfaceView;
import com.fenbefen.starpool.content.ContentManager;
import com.fenbefen.starpool.game.AIPlayer;
import com.fenbefen.starpool.game.GameType;
import com.fenbefen.starpool.game.LocalPlayer;
import com.fenbefen.starpool.game.Player;
import com.fenbefen.starpool.graphics.Camera;
import com.fenbefen.starpool.graphics.GUI;
import com.fenbefen.starpool.graphics.PoolGraphicsManager;
import com.fenbefen.starpool.graphics.materials.Material;
import com.fenbefen.starpool.graphics.materials.MaterialBuilder;
import com.fenbefen.starpool.graphics.materials.Texture;
import com.fenbefen.starpool.physics.PoolPhysicsManager;
import com.fenbefen.starpool.views.MenuView;
import com.fenbefen.starpool.views.View;

import java.util.Random;

public class PlayModeMenuView extends MenuView
{
    // aspect ratio of the text on the options
    private static final float TEXT_ASPECT_RATIO = 2.5520835f;

    /**
     * Stored by setActive(GameType) and passed on to startGame or to the online menu; it is read
     * when a button is tapped, not when the menu is built.
     */
    private GameType mGameType;
    /**
     * Set in onEnter only when arriving from a MainMenuView and used by onBackPressed; null until
     * such an entry has happened.
     */
    private View mParentView;

    private final OnlineMenuView mOnlineMenuView;

    /**
     * Both titles are rendered once in the constructor and only swapped into the title material by
     * setActive, so changing game type renders no new text.
     */
    private final Texture mEightBallTitle;
    private final Texture mNineBallTitle;

    private final Material mSinglePlayerIcon;
    private final Material mSinglePlayerText;
    private final Material mTwoPlayersIcon;
    private final Material mTwoPlayersText;
    private final Material mOnlineIcon;
    private final Material mOnlineText;

    @SuppressLint("ShowToast")
    public PlayModeMenuView(SurfaceView surfaceView, PoolPhysicsManager poolPhysicsManager,
                            OnlineMenuView onlineMenuView)
    {
        super(surfaceView, poolPhysicsManager);

        mOnlineMenuView = onlineMenuView;

        PoolGraphicsManager graphicsManager = mSurfaceView.getGraphicsManager();
        ContentManager contentManager = graphicsManager.getContentManager();

        mEightBallTitle = graphicsManager.loadText(R.string.eightBallTitle,
                                                                      TITLE_ASPECT_RATIO);
        mNineBallTitle = graphicsManager.loadText(R.string.nineBallTitle,
                                                                     TITLE_ASPECT_RATIO);

        Texture singlePlayer = new Texture(contentManager.getTexture2D(R.drawable.solo, true));
        mSinglePlayerIcon = MaterialBuilder.createGui(new Texture[]{singlePlayer});

        singlePlayer = graphicsManager.loadText(R.string.solo, TEXT_ASPECT_RATIO);
        mSinglePlayerText = MaterialBuilder.createGui(new Texture[]{singlePlayer});

        Texture twoPlayer = new Texture(contentManager.getTexture2D(R.drawable.one_on_one, true));
        mTwoPlayersIcon = MaterialBuilder.createGui(new Texture[]{twoPlayer});

        twoPlayer = graphicsManager.loadText(R.string.oneVsOne, TEXT_ASPECT_RATIO);
        mTwoPlayersText = MaterialBuilder.createGui(new Texture[]{twoPlayer});

        Texture online = new Texture(contentManager.getTexture2D(R.drawable.online, true));
        mOnlineIcon = MaterialBuilder.createGui(new Texture[]{online});

        online = graphicsManager.loadText(R.string.online, TEXT_ASPECT_RATIO);
        mOnlineText = MaterialBuilder.createGui(new Texture[]{online});
    }

    public void setActive(GameType gameType)
    {
        mGameType = gameType;
        // Only EIGHT_BALL and NINE_BALL have titles. Any other value throws before
        // super.setActive(), so the menu is not activated even though mGameType has already been
        // overwritten. A null type throws NullPointerException from the switch itself.
        switch(gameType)
        {
            case EIGHT_BALL:
                mTitleMaterial.setTexture(0, mEightBallTitle);
                break;
            case NINE_BALL:
                mTitleMaterial.setTexture(0, mNineBallTitle);
                break;
            default:
                throw new RuntimeException("Invalid game type specified: " + gameType);
        }

        super.setActive();
    }

    @Override
    public void onEnter(View oldView)
    {
        // Buttons are added in the same left-to-right pattern as the other menus; their width and
        // margin constants must stay in step with onDown and onTap.
        super.onEnter(oldView);

        PoolGraphicsManager graphicsManager = mSurfaceView.getGraphicsManager();
        GUI gui = graphicsManager.getGUI();
        setButton(gui, mSinglePlayerIcon, mSinglePlayerText, BUTTON_WIDTH_3, BUTTON_MARGIN_X_1_3);
        setSeparator(gui, SEPARATOR_MARGIN_X_1_3);
        setButton(gui, mTwoPlayersIcon, mTwoPlayersText, BUTTON_WIDTH_3, BUTTON_MARGIN_X_2_3);
        setSeparator(gui, SEPARATOR_MARGIN_X_2_3);
        setButton(gui, mOnlineIcon, mOnlineText, BUTTON_WIDTH_3, BUTTON_MARGIN_X_3_3);

        // if the transition started from a valid view, update the parent view
        if(oldView instanceof MainMenuView)
        {
            // Entering from any other view, such as OnlineMenuView, leaves the recorded parent
            // untouched.
            mParentView = oldView;
        }
    }

    @Override
    public boolean onDown(float x, float y)
    {
        Camera camera = mSurfaceView.getGraphicsManager().getCamera();
        // True when the point lies in any of the three button areas, testing left to right and
        // stopping at the first hit.
        return testButton(x, y, camera.getScreenWidth(), camera.getScreenHeight(),
                          BUTTON_WIDTH_3, BUTTON_MARGIN_X_1_3) ||
                testButton(x, y, camera.getScreenWidth(), camera.getScreenHeight(),
                           BUTTON_WIDTH_3, BUTTON_MARGIN_X_2_3) ||
                testButton(x, y, camera.getScreenWidth(), camera.getScreenHeight(),
                           BUTTON_WIDTH_3, BUTTON_MARGIN_X_3_3);
    }

    @Override
    public void onTap(float x, float y)
    {
        Camera camera = mSurfaceView.getGraphicsManager().getCamera();

        if(testButton(x, y, camera.getScreenWidth(),  camera.getScreenHeight(),
                      BUTTON_WIDTH_3, BUTTON_MARGIN_X_1_3))
        {
            // Both local modes stop physics before starting the game; the online path leaves that
            // to OnlineMenuView's game-start callback.
            mPoolPhysicsManager.stop();
            playMenuClick();
            Player localPlayer = new LocalPlayer(mSurfaceView.getResources().getString(R.string.Player));
            // The AI player also receives the settings manager, while the local player gets only
            // its display name from string resources.
            Player aiPlayer = new AIPlayer(mSurfaceView.getResources().getString(R.string.Computer), mSurfaceView.getSettingsManager());
            Random rand = new Random();

            // rand.nextBoolean() fills startGame's second argument, the slot OnlineMenuView fills
            // with isOnlinePlayerTurn, so true and false are equally likely.
            mSurfaceView.startGame(mGameType, rand.nextBoolean(), localPlayer, aiPlayer);
        }
        else if(testButton(x, y, camera.getScreenWidth(),  camera.getScreenHeight(),
                           BUTTON_WIDTH_3, BUTTON_MARGIN_X_2_3))
        {
            mPoolPhysicsManager.stop();
            playMenuClick();
            // Same call shape as single player, but with two LocalPlayer objects named from the
            // Player_1 and Player_2 strings.
            Player localPlayer1 = new LocalPlayer(mSurfaceView.getResources().getString(R.string.Player_1));
            Player localPlayer2 = new LocalPlayer(mSurfaceView.getResources().getString(R.string.Player_2));
            Random rand = new Random();

            mSurfaceView.startGame(mGameType, rand.nextBoolean(), localPlayer1, localPlayer2);
        }
        else if(testButton(x, y, camera.getScreenWidth(),  camera.getScreenHeight(),
                           BUTTON_WIDTH_3, BUTTON_MARGIN_X_3_3))
        {
            playMenuClick();

            // The online menu is not activated here; only the Runnable given to signIn does it,
            // and it reads mGameType at the time it runs.
            mSurfaceView.getPlayServicesManager().signIn(new Runnable()
            {
                @Override
                public void run()
                {
                    mOnlineMenuView.setActive(mGameType);
                }
            });
        }
    }

    @Override
    public boolean onBackPressed()
    {
        playMenuClick();
        // Relies on mParentView having been recorded by an earlier onEnter from MainMenuView; true
        // is returned after switching back to it.
        mParentView.setActive();
        return true;
    }
}
