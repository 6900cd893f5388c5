/*
 * Checks the menu flow and the activity's lifecycle under Robolectric: launch through the splash
 * scene to the menu, the music and effect toggles, level select, and the back key with its exit
 * dialog. It also checks that the game thread ends when the activity is destroyed. State is read
 * from GameView's static scene ids, the view's flags, the sound manager, and Robolectric's shadows
 * for SoundPool, Toast and AlertDialog.
 */
package com.prinerix.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.SoundPool;

import com.google.android.gms.ads.InterstitialAd;
import com.prinerix.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    @Test
    public void launchShowsSplashThenMenuWithMusicAndAnAd() {
        // The ad counter is static, so the start show is measured from its value before launch.
        int shows = InterstitialAd.shows;
        Host host = new Host();
        // A plain Host does no stepping, so the scene is still 0, the splash, right after setup.
        assertEquals(0, GameView.sceneId);
        host.until("the main menu", () -> GameView.sceneId == 1);
        assertTrue(host.view.musicOn);
        assertFalse(host.view.soundManager.musicMuted);
        assertEquals(0, host.view.soundManager.currentMusic);
        host.until("the start interstitial", () -> InterstitialAd.shows == shows + 1);
    }

    @Test
    public void closingTheActivityEndsTheGameThread() throws Exception {
        // Threads are found by a GameView.run frame on their stack. A thread from an earlier test
        // that is still alive therefore counts in the baseline.
        int before = gameThreads();
        Host host = Host.toMenu();
        assertEquals(before + 1, gameThreads());
        // Destroying the activity must stop its thread. The loop polls every 10 ms for up to five
        // seconds and leaves early once the count falls back.
        host.controller.pause().stop().destroy();
        long end = System.currentTimeMillis() + 5000;
        while (gameThreads() > before && System.currentTimeMillis() < end)
            Thread.sleep(10);
        assertEquals(before, gameThreads());
    }

    private static int gameThreads() {
        int count = 0;
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values())
            for (StackTraceElement frame : stack)
                if (frame.getClassName().equals(GameView.class.getName()) && frame.getMethodName().equals("run"))
                    count++;
        return count;
    }

    @Test
    public void musicAndSoundButtonsToggle() {
        Host host = Host.toMenu();
        // (671, 49) toggles music and (742, 49) toggles effects. A second tap of each restores
        // both flags and unmutes the sound manager.
        host.tap(671, 49);
        assertFalse(host.view.musicOn);
        assertTrue(host.view.soundManager.musicMuted);
        host.tap(742, 49);
        assertFalse(host.view.effectsOn);
        assertTrue(host.view.soundManager.soundMuted);
        host.tap(671, 49);
        host.tap(742, 49);
        assertTrue(host.view.musicOn);
        assertFalse(host.view.soundManager.musicMuted);
        assertTrue(host.view.effectsOn);
        assertFalse(host.view.soundManager.soundMuted);
    }

    @Test
    public void buttonTapsPlayTheEffectOnlyWhileEffectsAreOn() {
        Host host = Host.toMenu();
        // soundPool is a private field of the sound manager. It is read by reflection so its
        // shadow can report which resources played.
        ShadowSoundPool pool = shadowOf((SoundPool) ReflectionHelpers.getField(host.view.soundManager, "soundPool"));
        host.tap(742, 49);
        assertTrue(pool.wasResourcePlayed(R.raw.m_button));
        pool.clearPlayed();
        // Effects were turned off by the tap above, so this button tap must play no sound.
        host.tap(671, 49);
        assertFalse(pool.wasResourcePlayed(R.raw.m_button));
    }

    @Test
    public void levelSelectStartsOpenCellsAndRefusesLockedOnes() {
        Host host = Host.toMenu();
        host.tap(278, 324);
        host.settle("level select", () -> GameView.sceneId == 2);
        assertEquals(0, GameData.screenMode);
        // Cell [0][1] at (215, 128) is locked by default: the tap shows a toast and the scene
        // stays at level select. Cell [0][0] at (120, 128) starts the battle.
        host.tap(215, 128);
        assertEquals("Checkpoints unopened", ShadowToast.getTextOfLatestToast());
        host.frames(3);
        assertEquals(2, GameView.sceneId);
        host.tap(120, 128);
        host.until("the battle", () -> GameView.sceneId == 4 && host.view.level != null);
        assertEquals(0, GameData.levelIndex);
        assertEquals(5, GameView.lastSceneId);
        host.until("battle music", () -> host.view.soundManager.currentMusic == 1);
    }

    @Test
    public void backLeavesLevelSelectAndOpensTheExitDialogOnTheMenu() {
        Host host = Host.toMenu();
        host.tap(278, 324);
        host.settle("level select", () -> GameView.sceneId == 2);
        // Back in level select returns to the menu at once. On the menu it opens a dialog whose
        // negative button starts an ACTION_VIEW intent and whose neutral button closes it, staying
        // on the menu.
        host.activity.onBackPressed();
        assertEquals(1, GameView.sceneId);

        host.activity.onBackPressed();
        // Idling the main looper lets the posted dialog show before it is looked up.
        host.step();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        host.step();
        Intent store = shadowOf(host.activity).getNextStartedActivity();
        assertNotNull(store);
        assertEquals(Intent.ACTION_VIEW, store.getAction());

        host.activity.onBackPressed();
        host.step();
        dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        host.step();
        assertFalse(dialog.isShowing());
        assertEquals(1, GameView.sceneId);
    }
}
