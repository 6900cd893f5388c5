package com.prinerix.game;

import android.graphics.Bitmap;

/**
 * Loads and holds the background and level-icon bitmaps for a single level.
 */
public final class LevelBackground {

    // ── Bitmap layers ────────────────────────────────────────────────────────
    public Bitmap background;

    /** Best-record board, loaded only in score mode (GameData.screenMode 1) */
    public Bitmap recordBoard;

    int bgWidth = 800;
    int bgX = 0;
    int scrollOffset = 533;

    public LevelBackground(int levelIndex) {
        // When screenMode is not 1, recordBoard stays null and readers must check for that.
        if (GameData.screenMode == 1) {
            // Icon names are 1-based and backgrounds 0-based: level 0 loads apai1.png and
            // agamebg0.jpg.
            recordBoard = Graphics.loadBitmap("Game/apai" + (levelIndex + 1) + ".png");
        }
        background = Graphics.loadBitmap("Game/agamebg" + levelIndex + ".jpg");
    }
}
