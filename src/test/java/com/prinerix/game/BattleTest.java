/*
 * Drives whole battles through Host. Each test starts from the main menu and enters a level or an
 * endless run by tapping on the logical 800x480 screen. It then steps frames until the static
 * GameData fields, the BattleScene or GameView's scene ids reach the expected value. GameData,
 * GameView and the InterstitialAd counters are static and outlive a test, so tests that change
 * levelTable entries restore them in finally blocks. Ad checks count shows from the value read at
 * their start. Saves are checked by reading the datafemsRs2 record back through RecordStore.
 */
package com.prinerix.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.google.android.gms.ads.InterstitialAd;
import com.prinerix.game.storage.RecordStore;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BattleTest {

    @Test
    public void fireKillsJumpLiftsEnemiesHitTheGateAndKillsBankARefill() throws Exception {
        Host host = Host.toMenu();
        host.toBattle(0, 0);
        BattleScene level = host.view.level;
        Sprite hero = level.getHero();

        // Holding at (718, 419) fires until the collected counter shows a kill. The press stays
        // down across many frames because until keeps stepping the game thread between checks.
        host.press(718, 419);
        host.until("a kill", () -> level.collected > 0);
        host.release(718, 419);

        // A tap at (69, 419) jumps. The hero rests at posY 393, so a smaller value means airborne,
        // and landing is seen as the sprite inactive again at exactly 393.
        host.tap(69, 419);
        host.until("the hero in the air", () -> hero.posY < 393);
        host.until("the hero landing", () -> !hero.active && hero.posY == 393);

        // Nothing is sent here: the test only waits for an enemy to reach the gate, which lowers
        // gateHp below its full 800.
        host.until("an enemy at the gate", () -> GameData.gateHp < 800);

        // Fifteen kills per unit of game speed are expected to bank one stage. With the speed of 2
        // asserted below, that is 30 kills.
        GameData.killCount = 15 * GameData.gameSpeed;
        host.until("a banked stage", () -> GameData.stage == 1);
        assertEquals(2, GameData.gameSpeed);
        // With the gate at 300 and one stage banked, pressing the icon at (50, 140) spends the
        // stage and adds half the 800 cap: 300 + 400 = 700 > 600. The asserts run before any frame
        // is stepped, so the refill happens on touch down.
        GameData.gateHp = 300;
        host.press(50, 140);
        assertEquals(0, GameData.stage);
        assertTrue(GameData.gateHp > 600);
        host.release(50, 140);
    }

    @Test
    public void pauseShowsAnAdResumesAndQuitsToLevelSelect() {
        Host host = Host.toMenu();
        host.toBattle(0, 0);
        // The ad counter is static and shared by all tests, so shows are counted from the value
        // read here.
        int shows = InterstitialAd.shows;
        // Tapping (759, 35) is expected to open the pause scene, id 6, at once, before any frame
        // runs.
        host.tap(759, 35);
        assertEquals(6, GameView.lastSceneId);
        host.until("the pause interstitial", () -> InterstitialAd.shows == shows + 1);
        // Five more frames with no new show confirm that the ad loaded after the first show waits
        // for the next pause instead of showing by itself.
        host.frames(5);
        assertEquals("the reloaded ad is not shown by itself", shows + 1, InterstitialAd.shows);
        // (399, 265) in pause resumes play, which brings lastSceneId back to 5.
        host.tap(399, 265);
        host.until("play again", () -> GameView.lastSceneId == 5);

        host.tap(759, 35);
        host.until("the reloaded interstitial", () -> InterstitialAd.shows == shows + 2);
        // (399, 360) in pause quits. In a level battle that leads to level select, scene 2;
        // pauseQuitsToTheMenuInEndless shows the same tap ending in the menu.
        host.tap(399, 360);
        host.until("level select", () -> GameView.sceneId == 2);
    }

    @Test
    public void anAdThatFailedToLoadIsReplacedAtTheNextRequest() {
        // The offline flag covers only startup, so the first ad load fails. The finally clears the
        // static flag even if reaching the menu times out, so later tests load ads normally.
        InterstitialAd.offline = true;
        Host host;
        try {
            host = Host.toMenu();
            host.frames(2);
        } finally {
            InterstitialAd.offline = false;
        }
        // shows is read after the failed load. Only the second pause is expected to show an ad,
        // the one requested after the failure.
        host.toBattle(0, 0);
        int shows = InterstitialAd.shows;
        host.tap(759, 35);
        host.frames(2);
        host.tap(399, 265);
        host.until("play again", () -> GameView.lastSceneId == 5);
        host.tap(759, 35);
        host.until("the interstitial loaded after the failure", () -> InterstitialAd.shows == shows + 1);
    }

    @Test
    public void aLevelOfSpeedOneSpawnsEverySecond() {
        // Entry [0][1] of the static level table is saved and forced to 1, then restored in
        // finally so later tests see the shipped value.
        int speed = GameData.levelTable[0][1];
        GameData.levelTable[0][1] = 1;
        try {
            Host host = Host.toMenu();
            host.toBattle(0, 0);
            BattleScene level = host.view.level;
            // At speed 1 the battle is expected to spawn at least once per elapsed second of its
            // timer, so 6000 ms gives six or more spawns.
            host.until("six seconds of spawns", () -> level.timer.elapsed >= 6000);
            assertTrue("spawns: " + level.spawnCount, level.spawnCount >= 6);
        } finally {
            GameData.levelTable[0][1] = speed;
        }
    }

    @Test
    public void gameOverRetriesAndQuits() {
        Host host = Host.toMenu();
        host.toBattle(0, 0);
        BattleScene first = host.view.level;
        // A gate at 0 HP is expected to end the battle with the game over scene, id 7.
        GameData.gateHp = 0;
        host.until("game over", () -> GameView.lastSceneId == 7);
        // (510, 309) on game over retries. A new BattleScene object must appear past its intro,
        // keeping level index 0 and resetting the gate to its full 800.
        host.tap(510, 309);
        host.until("the level again", () -> host.view.level != null && host.view.level != first
                && GameView.lastSceneId == 5 && !host.view.level.introActive);
        assertEquals(0, GameData.levelIndex);
        assertEquals(800, GameData.gateHp);

        GameData.gateHp = 0;
        host.until("game over", () -> GameView.lastSceneId == 7);
        // (275, 309) on game over quits to level select, scene 2, in a level battle. The endless
        // test shows the same tap reaching the menu.
        host.tap(275, 309);
        host.until("level select", () -> GameView.sceneId == 2);
    }

    @Test
    public void meetingTheGoalUnlocksAndSavesTheNextLevel() throws Exception {
        Host host = Host.toMenu();
        // toBattle opens cell [0][1] and enters it. Cell [0][2] is still locked, so only winning
        // can open it.
        host.toBattle(0, 1);
        assertEquals(1, GameData.levelIndex);
        assertEquals(1, host.view.checkpointLocked[0][2]);
        // Forcing progress to level parameter 7 is expected to meet the goal and bring the level
        // complete scene, id 8.
        host.view.level.progress = GameData.getLevelParam(7);
        host.until("level complete", () -> GameView.lastSceneId == 8);
        assertEquals(0, host.view.checkpointLocked[0][2]);
        // The third big-endian int of the save record is expected to be 0 once cell [0][2] opens.
        // This shows the unlock reached storage and not just the in-memory array.
        DataInputStream saved = new DataInputStream(new ByteArrayInputStream(RecordStore.open("datafemsRs2").getRecord()));
        saved.readInt();
        saved.readInt();
        assertEquals(0, saved.readInt());
        host.tap(399, 265);
        host.until("level select", () -> GameView.sceneId == 2);
    }

    @Test
    public void endlessCountsDistanceAndSavesANewRecord() throws Exception {
        // bestDistance is zeroed so that any distance run counts as a new record.
        GameData.bestDistance = 0;
        Host host = Host.toMenu();
        host.toEndless();
        assertEquals(1, GameData.screenMode);
        // Endless sets screenMode 1 and picks a level index from 21 to 23, past the 21 level ids 0
        // to 20.
        assertTrue(GameData.levelIndex >= 21 && GameData.levelIndex <= 23);
        int start = GameData.distance;
        host.frames(5);
        assertTrue(GameData.distance > start);

        GameData.gateHp = 0;
        host.until("game over", () -> GameView.lastSceneId == 7);
        // One more frame lets game over draw; bitmap slot 0 must then hold the new-record image.
        host.frames(1);
        assertTrue(GameView.bitmaps[0].sameAs(Graphics.loadBitmap("anewrecord.png")));
        assertEquals(GameData.distance, GameData.bestDistance);
        // The best distance sits as a big-endian int at byte offset 84 of the save record, read
        // here through a 4-byte window.
        byte[] record = RecordStore.open("datafemsRs2").getRecord();
        assertEquals(GameData.bestDistance, new DataInputStream(new ByteArrayInputStream(record, 84, 4)).readInt());
        host.tap(275, 309);
        host.until("the menu", () -> GameView.sceneId == 1);
    }

    @Test
    public void pauseQuitsToTheMenuInEndless() {
        Host host = Host.toMenu();
        host.toEndless();
        host.tap(759, 35);
        host.frames(2);
        host.tap(399, 360);
        host.until("the menu", () -> GameView.sceneId == 1);
    }

    @Test
    public void losingFocusStopsTheBattleAndMutes() {
        Host host = Host.toMenu();
        host.toBattle(0, 1);
        // While focus is lost, frames keep arriving but level progress must stay fixed and both
        // music and effects are muted. The first two frames let the pause take hold before
        // progress is sampled.
        host.activity.onWindowFocusChanged(false);
        host.frames(2);
        int progress = host.view.level.progress;
        host.frames(5);
        assertEquals(progress, host.view.level.progress);
        assertTrue(host.view.soundManager.musicMuted);
        assertTrue(host.view.soundManager.soundMuted);

        host.activity.onWindowFocusChanged(true);
        host.frames(5);
        assertTrue(host.view.level.progress > progress);
        assertFalse(host.view.soundManager.musicMuted);
        assertFalse(host.view.soundManager.soundMuted);
    }

    @Test
    public void jumpAndFireHeldByTwoFingers() {
        Host host = Host.toMenu();
        host.toBattle(0, 0);
        BattleScene level = host.view.level;
        Sprite hero = level.getHero();
        // Pointer 0 at (718, 419) goes down first. Pointer 1 at (69, 419) follows as
        // ACTION_POINTER_DOWN with index 1 in the pointer-index bits, and count is the number of
        // pointers the event carries.
        host.fingers(MotionEvent.ACTION_DOWN, 1, 718, 419, 69, 419);
        host.fingers(MotionEvent.ACTION_POINTER_DOWN | (1 << 8), 2, 718, 419, 69, 419);
        host.until("the hero in the air", () -> hero.posY < 393);
        host.until("a shot", () -> countShots(level) > 0);

        // Lifting pointer 1, the jump finger, is expected to leave lanes[0][4] at -1 and
        // lanes[2][3] at 1. Shots seen ten frames after landing show that fire under pointer 0 is
        // still held.
        host.fingers(MotionEvent.ACTION_POINTER_UP | (1 << 8), 2, 718, 419, 69, 419);
        assertEquals(-1, level.lanes[0][4]);
        assertEquals(1, level.lanes[2][3]);
        host.until("the hero landing", () -> !hero.active);
        host.frames(10);
        assertTrue("Fire is still held", countShots(level) > 0);
    }

    @Test
    public void aMoveStaysHeldWhileAnotherFingerLifts() {
        // Entry [0][8] of the static level table is forced to 1, under which (60, 420) and (700,
        // 450) set lanes[1][3] and lanes[2][3]. The old value is restored in finally.
        int variant = GameData.levelTable[0][8];
        GameData.levelTable[0][8] = 1;
        try {
            Host host = Host.toMenu();
            host.toBattle(0, 0);
            BattleScene level = host.view.level;
            host.fingers(MotionEvent.ACTION_DOWN, 1, 60, 420, 700, 450);
            host.fingers(MotionEvent.ACTION_POINTER_DOWN | (1 << 8), 2, 60, 420, 700, 450);
            assertEquals(1, level.lanes[1][3]);
            assertEquals(1, level.lanes[2][3]);

            // Lifting pointer 1 must clear only its own entry, lanes[2][3], while pointer 0 keeps
            // lanes[1][3] at 1.
            host.fingers(MotionEvent.ACTION_POINTER_UP | (1 << 8), 2, 60, 420, 700, 450);
            assertEquals(0, level.lanes[2][3]);
            assertEquals("the left move is still held", 1, level.lanes[1][3]);
            host.frames(3);
        } finally {
            GameData.levelTable[0][8] = variant;
        }
    }

    /**
     * Counts the visible sprites of type 1. This is the only measure of firing that the two-finger
     * test uses.
     */
    private static int countShots(BattleScene level) {
        int shots = 0;
        for (Object sprite : level.sprites.toArray())
            if (((Sprite) sprite).type == 1 && ((Sprite) sprite).visible)
                shots++;
        return shots;
    }
}
