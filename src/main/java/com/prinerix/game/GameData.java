/*
 * Keeps the game's mutable state in public static fields that every class shares, plus three
 * lookup tables. Per-level values come from the levelTable row chosen by levelIndex, and per-wave
 * values come from the waveTable row chosen by waveTableIndex. Those indexes must therefore be set
 * before Sprite.init or a type 1 applyType reads them, and an index past the end of a table throws
 * ArrayIndexOutOfBoundsException. resetGame restarts the counters and gate values for a new run.
 * Nothing here is synchronized.
 */
package com.prinerix.game;

public final class GameData {

    /**
     * killCount, stage and powerShots all restart at 0 in resetGame.
     */
    public static int killCount = 0;
    /**
     * Selects the levelTable row (0–23) that every getLevel accessor reads.
     */
    public static int levelIndex    = 0;
    public static int stage              = 0;

    /**
     * resetGame restores this to 1, not 0.
     */
    public static int gameSpeed         = 1;

    public static int powerShots        = 0;

    /** Row index into waveTable */
    public static int waveTableIndex    = 0;

    /**
     * 1 is score (endless) mode, compared against 1 only; any other value is level mode.
     */
    public static int screenMode        = 0;

    public static int bestDistance      = 0;

    public static int distance          = 0;

    // ── Per-level table, indexed by levelIndex ────────────────────────────────
    public static int[][] levelTable = {
        {10, 2, 20, 80,  0, 40,  1, 1000, 0, 0},
        {10, 2, 15, 80,  0, 40,  0, 1200, 0, 0},
        {10, 2, 20, 80,  0, 30,  1, 1000, 0, 0},
        {15, 2, 40, 80,  0, 30,  0, 1300, 0, 0},
        {15, 2, 20, 80,  0, 30,  1, 1000, 0, 0},
        {15, 2, 15, 80,  0, 30,  1, 1000, 0, 0},
        {15, 2, 40, 80,  0, 20,  0, 2000, 0, 0},
        {20, 2, 50, 80,  0, 30,  0,  800, 0, 1},
        {20, 2, 50, 80,  0, 40,  0, 2000, 0, 1},
        {20, 2, 50, 80,  0, 30,  0, 1600, 0, 1},
        {20, 2, 50, 80,  0, 20,  0, 1600, 0, 1},
        {25, 2, 50, 80,  0, 20,  0,  800, 0, 1},
        {25, 2, 50, 80,  0, 15,  0,  800, 0, 1},
        {25, 2, 50, 80,  0, 20,  0,  900, 0, 1},
        {25, 2, 25, 80,  0, 20,  1, 1000, 0, 2},
        {25, 2, 50, 80,  0, 20,  0,  800, 0, 2},
        {30, 2, 25, 80,  0, 20,  1, 1000, 0, 2},
        {30, 2, 50, 80,  0, 10,  0, 1500, 0, 2},
        {30, 2, 30, 80,  0, 20,  1, 1000, 0, 2},
        {30, 2, 50, 80,  0, 20,  0, 4000, 0, 2},
        {30, 2, 25, 80,  0, 15,  0, 6000, 0, 2},
        {10, 2, 25, 80,  0, 15,  0, 2000, 0, 0},
        {10, 2, 25, 80,  0, 15,  0, 2000, 0, 1},
        {10, 2, 25, 80,  0, 15,  0, 2000, 0, 2}
    };

    /**
     * levelTable has 24 rows of 10 columns, so col must be 0–9; for example, levelIndex 3 with col
     * 2 returns 40.
     */
    public static int getLevelParam(int col)     { return levelTable[levelIndex][col]; }
    /**
     * The four named accessors read columns 0, 3, 2 and 1 of the same row; for levelIndex 0 they
     * return 10, 80, 20 and 2.
     */
    public static int getLevelScrollSpeed()          { return levelTable[levelIndex][0]; }
    /**
     * Column 3 is 80 in every row; Sprite.init and initReverse store it as animDelay.
     */
    public static int getLevelAnimDelay()           { return levelTable[levelIndex][3]; }
    public static int getLevelKillTarget()          { return levelTable[levelIndex][2]; }
    public static int getLevelSpeed()               { return levelTable[levelIndex][1]; }

    // ── Enemy table ───────────────────────────────────────────────────────────
    public static int[][] enemyTable = {
        {0, 1, 7},
        {1, 6, 1, 7, 8},
        {0, 1, 2, 9, 5},
        {6, 4, 7, 8},
        {0, 1, 2, 8, 6},
        {3, 4, 6, 8},
        {7, 4, 5, 1, 0, 5, 4},
        {0, 1, 2, 4, 6, 9},
        {4, 6, 3, 4, 0},
        {7, 8, 0, 4, 9},
        {3, 5, 4, 8, 9, 3},
        {3, 6, 8, 7},
        {1, 2, 6, 7},
        {1, 2, 4, 5, 6, 8},
        {0, 1, 2, 3, 4, 5, 3, 6, 7, 8},
        {0, 1, 2, 3, 4, 5, 6, 9},
        {0, 5, 0, 4, 3, 0, 6},
        {0, 3, 6, 7, 9},
        {0, 1, 2, 3, 4, 6, 5, 6, 8, 3},
        {0, 2, 1, 3, 4, 4, 0, 5, 6, 7, 8, 3, 9},
        {0, 2, 1, 3, 4, 5, 9, 4, 5, 6, 3, 6, 7, 8, 9},
        {0, 2, 1, 3, 4, 5, 6, 7, 8, 9},
        {0, 2, 1, 3, 4, 5, 6, 7, 8, 9},
        {0, 2, 1, 3, 4, 5, 6, 7, 8, 9},
        {0, 2, 1, 3, 4, 5, 6, 7, 8, 9}
    };

    // ── Wave table, indexed by waveTableIndex ─────────────────────────────────
    public static int[][] waveTable = {
        {0, 22, 20, 4, 0},
        {1, 30, 20, 3, 0},
        {2, 40, 20, 2, 0},
        {3, 50, 20, 2, 0},
        {4, 60, 20, 2, 0}
    };

    /**
     * waveTable has 5 rows of 5 columns; waveTableIndex 2 with col 1 returns 40, which applyType
     * uses as a type 1 sprite's damage.
     */
    public static final int getWaveEntry(final int col) {
        return waveTable[waveTableIndex][col];
    }

    /** Resets the counters and sets both gate values to 800. */
    public static final void resetGame() {
        // levelIndex, waveTableIndex, bestDistance, distance and screenMode are not reset here and
        // carry over.
        powerShots = 0;
        stage             = 0;
        gameSpeed         = 1;
        killCount         = 0;
        // gateHp must be set first because gateMaxHp copies it; swapping these would copy the
        // previous max.
        gateHp = 800;
        gateMaxHp = gateHp;
    }

    /**
     * Both gate fields stay at the static default of 0 until resetGame sets them.
     */
    public static int gateMaxHp;

    public static int gateHp;
}
