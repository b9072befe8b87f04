/*
 * Starts the game through GameHost and checks that the main menu is the current screen and its
 * graphics are ready. Each of the four scene mesh programs must hold texture handles, and at least
 * nine of the GUI's meshes must be visible; the menu's class name and that count are printed.
 */
package com.fenbefen.starpool;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.fenbefen.starpool.graphics.GUI;
import com.fenbefen.starpool.graphics.drawables.GUIMesh;
import com.fenbefen.starpool.views.menus.MainMenuView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * The program's start: MainActivity under Robolectric with the renderer's callbacks played.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startShowsTheMainMenu() {
        GameHost host = GameHost.start();

        assertTrue(host.screen() instanceof MainMenuView);
        // Each program fetched its texture handles when it heard onProgramLoaded.
        Object scene = ReflectionHelpers.getField(host.renderer, "mScene");
        for (String program : new String[]{"mMeshProgram", "mLightmapMeshProgram",
                "mShadowedMeshProgram", "mConveyorMaskMeshProgram"}) {
            assertNotNull(program, ReflectionHelpers.getField(
                    ReflectionHelpers.getField(scene, program), "mTextureHandles"));
        }
        // The menu's GUI meshes are shown, each with its material.
        GUI gui = host.renderer.getGUI();
        GUIMesh[] meshes = ReflectionHelpers.getField(gui, "mGuiMeshes");
        int shown = 0;
        for (GUIMesh mesh : meshes) {
            if (mesh.isVisible()) {
                shown++;
            }
        }
        // A lower bound rather than an exact count, so additional visible elements on the menu
        // still pass.
        assertTrue(shown >= 9);
        System.out.println("Main menu is up: " + host.screen().getClass().getSimpleName()
                + " with " + shown + " GUI elements shown");
    }
}
