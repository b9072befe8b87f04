/*
 * Builds the top-level menu with three buttons: eight-ball, nine-ball and options. Each button
 * pairs an icon material loaded from a drawable with a text material rendered from a string
 * resource. The constructor creates every material once, and onEnter lays them out in the GUI with
 * separators between them each time the menu is entered. onDown and onTap hit-test the same three
 * width and margin pairs used in onEnter, so any layout change must be made in all three methods.
 * The first two buttons hand a game type to the injected PlayModeMenuView, and the third asks the
 * SurfaceView for the settings menu.
 */
package com.fenbefen.starpool.views.menus;

import com.fenbefen.starpool.R;
import com.fenbefen.starpool.SurfaceView;
import com.fenbefen.starpool.content.ContentManager;
import com.fenbefen.starpool.game.GameType;
import com.fenbefen.starpool.graphics.Camera;
import com.fenbefen.starpool.graphics.GUI;
import com.fenbefen.starpool.graphics.PoolGraphicsManager;
import com.fenbefen.starpool.graphics.materials.Material;
import com.fenbefen.starpool.graphics.materials.MaterialBuilder;
import com.fenbefen.starpool.graphics.materials.Texture;
import com.fenbefen.starpool.physics.PoolPhysicsManager;
import com.fenbefen.starpool.views.MenuView;
import com.fenbefen.starpool.views.View;

public class MainMenuView extends MenuView
{
    // aspect ratio of the text on the options
    private static final float TEXT_ASPECT_RATIO = 2.0416667f;

    /**
     * Next menu in the flow; it is injected rather than created here, and it receives the chosen
     * game type from onTap.
     */
    private final PlayModeMenuView mPlayModeMenuView;
    private final Material mEightBallIcon;
    private final Material mEightBallText;
    private final Material mNineBallIcon;
    private final Material mNineBallText;
    private final Material mOptionsIcon;
    private final Material mOptionsText;

    public MainMenuView(SurfaceView surfaceView, PoolPhysicsManager poolPhysicsManager,
                        PlayModeMenuView playModeMenuView)
    {
        super(surfaceView, poolPhysicsManager);

        mPlayModeMenuView = playModeMenuView;

        PoolGraphicsManager graphicsManager = mSurfaceView.getGraphicsManager();
        ContentManager contentManager = graphicsManager.getContentManager();

        // The title goes into texture slot 0 of the title material inherited from MenuView,
        // rendered with the shared TITLE_ASPECT_RATIO rather than the option-text ratio.
        Texture title = graphicsManager.loadText(R.string.starPoolTitle,
                                                 TITLE_ASPECT_RATIO);
        mTitleMaterial.setTexture(0, title);

        // Each option pairs an icon texture from a drawable with a text texture from a string
        // resource; the local variable is reused for the text because only the two materials are
        // kept in fields.
        Texture eightBall = new Texture(contentManager.getTexture2D(R.drawable.eight_ball, true));
        mEightBallIcon = MaterialBuilder.createGui(new Texture[]{eightBall});

        eightBall = graphicsManager.loadText(R.string.eightBall, TEXT_ASPECT_RATIO);
        mEightBallText = MaterialBuilder.createGui(new Texture[]{eightBall});

        Texture nineBall = new Texture(contentManager.getTexture2D(R.drawable.nine_ball, true));
        mNineBallIcon = MaterialBuilder.createGui(new Texture[]{nineBall});

        nineBall = graphicsManager.loadText(R.string.nineBall, TEXT_ASPECT_RATIO);
        mNineBallText = MaterialBuilder.createGui(new Texture[]{nineBall});

        Texture options = new Texture(contentManager.getTexture2D(R.drawable.options, true));
        mOptionsIcon = MaterialBuilder.createGui(new Texture[]{options});

        options = graphicsManager.loadText(R.string.options, TEXT_ASPECT_RATIO);
        mOptionsText = MaterialBuilder.createGui(new Texture[]{options});
    }

    @Override
    public void onEnter(View oldView)
    {
        // The parent's entry work runs first, then the buttons and separators are added left to
        // right in the order button, separator, button, separator, button.
        super.onEnter(oldView);

        PoolGraphicsManager graphicsManager = mSurfaceView.getGraphicsManager();
        GUI gui = graphicsManager.getGUI();
        // Buttons sit 0.459375 apart in x (-0.639375, -0.18, 0.279375), and each separator lies
        // 0.30625 to the right of the button before it, e.g. -0.639375 + 0.30625 = -0.333125.
        setButton(gui, mEightBallIcon, mEightBallText, BUTTON_WIDTH_3, BUTTON_MARGIN_X_1_3);
        setSeparator(gui, SEPARATOR_MARGIN_X_1_3);
        setButton(gui, mNineBallIcon, mNineBallText, BUTTON_WIDTH_3, BUTTON_MARGIN_X_2_3);
        setSeparator(gui, SEPARATOR_MARGIN_X_2_3);
        setButton(gui, mOptionsIcon, mOptionsText, BUTTON_WIDTH_3, BUTTON_MARGIN_X_3_3);
    }

    @Override
    public boolean onDown(float x, float y)
    {
        Camera camera = mSurfaceView.getGraphicsManager().getCamera();
        // Short-circuit OR over the three button areas: true as soon as one contains the point,
        // false when it lies outside all of them; the width and margin pairs must match those
        // passed to setButton in onEnter.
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

        // Buttons are tested in left-to-right order and only the first hit acts; a tap outside all
        // three does nothing.
        if(testButton(x, y, camera.getScreenWidth(),  camera.getScreenHeight(),
                      BUTTON_WIDTH_3, BUTTON_MARGIN_X_1_3))
        {
            playMenuClick();
            // The play-mode menu stores this type, switches its title texture to the eight-ball
            // title and becomes active.
            mPlayModeMenuView.setActive(GameType.EIGHT_BALL);
        }
        else if(testButton(x, y, camera.getScreenWidth(),  camera.getScreenHeight(),
                           BUTTON_WIDTH_3, BUTTON_MARGIN_X_2_3))
        {
            playMenuClick();
            mPlayModeMenuView.setActive(GameType.NINE_BALL);
        }
        else if(testButton(x, y, camera.getScreenWidth(),  camera.getScreenHeight(),
                           BUTTON_WIDTH_3, BUTTON_MARGIN_X_3_3))
        {
            // The options button goes to the SurfaceView's settings menu instead of to another
            // MenuView.
            mSurfaceView.showSettingsMenu();
        }
    }
}
