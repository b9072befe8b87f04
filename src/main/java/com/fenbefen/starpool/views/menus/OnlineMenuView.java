/*
 * Shows the online menu for a game type chosen earlier, with quick-match, sign-out and options
 * buttons laid out and hit-tested like the other three-button menus. setActive(GameType) stores
 * the type that a quick match turns into variant flags and that the game-start callback later
 * passes to startGame. onEnter records the PlayModeMenuView it came from as mParentView, and both
 * sign-out and the back key return to it. A quick match wraps a listener in a Session and hands it
 * to PlayServicesManager. That listener later either stops physics and starts the game, or shows a
 * game-over dialog when the opponent leaves.
 */
package com.fenbefen.starpool.views.menus;

import com.fenbefen.starpool.R;
import com.fenbefen.starpool.SurfaceView;
import com.fenbefen.starpool.content.ContentManager;
import com.fenbefen.starpool.game.GameType;
import com.fenbefen.starpool.game.OnlinePlayer;
import com.fenbefen.starpool.game.RemotePlayer;
import com.fenbefen.starpool.graphics.Camera;
import com.fenbefen.starpool.graphics.GUI;
import com.fenbefen.starpool.graphics.PoolGraphicsManager;
import com.fenbefen.starpool.graphics.materials.Material;
import com.fenbefen.starpool.graphics.materials.MaterialBuilder;
import com.fenbefen.starpool.graphics.materials.Texture;
import com.fenbefen.starpool.managers.PlayServicesManager;
import com.fenbefen.starpool.online.IGameEventsListener;
import com.fenbefen.starpool.online.Session;
import com.fenbefen.starpool.physics.PoolPhysicsManager;
import com.fenbefen.starpool.views.MenuView;
import com.fenbefen.starpool.views.View;

public class OnlineMenuView extends MenuView
{
    // aspect ratio of the text on the options
    private static final float TEXT_ASPECT_RATIO = 2.0416667f;

    /**
     * Variant bits passed to startQuickGame, one per game type: 1 << 16 is 65536 and 1 << 17 is
     * 131072, so they never overlap each other or the low bit that onTap ORs in.
     */
    public static final int VARIANT_EIGHT_BALL = 1 << 16;
    public static final int VARIANT_NINE_BALL = 1 << 17;

    /**
     * Set only through setActive(GameType); read both when a quick match is requested and again
     * when its game starts.
     */
    private GameType mGameType;
    /**
     * Target of sign-out and back; assigned only in onEnter when arriving from a PlayModeMenuView,
     * so it is null until such an entry has happened.
     */
    private View mParentView;
    private final Material mQuickMatchIcon;
    private final Material mQuickMatchText;
    private final Material mSignOutIcon;
    private final Material mSignOutText;
    private final Material mOptionsIcon;
    private final Material mOptionsText;

    public OnlineMenuView(SurfaceView surfaceView, PoolPhysicsManager poolPhysicsManager)
    {
        super(surfaceView, poolPhysicsManager);

        PoolGraphicsManager graphicsManager = mSurfaceView.getGraphicsManager();
        ContentManager contentManager = graphicsManager.getContentManager();

        Texture title = graphicsManager.loadText(R.string.onlineTitle,
                                                 TITLE_ASPECT_RATIO);
        mTitleMaterial.setTexture(0, title);

        Texture quickMatch = new Texture(contentManager.getTexture2D(R.drawable.quick_match, true));
        mQuickMatchIcon = MaterialBuilder.createGui(new Texture[]{quickMatch});

        quickMatch = graphicsManager.loadText(R.string.quickMatch, TEXT_ASPECT_RATIO);
        mQuickMatchText = MaterialBuilder.createGui(new Texture[]{quickMatch});

        Texture signOut = new Texture(contentManager.getTexture2D(R.drawable.sign_out, true));
        mSignOutIcon = MaterialBuilder.createGui(new Texture[]{signOut});

        signOut = graphicsManager.loadText(R.string.signOut, TEXT_ASPECT_RATIO);
        mSignOutText = MaterialBuilder.createGui(new Texture[]{signOut});

        Texture options = new Texture(contentManager.getTexture2D(R.drawable.options, true));
        mOptionsIcon = MaterialBuilder.createGui(new Texture[]{options});

        options = graphicsManager.loadText(R.string.options, TEXT_ASPECT_RATIO);
        mOptionsText = MaterialBuilder.createGui(new Texture[]{options});
    }

    @Override
    public void onEnter(View oldView)
    {
        super.onEnter(oldView);

        PoolGraphicsManager graphicsManager = mSurfaceView.getGraphicsManager();
        GUI gui = graphicsManager.getGUI();
        setButton(gui, mQuickMatchIcon, mQuickMatchText, BUTTON_WIDTH_3, BUTTON_MARGIN_X_1_3);
        setSeparator(gui, SEPARATOR_MARGIN_X_1_3);
        setButton(gui, mSignOutIcon, mSignOutText, BUTTON_WIDTH_3, BUTTON_MARGIN_X_2_3);
        setSeparator(gui, SEPARATOR_MARGIN_X_2_3);
        setButton(gui, mOptionsIcon, mOptionsText, BUTTON_WIDTH_3, BUTTON_MARGIN_X_3_3);

        // if the transition started from a valid view, update the parent view
        if(oldView instanceof PlayModeMenuView)
        {
            // Entering from any other view keeps the earlier parent, so back still leads to the
            // play-mode menu.
            mParentView = oldView;
        }
    }

    public void setActive(GameType gameType)
    {
        // The type is stored before super.setActive() so it is in place for every tap this menu
        // handles afterwards.
        mGameType = gameType;

        super.setActive();
    }

    @Override
    public boolean onDown(float x, float y)
    {
        Camera camera = mSurfaceView.getGraphicsManager().getCamera();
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
            playMenuClick();
            // Any type other than EIGHT_BALL picks the nine-ball bit, including null when
            // setActive(GameType) was never called.
            int flags = (mGameType == GameType.EIGHT_BALL) ? VARIANT_EIGHT_BALL : VARIANT_NINE_BALL;

            PlayServicesManager playServicesManager = mSurfaceView.getPlayServicesManager();
            // The session calls this listener back later; onGameStart reads mGameType at that
            // moment, not at the tap, so a setActive call in between changes which game starts.
            Session session = new Session(playServicesManager, new IGameEventsListener() {
                @Override
                public void onGameStart(boolean isOnlinePlayerTurn, OnlinePlayer onlinePlayer, RemotePlayer remotePlayer)
                {
                    // Physics is stopped only here, once a match has actually started, not when
                    // the quick match is requested.
                    mPoolPhysicsManager.stop();
                    mSurfaceView.startGame(mGameType, isOnlinePlayerTurn, onlinePlayer, remotePlayer);
                }

                @Override
                public void onOpponentLeft()
                {
                    mSurfaceView.showGameOverDialog(mSurfaceView.getResources().getString(R.string.OpponentLeft));
                }
            });
            // The variant bit is combined with 1, giving 65536 | 1 = 65537 for eight-ball and
            // 131072 | 1 = 131073 for nine-ball.
            playServicesManager.startQuickGame(flags | 1, session);
        }
        else if(testButton(x, y, camera.getScreenWidth(),  camera.getScreenHeight(),
                           BUTTON_WIDTH_3, BUTTON_MARGIN_X_2_3))
        {
            playMenuClick();
            // After signing out, control goes straight back to the recorded parent menu, which
            // needs mParentView to have been set by an earlier onEnter.
            mSurfaceView.getPlayServicesManager().signOut();
            mParentView.setActive();
        }
        else if(testButton(x, y, camera.getScreenWidth(),  camera.getScreenHeight(),
                           BUTTON_WIDTH_3, BUTTON_MARGIN_X_3_3))
        {
            // Options defers to the SurfaceView's settings menu rather than to another MenuView.
            mSurfaceView.showSettingsMenu();
        }
    }

    @Override
    public boolean onBackPressed()
    {
        playMenuClick();
        // A quick match still waiting is withdrawn, so it cannot pair once this menu is left.
        mSurfaceView.getPlayServicesManager().leaveRoom();
        // Like sign-out, this depends on mParentView having been recorded; true is returned after
        // switching back to it.
        mParentView.setActive();
        return true;
    }
}
