/*
 * Checks single rules through static helpers and a started activity: checkpoint unlocking and its
 * save, gate refills, rectangle tests, colour setting, number strips and encrypted assets. Most
 * checks call static methods of GameData, BattleScene, Graphics and PrineRixAcitivity directly. A
 * Host is built only where an activity, its view or its assets are needed.
 */
package com.prinerix.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void progressIsReadBackByANewActivity() {
        // unlockCheckpoint opens the next cell and saves. The second Host starts a new activity
        // that reads the save back, and bestDistance is zeroed in between so 123 can only come
        // from storage.
        Host first = new Host();
        GameData.levelIndex = 0;
        GameData.bestDistance = 123;
        first.view.unlockCheckpoint();
        GameData.bestDistance = 0;

        Host second = new Host();
        assertEquals(0, second.view.checkpointLocked[0][1]);
        assertEquals(1, second.view.checkpointLocked[0][2]);
        assertEquals(123, GameData.bestDistance);
    }

    @Test
    public void unlockOpensTheCellWithTheNextIdAndNothingPastTheLast() {
        GameView view = new Host().view;
        // The expected cells fit seven cells a row. Index 9 opens id 10 at row 1, column 3; index
        // 20 is the last of 21 ids, so nothing changes.
        GameData.levelIndex = 9;
        view.unlockCheckpoint();
        assertEquals(0, view.checkpointLocked[1][3]);
        assertEquals(1, view.checkpointLocked[1][4]);

        int[][] before = {view.checkpointLocked[0].clone(), view.checkpointLocked[1].clone(), view.checkpointLocked[2].clone()};
        GameData.levelIndex = 20;
        view.unlockCheckpoint();
        assertArrayEquals(before, view.checkpointLocked);
    }

    @Test
    public void refillNeedsTheIconAStageAndRoomBelowTheCap() {
        // After resetGame no stage is banked. A refill adds half the 800 cap, 400, and is held at
        // the cap.
        GameData.resetGame();
        GameData.gateHp = 700;
        BattleScene.tryRefill(50, 140);
        assertEquals("no stage banked", 700, GameData.gateHp);

        GameData.stage = 1;
        BattleScene.tryRefill(200, 140);
        assertEquals("outside the icon", 700, GameData.gateHp);

        // 700 + 400 exceeds the cap and is cut to 800, and the banked stage is spent.
        BattleScene.tryRefill(50, 140);
        assertEquals("half the cap, held at the cap", 800, GameData.gateHp);
        assertEquals(0, GameData.stage);

        GameData.stage = 1;
        BattleScene.tryRefill(50, 140);
        assertEquals("a full gate keeps its stage", 1, GameData.stage);

        GameData.gateHp = 100;
        BattleScene.tryRefill(50, 140);
        assertEquals(500, GameData.gateHp);
    }

    @Test
    public void rectangleTestsAtTheirEdges() {
        // Inside means strictly between the edges: x of 0 and 10 fail while 1 and 9 pass, and y of
        // 10 fails too.
        assertFalse(Graphics.isInsideRect(0, 5, 0, 0, 10, 10));
        assertTrue(Graphics.isInsideRect(1, 5, 0, 0, 10, 10));
        assertTrue(Graphics.isInsideRect(9, 9, 0, 0, 10, 10));
        assertFalse(Graphics.isInsideRect(10, 5, 0, 0, 10, 10));
        assertFalse(Graphics.isInsideRect(5, 10, 0, 0, 10, 10));

        // Rectangles that only share an edge do not overlap; a one-pixel overlap at (9, 9) does.
        assertFalse(Graphics.rectsOverlap(0, 0, 10, 10, 10, 0, 10, 10));
        assertTrue(Graphics.rectsOverlap(0, 0, 10, 10, 9, 9, 10, 10));
        assertFalse(Graphics.rectsOverlap(0, 0, 10, 10, 0, 10, 10, 10));
    }

    @Test
    public void setColorTakesOnlyChannelsFrom0To255() {
        // setColor writes into the static GameView.paint, so a fresh Paint is installed first. A
        // channel out of range must throw and leave the colour unchanged.
        GameView.paint = new Paint();
        Graphics.setColor(255, 128, 0);
        assertEquals(0xFFFF8000, GameView.paint.getColor());
        assertThrows(() -> Graphics.setColor(256, 0, 0));
        assertThrows(() -> Graphics.setColor(0, -1, 0));
        assertEquals(0xFFFF8000, GameView.paint.getColor());
    }

    /**
     * Passes only when the call throws IllegalArgumentException. Any other exception propagates
     * and fails the test.
     */
    private static void assertThrows(Runnable call) {
        try {
            call.run();
        } catch (IllegalArgumentException expected) {
            return;
        }
        throw new AssertionError("no IllegalArgumentException");
    }

    @Test
    public void numberStripsDrawTheCellOfEachCharacter() {
        // Each of the 11 cells is 2 pixels wide and coloured with its own index, so a drawn
        // pixel's value names the cell that was chosen.
        Bitmap strip = Bitmap.createBitmap(22, 1, Bitmap.Config.ARGB_8888);
        for (int cell = 0; cell < 11; cell++) {
            strip.setPixel(cell * 2, 0, 0xFF000000 | cell);
            strip.setPixel(cell * 2 + 1, 0, 0xFF000000 | cell);
        }
        Bitmap out = Bitmap.createBitmap(8, 1, Bitmap.Config.ARGB_8888);
        // drawNumber maps '7' to cell 7 and 'm' to cell 10, the cell after the digits. Nothing is
        // drawn past the two characters, so pixel 4 stays clear.
        Graphics.drawNumber(new Canvas(out), strip, "7m", 0, 0);
        assertEquals(0xFF000007, out.getPixel(0, 0));
        assertEquals(0xFF00000A, out.getPixel(2, 0));
        assertEquals(0, out.getPixel(4, 0));

        // drawDigits gets only the ten digit cells and starts at x = 2. '3' fills pixels 2 and 3
        // and '9' fills 4 and 5.
        Bitmap digits = Bitmap.createBitmap(strip, 0, 0, 20, 1);
        out.eraseColor(0);
        Graphics.drawDigits(new Canvas(out), digits, "39", 2, 0);
        assertEquals(0, out.getPixel(0, 0));
        assertEquals(0xFF000003, out.getPixel(2, 0));
        assertEquals(0xFF000009, out.getPixel(5, 0));
    }

    @Test
    public void encryptedAssetsOpenAndOthersGiveNull() {
        AssetManager assets = new Host().activity.getAssets();
        // as0.jpg must decrypt. A missing asset and a plain PNG both give null rather than an
        // exception.
        assertNotNull(PrineRixAcitivity.openEncryptedAsset(assets, "as0.jpg"));
        assertNull(PrineRixAcitivity.openEncryptedAsset(assets, "missing.png"));
        assertNull("a plain file does not decrypt", PrineRixAcitivity.openEncryptedAsset(assets, "images/android-logo-mask.png"));
    }
}
