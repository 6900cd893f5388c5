/*
 * Runs one battle level. The constructor reads level settings from GameData, picks the lane table,
 * loads bitmaps and sprite templates, and puts the hero at element 0 of the sprites vector, which
 * every other method reads as the hero. update is called once per frame: it plays the intro, then
 * scrolls the background, spawns on a one-second clock, drives the hero's jump, movement and
 * firing from the lanes flags, moves and collides every sprite, and checks the stage, game-over
 * and level-end rules. The draw methods sort visible sprites by posY and draw them with the shared
 * scrollX/scrollY camera offset plus shakeOffset, while drawHud reads the GameData counters that
 * update changes.
 */
package com.prinerix.game;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Vector;

import sprite.engine.CanvasGraphics;
import sprite.engine.SpriteData;

public final class BattleScene {
    /**
     * Frame counter for the hold in intro step 1; it counts 0 to 5 and is reset to 0 when the step
     * ends.
     */
    public int introTick;
    /**
     * Index into pulseScales, advanced once per playing frame and wrapped after the last entry, so
     * the refill icon in drawHud pulses over a six-frame cycle.
     */
    int pulseIndex;
    /**
     * Incremented on every spawnForSlot call and every type-13 marker, even when nothing is
     * created, and passed as the new sprite's layer argument, so spawned sprites get distinct
     * layer values.
     */
    int spawnCount;
    /**
     * Set to 1 after a timed spawn and back to 0 in the first second that is not a multiple of the
     * level speed; together with spawnSecond it limits the timed spawner to one spawn per
     * qualifying second.
     */
    public int spawnLock;
    /**
     * The whole second, from timer.elapsed, in which the last timed spawn happened.
     */
    int spawnSecond;
    /**
     * Camera offsets added when sprites are drawn. scrollCamera keeps them between GameView's
     * screen size minus the 800x480 world size and 0, so they are 0 or negative.
     */
    public int scrollX;
    public int scrollY;
    public int score;
    /**
     * Kills counted toward targetCount in mode 1, capped at targetCount.
     */
    int collected;

    public boolean finished;
    public boolean gameOver;
    public boolean introActive;
    public boolean menuOpen;

    public GameTimer timer;
    /**
     * One row per lane. Within this code only column 3 is read, as the on/off flag tested by
     * isLaneActive, and update writes 0 back to lanes[0][3] when a jump starts.
     */
    public int[][] lanes;

    String[] imagePaths;
    public Bitmap[] hudImages;
    public Bitmap[] weaponImages;
    public Bitmap[] hitFrames;
    public Vector sprites;
    public Sprite[] specials;
    public SpriteData[] spriteTemplates;
    public CanvasGraphics renderer;

    /**
     * World size used by isOnScreen and as the far limit of the camera in scrollCamera.
     */
    private int screenHeight = 480;
    private int screenWidth = 800;
    /**
     * Six scale factors running 1.0 down to 0.7 and back, indexed by pulseIndex.
     */
    float[] pulseScales;
    public LevelBackground scroller;
    public Bitmap shadowImage;

    /**
     * Sets the ground line: groundY is 24 * 16 + 9 = 393, and enemies spawn at 392 or 394, with
     * type 4 at (24 - 7) * 16 + 8 = 280.
     */
    public int gridColumns = 24;
    int tileHeight = 16;
    /**
     * Tile size in pixels; spawn x values are picked in tiles and multiplied by it, and the
     * collision prefilter measures distance in tiles.
     */
    int tileWidth = 16;

    public Bitmap playButton;
    public Bitmap pauseBackground;
    public int introStep;
    public int introSlide;
    public float introScale;
    public float introAlpha;
    public int fadeTick;
    public int fadeAlpha;
    public int shakeOffset;
    public boolean facingLeft;
    public boolean spawnEnabled;
    public int mode;
    public int progress;
    public int targetCount;
    public int variant;
    public GameView host;

    /**
     * Everything loadAssets reads, such as imagePaths, variant and the lanes table, is set before
     * it runs as the last step.
     */
    public BattleScene(GameView view) {
        pulseScales = new float[] { 1.0F, 0.9F, 0.8F, 0.7F, 0.8F, 0.9F };
        facingLeft = false;
        spawnEnabled = true;
        spawnLock = 0;
        mode = 0;
        progress = 0;
        targetCount = 0;
        variant = 0;
        fadeTick = 0;
        fadeAlpha = 0;
        introScale = 1.0F;
        introAlpha = 1.0F;
        collected = 0;
        host = view;
        imagePaths = (new String[] {
                "Game/ablood.png", "Game/abloodguaiwu.png", "Game/abloodtiao.png", "Game/apause.jpg", "Game/ascore.png", "Game/aNumber.png", "apausebg.png", "ashu.png", "aaddblood.png", "akongshu.png",
                "am.png", "axue.png", "ax.png"
        });
        // GameData is reset before any level parameter is read, so the getLevelParam calls that
        // follow see the state for the new game.
        GameData.distance = 0;
        score = 0;
        GameData.resetGame();
        variant = GameData.getLevelParam(8);
        timer = new GameTimer();
        introActive = true;
        // Mode 0 ends the level after a frame count (progress up to level param 7); mode 1 ends it
        // once collected reaches the kill target.
        mode = GameData.getLevelParam(6);
        if (mode == 0)
            progress = 0;
        if (mode == 1) {
            targetCount = GameData.getLevelKillTarget();
            collected = 0;
        }
        // Variant 0 gets lane 0 at (27, 377) and lanes 1 and 3 sharing (164, 377); other variants
        // move lane 0 to (700, 290) and give lane 1 the old lane 0 values.
        if (isDefaultVariant()) {
            lanes = (new int[][] { { 0, 27, 377, 0, 0xffffffff }, { 1, 164, 377, 0, 0xffffffff }, { 2, 676, 377, 0, 0xffffffff }, { 3, 164, 377, 0, 0xffffffff } });
        } else {
            lanes = (new int[][] { { 0, 700, 290, 0, 0xffffffff }, { 1, 27, 377, 0, 0xffffffff }, { 2, 676, 377, 0, 0xffffffff }, { 3, 164, 377, 0, 0xffffffff } });
        }
        loadAssets();
    }

    /**
     * Reads the sprite definition "/Game/<name>.sprite" and attaches the image
     * "/Game/a<name>.png", so each template name must have both files.
     */
    private static SpriteData loadSprite(String name) {
        SpriteData data = SpriteData.load("/Game/" + name + ".sprite");
        data.loadImage("/Game/a" + name + ".png");
        return data;
    }

    /**
     * Tap handler for the refill icon, which drawHud draws at (10,100). gateHp is the current
     * value and gateMaxHp its cap. One stage buys half the cap, clamped to the cap, and only while
     * below the cap with stage > 0. Example: cap 100, current 30 gives 80; current 70 gives 120,
     * clamped to 100.
     */
    public static void tryRefill(int x, int y) {
        // The touch area is an 80x80 square from (10, 100), larger than the 51x52 box drawHud uses
        // for the icon.
        if (Graphics.isInsideRect(x, y, 10, 100, 80, 80)) {
            if (GameData.gateHp < GameData.gateMaxHp && GameData.stage > 0) {

                GameData.stage--;
                GameData.gateHp = GameData.gateHp + GameData.gateMaxHp / 2;
                if (GameData.gateHp > GameData.gateMaxHp)
                    GameData.gateHp = GameData.gateMaxHp;

            }
        }
    }

    /**
     * Builds a sprite from template templateIndex with state 3. The second argument goes into the
     * slot that spawnPickup fills with the sprite type, so spawnEffect(6, 7, ...) yields a type-7
     * sprite and spawnEffect(8, 9, ...) a type-9 sprite, which update then moves and tests against
     * the hero.
     */
    private void spawnEffect(int templateIndex, int layer, int x, int y) {
        Sprite sprite;
        (sprite = new Sprite()).init(spriteTemplates[templateIndex], layer, 3, x, y, (byte) 2, 0, -100);
        sprites.addElement(sprite);
    }

    /**
     * Picks a random index into the current level's enemyTable row and stores it in cooldownTicks;
     * a type-13 marker later reads it to choose what to spawn when its animation ends. For type 13
     * the sprite is dropped when that entry is 4, 7, 8, 9 or 10, so markers only lead to entries
     * that spawnForSlot can create with reverse false; for any other type the test passes at once.
     */
    private void spawnDrop(int type, int state, int x, int y, byte flag, int layer, int spriteEffect) {
        Sprite spr;
        (spr = new Sprite()).cooldownTicks = Graphics.randomInt(0, (GameData.enemyTable[GameData.levelIndex]).length - 1);

        if (type != 13 || (GameData.enemyTable[GameData.levelIndex])[spr.cooldownTicks] != 4
                && (GameData.enemyTable[GameData.levelIndex])[spr.cooldownTicks] != 7
                && (GameData.enemyTable[GameData.levelIndex])[spr.cooldownTicks] != 8
                && (GameData.enemyTable[GameData.levelIndex])[spr.cooldownTicks] != 9
                && (GameData.enemyTable[GameData.levelIndex])[spr.cooldownTicks] != 10) {
            spr.initReverse(spriteTemplates[type], type, state, x, y, flag, layer, spriteEffect);
            this.sprites.addElement(spr);
        }
    }

    /**
     * The per-type random argument comes from Graphics.randomInt over the listed bounds: 2..5 for
     * type 2, 5..10 for type 4, 2..8 for types 5, 6 and 8, 12..20 for types 11 and 12, and 0 for
     * any other type such as the 16 to 18 drops. The sprite type equals the template index.
     */
    private void spawnPickup(int type, int state, int x, int y, int layer) {
        Sprite sprite;
        (sprite = new Sprite()).init(spriteTemplates[type], type, state, x, y, (byte) 2, (
                        type == 2 ? Graphics.randomInt(2, 5)
                                : type == 4 ? Graphics.randomInt(5, 10)
                                : type == 5 ? Graphics.randomInt(2, 8)
                                : type == 6 ? Graphics.randomInt(2, 8)
                                : type == 8 ? Graphics.randomInt(2, 8)
                                : type == 11 ? Graphics.randomInt(12, 20)
                                : type == 12 ? Graphics.randomInt(12, 20)
                                : 0)
                , layer);
        sprites.addElement(sprite);
    }

    /**
     * Maps an enemyTable value 0 to 9 onto template and sprite type 2, 4, 5, 6, 8, 11, 12, 14, 15
     * or 19. A null template spawns nothing, and value 4 spawns only when reverse is true, so the
     * type-13 path, which passes false, never creates type 8.
     */
    private void spawnForSlot(int type, int x, boolean reverse) {

        if (type == 0 && spriteTemplates[2] != null)
            spawnPickup(2, Sprite.STATE_IDLE, x, gridColumns * 16 + 8, spawnCount);

        if (type == 1 && spriteTemplates[4] != null)
            spawnPickup(4, Sprite.STATE_IDLE, x, gridColumns * 16 + 8, spawnCount);

        if (type == 2 && spriteTemplates[5] != null)
            spawnPickup(5, Sprite.STATE_IDLE, x, gridColumns * 16 + 8, spawnCount);

        if (type == 3 && spriteTemplates[6] != null)
            spawnPickup(6, Sprite.STATE_IDLE, x, gridColumns * 16 + 8, spawnCount);

        if (type == 4 && reverse && spriteTemplates[8] != null)
            spawnPickup(8, Sprite.STATE_IDLE, x, (gridColumns - 7) * 16 + 8, spawnCount);

        if (type == 5 && spriteTemplates[11] != null)
            spawnPickup(11, Sprite.STATE_IDLE, x, gridColumns * 16 + 8, spawnCount);

        if (type == 6 && spriteTemplates[12] != null)
            spawnPickup(12, Sprite.STATE_IDLE, x, gridColumns * 16 + 10, spawnCount);

        if (type == 7 && spriteTemplates[14] != null)
            spawnPickup(14, Sprite.STATE_IDLE, x, gridColumns * 16 + 10, spawnCount);

        if (type == 8 && spriteTemplates[15] != null)
            spawnPickup(15, Sprite.STATE_IDLE, x, gridColumns * 16 + 10, spawnCount);

        if (type == 9 && spriteTemplates[19] != null)
            spawnPickup(19, Sprite.STATE_IDLE, x, gridColumns * 16 + 10, spawnCount);

        // Counted even when no branch matched, so layer values keep rising with every call.
        spawnCount++;
        // Only the timed spawner passes reverse true, so only it takes the spawn lock.
        if (reverse)
            spawnLock = 1;
    }

    /**
     * Draws the 60x10 frame from hudImages[1], then clips the 58x8 fill inset by 1px. health
     * holds the current value and maxHealth the full value: 5 of 10 gives a 29px fill. maxHealth
     * must not be 0.
     */
    private void drawHealthBar(Canvas canvas, Sprite sprite, int yOffset, Paint paint) {
        // Top-left of the hit box, lifted by yOffset; drawActors passes 100 for types 11 and 12
        // and 65 for the smaller enemies.
        int hx = sprite.posX - (sprite.hitWidth >> 1);
        int hy = sprite.posY - (sprite.hitHeight >> 1) - yOffset;
        Graphics.drawBitmapClippedWithPaint(canvas, hudImages[1], 0.0F, 60, 10, hx, hy, paint);
        hx += 1;
        hy += 1;
        canvas.save();
        canvas.clipRect(hx, hy, sprite.health * 58 / sprite.maxHealth + hx, hy + 8);
        Graphics.drawBitmapClippedWithPaint(canvas, hudImages[1], 10.0F, 58, 8, hx, hy, paint);
        canvas.restore();
    }

    /**
     * Does nothing on an empty vector; on a non-empty one the index must still be below size.
     */
    private static void removeAt(Vector list, int index) {
        if (list.size() > 0)
            list.removeElementAt(index);
    }

    private boolean isLaneActive(int index) {
        return lanes[index][3] == 1;
    }

    /**
     * Moves the hit box one step the way the sprite faces (direction 0 up, 1 down, 2 left, 3
     * right, by the sign used) and tests that it stays inside the 800x480 world, ignoring the
     * camera. Example: hitWidth 40 at posX 20, direction 2, speedX 5 gives left edge -5, so the
     * hero may not take that step.
     */
    private boolean isOnScreen(Sprite sprite) {
        int l = sprite.posX - (sprite.hitWidth >> 1);
        int t = sprite.posY - (sprite.hitHeight >> 1);
        switch (sprite.direction) {
        case 0:
            t -= sprite.speedY;
            break;

        case 1:
            t += sprite.speedY;
            break;

        case 2:
            l -= sprite.speedX;
            break;

        case 3:
            l += sprite.speedX;
            break;
        }
        return l >= 0 && t >= 0 && (l + sprite.hitWidth) < screenWidth && (t + sprite.hitHeight) < screenHeight;
    }

    /**
     * Scrolls the camera instead of moving the hero on screen only while the hero, by offsetX and
     * offsetY - 30, is at or past the screen centre in the direction of travel. When the camera is
     * already at its limit, or the hero is short of the centre, the hero moves by tryMove, bounded
     * by GameView's screen size.
     */
    private void scrollCamera(int dir) {
        Sprite hero = (Sprite) sprites.elementAt(0);
        int ax = hero.offsetX;
        int ay = hero.offsetY - 30;
        int rx = GameView.screenWidth / 2;
        int ry = GameView.screenHeight / 2;
        boolean outward;
        if (dir == 3)
            outward = ax >= rx;
        else if (dir == 2)
            outward = ax <= rx;
        else if (dir == 1)
            outward = ay >= ry;
        else
            outward = dir != 0 || ay <= ry;
        boolean allowScroll = outward;
        if (allowScroll) {
            int heroSpeedX = hero.speedX;
            int heroSpeedY = hero.speedY;
            boolean scroll = true;
            switch (dir) {
            case 0:
                // The camera can scroll up only while scrollY is below 0, and it is clamped so it
                // never goes positive.
                if (scrollY < 0) {
                    scrollY += heroSpeedY;
                    if (scrollY > 0)
                        scrollY = 0;
                } else {
                    scroll = false;
                }
                break;
            case 1:
                // With heroSpeedY subtracted on both sides, this test reduces to scrollY being
                // above its lower limit, GameView.screenHeight - screenHeight.
                if ((scrollY - heroSpeedY) > (GameView.screenHeight - screenHeight) + -heroSpeedY) {
                    scrollY -= heroSpeedY;
                    if (scrollY < GameView.screenHeight - screenHeight)
                        scrollY = GameView.screenHeight - screenHeight;
                } else {
                    scroll = false;
                }
                break;
            case 2:
                if (scrollX < 0) {
                    scrollX += heroSpeedX;
                    if (scrollX > 0) {
                        scrollX = 0;
                    }
                } else {
                    scroll = false;
                }
                break;
            case 3:
                // Reduces to scrollX being above its lower limit. Example: a 640-wide screen and
                // an 800-wide world give a range of -160 to 0, so scrollX at -158 with speed 5
                // becomes -163 and is clamped to -160.
                if ((this.scrollX - heroSpeedX) > (GameView.screenWidth - screenWidth) + -heroSpeedX) {
                    scrollX -= heroSpeedX;
                    if (scrollX < GameView.screenWidth - screenWidth)
                        scrollX = GameView.screenWidth - screenWidth;
                } else
                    scroll = false;
                break;

            }

            // move shifts the hero in world coordinates to follow the camera; tryMove is the
            // fallback once the camera is pinned.
            if (scroll) {
                hero.move(dir);
            } else {
                hero.tryMove(dir, GameView.screenWidth, GameView.screenHeight);
            }
        } else {
            hero.tryMove(dir, GameView.screenWidth, GameView.screenHeight);
        }
    }

    /**
     * Tests the hit box against the camera view, whose world origin is (-scrollX, -scrollY), with
     * a 50px margin left and right and none vertically. The draw methods use it to skip sprites,
     * and update uses it to remove bullets and ignore targets.
     */
    private boolean isVisible(Sprite sprite) {
        return sprite.posX + sprite.hitWidth / 2 > -scrollX - 50 && sprite.posY + sprite.hitHeight / 2 > -scrollY && sprite.posX - sprite.hitWidth / 2 < -scrollX + GameView.screenWidth + 50
                && sprite.posY - sprite.hitHeight / 2 < -scrollY + GameView.screenHeight;
    }

    /**
     * The hero's standing y, 393 with the defaults; jumps fall back to it and the hero is snapped
     * to it when not jumping.
     */
    private int groundY() {
        return gridColumns * 16 + 9;
    }

    private void loadAssets() {
        scroller = new LevelBackground(GameData.getLevelParam(9));
        // Hit frames load from "Game/aToh0.png" to "Game/aToh7.png", and the five weapon images
        // from "azi0.png" to "azi4.png".
        hitFrames = new Bitmap[8];
        for (int i = 0; i < hitFrames.length; i++)
            hitFrames[i] = Graphics.loadBitmap("Game/aToh" + i + ".png");

        shadowImage = Graphics.loadBitmap("ayinying.png");
        playButton = Graphics.loadBitmap("aplay.png");
        pauseBackground = Graphics.loadBitmap("apausebg.png");
        weaponImages = new Bitmap[5];
        for (int i = 0; i < weaponImages.length; i++)
            weaponImages[i] = Graphics.loadBitmap("azi" + i + ".png");

        hudImages = new Bitmap[imagePaths.length];
        for (int i = 0; i < hudImages.length; i++)
            hudImages[i] = Graphics.loadBitmap(imagePaths[i]);

        sprites = new Vector();
        // specials[1] is the bullet prototype that update fills in and copies for each shot; no
        // other slot is filled here.
        specials = new Sprite[30];
        specials[1] = new Sprite((byte) 0);
        spriteTemplates = new SpriteData[30];
        // Templates sit at the index equal to the sprite type they build. Slots 1, 7 and 9 stay
        // null; type 7 and 9 sprites are built from templates 6 and 8 by spawnEffect.
        spriteTemplates[0] = loadSprite("hero");
        spriteTemplates[2] = loadSprite("g0");
        spriteTemplates[4] = loadSprite("g1");
        spriteTemplates[3] = loadSprite("e0");
        spriteTemplates[5] = loadSprite("g2");
        spriteTemplates[6] = loadSprite("g3");
        spriteTemplates[8] = loadSprite("g4");
        spriteTemplates[10] = loadSprite("e1");
        spriteTemplates[11] = loadSprite("g5");
        spriteTemplates[12] = loadSprite("g6");
        spriteTemplates[13] = loadSprite("e2");
        spriteTemplates[14] = loadSprite("g7");
        spriteTemplates[15] = loadSprite("g8");
        spriteTemplates[19] = loadSprite("g9");
        spriteTemplates[16] = loadSprite("da0");
        spriteTemplates[17] = loadSprite("da1");
        spriteTemplates[18] = loadSprite("da2");


        int defaultMode = Sprite.DEFAULT_MODE;
        // scrollX and scrollY are still 0 here, so the hero starts at the world origin before
        // prefillScroll moves it.
        int x = scrollX;
        int y = scrollY;
        Sprite hero = new Sprite();
        hero.init(spriteTemplates[0], 0, defaultMode, x, y, (byte) 3, 0, -1);

        // The hero must be element 0: update, the draw methods and getHero all read
        // sprites.elementAt(0) as the hero.
        sprites.addElement(hero);
        ((Sprite) sprites.elementAt(0)).setAnimation(Sprite.DEFAULT_MODE, -1);
        prefillScroll();
    }

    private void prefillScroll() {
        // Scrolls right until the summed hero speedX reaches tileWidth * 10 = 160 px; with speedX
        // 8 that takes 20 calls. speedX must be positive or the loop never ends.
        for (int i = 0; i < tileWidth * 10; i += ((Sprite) sprites.elementAt(0)).speedX)
            scrollCamera(3);

        ((Sprite) sprites.elementAt(0)).posY = groundY();
    }

    /**
     * Setting finished first stops spawning, hero control and the end checks in later update
     * calls.
     */
    private void finishGame() {
        finished = true;
        host.unlockCheckpoint();
        host.showScene(8);
    }

    public final void update() {
        // Intro state machine. Step 0 moves the play button in by 104 px and shrinks it by 0.1 a
        // frame; after five frames introSlide is 520 and the scale near 0.5. Step 1 grows it back
        // until the scale is no longer below 1.0, then holds for six frames.
        if (introActive)
            switch (introStep) {
            case 0:
                if (introSlide < 518) {
                    introSlide += 104;
                    introScale -= 0.1F;
                } else {
                    introStep++;
                }
                break;

            case 1:
                if (introScale < 1.0F) {
                    introScale += 0.1F;
                    break;
                }
                if (introTick < 5) {
                    introTick++;
                    break;
                } else {
                    introTick = 0;
                    introStep++;
                    break;
                }

            case 2:
                // From 520, seven frames of 100 take introSlide to 1220; over them the alpha drops
                // by 0.35, fadeTick reaches 7 and fadeAlpha 147 before it is set to 255.
                if (introSlide < 1200) {
                    introSlide += 100;
                    introAlpha -= 0.05F;
                    fadeTick++;
                    fadeAlpha += 21;
                } else {
                    introStep++;
                    fadeAlpha = 255;
                }
                break;

            case 3:
                // The game body below runs in this same frame once the intro ends.
                introActive = false;
                break;

            }

        if (!introActive) {
            LevelBackground background = scroller;
            // In screen mode 1 the background's bgX also moves by (level scroll speed + score) /
            // 2; with speed 3 and score 10 that is 6 px per frame.
            if (GameData.screenMode == 1)
                background.bgX = background.bgX - (GameData.getLevelScrollSpeed() + Graphics.gameView.level.score) / 2;
            // Background offset falls by (level scroll speed + score)/2 per frame and wraps to
            // the tile width, bgWidth, once it goes negative.
            background.scrollOffset = background.scrollOffset - (GameData.getLevelScrollSpeed() + Graphics.gameView.level.score) / 2;
            // The reset goes to bgWidth itself, not a remainder, so any overshoot below 0 is
            // dropped.
            if (background.scrollOffset < 0)
                background.scrollOffset = background.bgWidth;

            if (!gameOver && !finished) {
                if (pulseIndex < pulseScales.length - 1)
                    pulseIndex++;
                else
                    pulseIndex = 0;
                if (GameData.screenMode == 1) {
                    // In screen mode 1, distance counts frames (shown with "m") and each 100th
                    // frame adds 5 to score.
                    GameData.distance++;
                    if (GameData.distance % 100 == 0)
                        score += 5 * 1;
                }
            }
            if (!gameOver && !finished && spawnEnabled) {
                // Real time is added to elapsed, capped at 1000 ms per frame, so a long stall
                // moves the spawn clock by at most one second.
                GameTimer gameTimer = timer;
                long now = System.currentTimeMillis();
                long delta = now - gameTimer.lastTick;
                gameTimer.lastTick = now;
                gameTimer.elapsed += delta > 1000L ? 1000L : delta;
                int i = (int) timer.elapsed / 1000;
                int speed = GameData.getLevelSpeed();
                // getLevelSpeed must not be 0. Spawns happen in seconds that are multiples of it
                // (speed 3: seconds 0, 3, 6...). The lock allows one spawn per such second and is
                // released in the next non-multiple second, or, at speed 1, by the next second.
                if (i % speed == 0) {
                    if (spawnLock == 0 || spawnSecond != i) {
                        spawnSecond = i;
                        // slot picks a random entry of the level's enemyTable row; x is 50 to 90
                        // tiles, 800 to 1440 px, and the marker x is slotX tiles, starting at
                        // level param 5.
                        int slot = Graphics.randomInt(0, GameData.enemyTable[GameData.levelIndex].length - 1);
                        int slotX = Graphics.randomInt(GameData.getLevelParam(5), 50);
                        int x = Graphics.randomInt(50, 90) * tileWidth;
                        int dropX = slotX * tileWidth;
                        spawnForSlot(GameData.enemyTable[GameData.levelIndex][slot], x, true);
                        // A type-13 marker is added only when slotX is below 50 and level param 4
                        // is 0; spawnCount and the lock change even if spawnDrop refuses the
                        // marker.
                        if (slotX < 50 && GameData.getLevelParam(4) == 0) {
                            spawnDrop(13, 0, dropX, gridColumns * 16 + 8, (byte) 2, spawnCount, 5);
                            spawnCount++;
                            spawnLock = 1;
                        }
                    }
                } else if (spawnLock == 1)
                    spawnLock = 0;
            }
            // Hero input is handled only while the gate has health, the hero is visible and the
            // game is still running.
            if (GameData.gateHp > 0 && ((Sprite) sprites.elementAt(0)).visible && !gameOver && !finished) {
                // Starting a jump clears lane 0, so holding the lane does not restart it; a jump
                // in progress ignores the flag.
                if (isLaneActive(0) && !((Sprite) sprites.elementAt(0)).active) {
                    lanes[0][3] = 0;
                    ((Sprite) sprites.elementAt(0)).active = true;
                }

                if (isLaneActive(2)) {
                    // powerShots counts remaining power-up shots. At 0, firing falls back to
                    // wave row 0.
                    if (GameData.powerShots == 0)
                        GameData.waveTableIndex = 0;
                    if (GameData.getWaveEntry(4) < GameData.getWaveEntry(3))
                        GameData.waveTable[GameData.waveTableIndex][4]++;
                    else {
                        GameData.waveTable[GameData.waveTableIndex][4] = 0;
                        int width = 16;
                        int offsetX = 47;
                        // Wave row 1 gives the bullet a 40 px hit box spawned 57 px right of the
                        // hero, instead of 16 px and 47 px.
                        if (GameData.waveTableIndex == 1) {
                            width = 40;
                            offsetX = 57;
                        }
                        host.playEffect(1);
                        if (GameData.powerShots > 0)
                            GameData.powerShots--;
                        int spawnX = offsetX + ((Sprite) sprites.elementAt(0)).posX;
                        int spawnY = ((Sprite) sprites.elementAt(0)).posY - 47 + Graphics.randomInt(2, 12);
                        int weapon = GameData.getWaveEntry(0);
                        // The shared prototype is overwritten before each copy, so every shot
                        // takes the current width and weapon level.
                        specials[1].attackable = true;
                        specials[1].type = 1;
                        specials[1].hitWidth = width;
                        specials[1].hitHeight = 50;
                        specials[1].weaponLevel = weapon;
                        Sprite sprite;
                        (sprite = new Sprite()).copyFrom(specials[1], spawnX, spawnY);
                        sprites.addElement(sprite);
                        for (int i = 0; i < sprites.size(); i++) {
                            ((Sprite) sprites.elementAt(i)).flipped = true;
                        }
                    }
                }
                if (!isDefaultVariant()) {
                    // Only in the non-default variant do lanes 1 and 3 move the hero left and
                    // right; with both flags set neither branch runs. Moving clears invincible,
                    // and the camera scrolls only if the next step stays inside the world.
                    if (isLaneActive(1) && !isLaneActive(3)) {
                        ((Sprite) sprites.elementAt(0)).direction = 2;
                        if (((Sprite) sprites.elementAt(0)).invincible)
                            ((Sprite) sprites.elementAt(0)).invincible = false;
                        if (isOnScreen((Sprite) sprites.elementAt(0)))
                            scrollCamera(2);
                    } else if (isLaneActive(3) && !isLaneActive(1)) {
                        ((Sprite) sprites.elementAt(0)).direction = 3;
                        if (((Sprite) sprites.elementAt(0)).invincible)
                            ((Sprite) sprites.elementAt(0)).invincible = false;
                        if (isOnScreen((Sprite) sprites.elementAt(0)))
                            scrollCamera(3);
                    }
                }
                // For the hero, phase is the jump phase. Phase 0 rises at base speed until y reaches
                // 250. Phase 1 falls at double speed to the ground, then clears active.
                if (((Sprite) sprites.elementAt(0)).active)
                    switch (((Sprite) sprites.elementAt(0)).phase) {
                    case 0:
                        if (((Sprite) sprites.elementAt(0)).posY > 250) {
                            ((Sprite) sprites.elementAt(0)).speedY = ((Sprite) sprites.elementAt(0)).baseSpeedY;
                            ((Sprite) sprites.elementAt(0)).move(0);
                        } else {
                            ((Sprite) sprites.elementAt(0)).phase = 1;
                        }
                        break;

                    case 1:
                        if (((Sprite) sprites.elementAt(0)).posY < groundY()) {
                            ((Sprite) sprites.elementAt(0)).speedY = ((Sprite) sprites.elementAt(0)).baseSpeedY * 2;
                            ((Sprite) sprites.elementAt(0)).move(1);
                        } else {
                            ((Sprite) sprites.elementAt(0)).active = false;
                            ((Sprite) sprites.elementAt(0)).phase = 0;
                        }
                        break;
                    }
                else if (((Sprite) sprites.elementAt(0)).posY != groundY()) {
                    ((Sprite) sprites.elementAt(0)).phase = 0;
                    ((Sprite) sprites.elementAt(0)).posY = groundY();
                }
            }
            // Every sprite, the hero included, is updated in vector order; invisible sprites are
            // removed here on a later frame, not where they are hidden.
            for (int i = 0; i < sprites.size(); i++) {
                Sprite sprite = (Sprite) sprites.elementAt(i);
                if (sprite.visible) {
                    // Bullets: the next position is tested against the 800x480 world and a bullet
                    // outside it is hidden. The special flag flips the sign of the step; inside
                    // the world, a bullet that has left the camera view is removed.
                    if (sprite.type == 1) {
                        boolean inBounds = true;
                        int left = sprite.posX - (sprite.hitWidth >> 1) + 0;
                        int top = sprite.posY - (sprite.hitHeight >> 1) + 0;
                        int width = sprite.hitWidth + 0;
                        int height = sprite.hitHeight + 0;
                        switch (sprite.direction) {
                        case 2:
                            if (sprite.special)
                                left += sprite.speedX;
                            else
                                left -= sprite.speedX;
                            break;

                        case 3:
                            if (sprite.special)
                                left -= sprite.speedX;
                            else
                                left += sprite.speedX;
                            break;
                        }
                        if (left >= 0 && top >= 0 && (left + width) < screenWidth && (top + height) < screenHeight) {
                            if (sprite.type == 1 && !isVisible(sprite))
                                removeAt(sprites, i);
                        } else {
                            inBounds = false;
                        }
                        if (inBounds) {
                            // Bullets copied from specials[1] have attackable set, so they move
                            // right by speedX every frame.
                            if (!sprite.attackable) {
                                sprite.direction = 3;
                                sprite.posX -= sprite.speedX;
                            } else {
                                sprite.direction = 2;
                                sprite.posX += sprite.speedX;
                            }
                        } else {
                            sprite.visible = false;
                        }
                    }
                    // Every non-hero sprite runs this scan, but the inner test needs sprite.type
                    // == 1, so only bullets damage anything.
                    if (sprite.type != 0) {
                        int cx = sprite.posX - (sprite.hitWidth >> 1);
                        int cy = sprite.posY - (sprite.hitHeight >> 1);
                        for (int j = 0; j < sprites.size(); j++) {
                            Sprite other = (Sprite) sprites.elementAt(j);
                            if (other.visible && isVisible(other) && other.type != 0 && other.health > 0) {
                                // Distances are in 16 px tiles, so the prefilter skips pairs 320
                                // px or more apart on either axis before the rectangle tests; 300
                                // px gives 18 tiles and passes.
                                int dx = Math.abs(other.posX - sprite.posX) / tileWidth;
                                int dy = Math.abs(other.posY - sprite.posY) / tileHeight;
                                // Only bullets (type 1) hit enemies, and a hit hides the bullet,
                                // so it damages one enemy. By operator precedence,
                                // "currentAnim != 4" applies to type 12 alone, and the other
                                // listed types can be hit in any animation.
                                if (j != i
                                        && sprite.visible
                                        && dx < 20
                                        && dy < 20
                                        && (other.overlaps(cx, cy, sprite.hitWidth, sprite.hitHeight)
                                                || sprite.overlaps(other.posX, other.posY, other.hitWidth, other.hitHeight))
                                        && other.health > 0
                                        && sprite.type == 1
                                        && (other.type == 2 || other.type == 4 || other.type == 5 || other.type == 6 || other.type == 8 || other.type == 11 || other.type == 12
                                                && other.currentAnim != 4)) {
                                    other.lastDamage = sprite.damage;
                                    // health is the enemy's current health. hitAlpha 255
                                    // makes its health bar fully opaque, and the bar fades by 10
                                    // per frame.
                                    other.health -= other.lastDamage;
                                    host.playEffect(2);
                                    other.special = true;
                                    other.hitAlpha = 255;
                                    sprite.visible = false;
                                    if (other.health <= 0) {
                                        // On a kill the death animation plays once. The 0..17 roll
                                        // gives type 16 on two values, type 17 on two values and
                                        // type 18 on one value.
                                        other.setAnimation(Sprite.STATE_ATTACK, 1);
                                        int spawnType = Graphics.randomInt(0, 17);
                                        if (spawnType == 0 || spawnType == 2)
                                            spawnPickup(16, 0, other.posX, other.posY, other.layer);
                                        else if (spawnType == 5 || spawnType == 7)
                                            spawnPickup(17, 0, other.posX, other.posY, other.layer);
                                        else if (spawnType == 10)
                                            spawnPickup(18, 0, other.posX, other.posY, other.layer);
                                        sprite.visible = false;
                                        // A type-8 kill skips the type-3 sprite that every other
                                        // kill leaves at the enemy's position.
                                        if (other.type != 8)
                                            spawnDrop(3, Graphics.randomInt(2, 4), other.posX, other.posY, (byte) 3, other.layer, other.speedX);
                                        host.playEffect(3);
                                        // The kill is worth the enemy's killPoints toward the
                                        // next stage.
                                        GameData.killCount = GameData.killCount + other.killPoints;
                                        if (mode == 1 && collected < targetCount)
                                            collected++;
                                    }
                                }
                            }
                        }
                    }
                    if (sprite.timer != null) {
                        // Counts the sprite's duration down by real time, capped at 1000 ms a
                        // frame; startTime keeps the duration from before this frame.
                        GameTimer timer = sprite.timer;
                        if (timer.duration > 0L) {
                            long now = System.currentTimeMillis();
                            long delta = now - timer.lastTick;
                            timer.lastTick = now;
                            if (delta > 1000L)
                                delta = 1000L;
                            timer.elapsed = timer.elapsed + delta;
                            timer.startTime = timer.duration;
                            timer.duration -= delta;
                        }
                    }
                    // Hidden sprites stop animating, so a death animation halts if its sprite is
                    // hidden early.
                    if (sprite.animation != null && sprite.visible)
                        sprite.animation.update();
                    if (sprite.type != 0) {
                        // Squared distance to the hero, compared with range squared so no square
                        // root is needed; range 100 with the hero 60 px across and 80 px up gives
                        // 3600 + 6400 = 10000, which is in range.
                        int distSq = (sprite.posX - ((Sprite) sprites.elementAt(0)).posX) * (sprite.posX - ((Sprite) sprites.elementAt(0)).posX)
                                + (sprite.posY - ((Sprite) sprites.elementAt(0)).posY) * (sprite.posY - ((Sprite) sprites.elementAt(0)).posY);
                        if (sprite.visible && sprite.health > 0) {
                            // Types 6 and 8 attack from range and idle once the game stops. Out of
                            // range they clear attacking, face direction 2 and go idle.
                            if (sprite.type == 6 || sprite.type == 8)
                                if (GameData.gateHp > 0 && !gameOver && !finished) {
                                    if (sprite.health > 0)
                                        if (distSq <= sprite.range * sprite.range) {
                                            if (sprite.type == 6) {
                                                // Type 6 plays the moving animation once; when it
                                                // ends, a type-7 sprite is spawned 20 px above and
                                                // the sprite goes idle, so one shot follows each
                                                // animation cycle.
                                                if (sprite.currentAnim == Sprite.STATE_IDLE)
                                                    sprite.setAnimation(Sprite.STATE_MOVING, 1);
                                                // The shot effect fires only once the moving
                                                // animation has finished (isAniPlaying false).
                                                if (!sprite.animation.isAniPlaying) {
                                                    if (sprite.currentAnim == Sprite.STATE_MOVING)
                                                        spawnEffect(6, 7, sprite.posX, sprite.posY - 20);
                                                    sprite.setAnimation(Sprite.STATE_IDLE, -1);
                                                }
                                            } else if (sprite.type == 8) {
                                                if (sprite.currentAnim == Sprite.STATE_IDLE)
                                                    sprite.setAnimation(Sprite.STATE_MOVING, -1);
                                                // Type 8 uses maxHp as a frame counter: after
                                                // cooldownMax frames in range it resets to 0 and
                                                // spawns a type-9 sprite 20 px above.
                                                if (sprite.maxHp < sprite.cooldownMax) {
                                                    sprite.maxHp++;
                                                } else {
                                                    sprite.maxHp = 0;
                                                    spawnEffect(8, 9, sprite.posX, sprite.posY - 20);
                                                }
                                            }
                                        } else {
                                            sprite.attacking = false;
                                            sprite.attackable = true;
                                            sprite.direction = 2;
                                            sprite.setAnimation(Sprite.STATE_IDLE, -1);
                                        }
                                } else {
                                    sprite.setAnimation(Sprite.STATE_IDLE, -1);
                                }
                            // Type 12 charges: only phase 0 is handled, so once in phase 1 it
                            // keeps its doubled speed and animation 3 until it hits the hero or
                            // dies.
                            if (sprite.type == 12)
                                if (GameData.gateHp > 0 && !gameOver && !finished) {
                                    if (sprite.health > 0)
                                        if (distSq <= sprite.range * sprite.range) {
                                            switch (sprite.phase) {
                                            case 0:
                                                if (sprite.currentAnim != Sprite.STATE_MOVING)
                                                    sprite.setAnimation(Sprite.STATE_MOVING, 1);
                                                // Once the charge animation has played, type 12
                                                // doubles its speed and stays in phase 1.
                                                if (!sprite.animation.isAniPlaying && sprite.currentAnim == Sprite.STATE_MOVING) {
                                                    sprite.phase = 1;
                                                    sprite.speedX = sprite.baseSpeedX * 2;
                                                    sprite.setAnimation(3, -1);
                                                }
                                                break;
                                            }
                                        } else {
                                            sprite.attackable = true;
                                            sprite.direction = 2;
                                            sprite.setAnimation(Sprite.STATE_IDLE, -1);
                                        }
                                } else {
                                    sprite.setAnimation(Sprite.STATE_IDLE, -1);
                                }
                            // Types 2, 4, 5 and 11 strike when their moving animation passes frame
                            // 0. The attacking flag limits this to one strike, and within this
                            // method it is cleared only in the type 6 and 8 branch. Each strike
                            // lowers gateHp by damage and leaves a type-3 sprite at the hero.
                            if (sprite.type == 2 || sprite.type == 4 || sprite.type == 5 || sprite.type == 11)
                                if (GameData.gateHp > 0 && !gameOver && !finished) {
                                    if (sprite.health > 0)
                                        if (distSq <= sprite.range * sprite.range) {
                                            if (sprite.currentAnim == Sprite.STATE_IDLE)
                                                sprite.setAnimation(Sprite.STATE_MOVING, -1);
                                            if (sprite.animation.getFrameIndex() > 0 && !sprite.attacking) {
                                                sprite.attacking = true;
                                                GameData.gateHp -= sprite.damage;
                                                spawnDrop(3, Graphics.randomInt(0, 1), ((Sprite) sprites.elementAt(0)).posX, ((Sprite) sprites.elementAt(0)).posY, (byte) 3,
                                                        ((Sprite) sprites.elementAt(0)).layer, ((Sprite) sprites.elementAt(0)).speedX);
                                            }
                                        } else {
                                            sprite.attackable = true;
                                            sprite.direction = 2;
                                            sprite.setAnimation(Sprite.STATE_IDLE, -1);
                                        }
                                } else {
                                    sprite.setAnimation(Sprite.STATE_IDLE, -1);
                                }
                        }
                        // The fade is clamped only after it goes negative, so from 255 in steps of
                        // 10 it reaches 0 within 27 frames.
                        if (sprite.type == 12) {
                            if (sprite.hitAlpha > 0)
                                sprite.hitAlpha -= 10;
                            else
                                sprite.hitAlpha = 0;
                            sprite.moveStep();
                            if (sprite.visible) {
                                // While not attacking or dying, contact with the hero deals damage
                                if (sprite.currentAnim != Sprite.STATE_ATTACK && sprite.currentAnim != 4 && GameData.gateHp > 0) {
                                    int heroX = ((Sprite) sprites.elementAt(0)).posX - (((Sprite) sprites.elementAt(0)).hitWidth >> 1);
                                    int heroY = ((Sprite) sprites.elementAt(0)).posY - (((Sprite) sprites.elementAt(0)).hitHeight >> 1);
                                    if (Graphics.rectsOverlap((sprite.posX
                                            - (sprite.hitWidth >> 1)), (sprite.posY
                                                    - (sprite.hitHeight >> 1)), sprite.hitWidth, sprite.hitHeight, heroX, heroY, ((Sprite) sprites.elementAt(0)).hitWidth,
                                            ((Sprite) sprites.elementAt(0)).hitHeight)) {
                                        sprite.setAnimation(4, 1);
                                        ((Sprite) sprites.elementAt(0)).lastDamage = sprite.damage;
                                        GameData.gateHp -= ((Sprite) sprites.elementAt(0)).lastDamage;
                                        host.playEffect(7);
                                        spawnDrop(3, Graphics.randomInt(0, 1), ((Sprite) sprites.elementAt(0)).posX, ((Sprite) sprites.elementAt(0)).posY, (byte) 3, ((Sprite) sprites
                                                .elementAt(0)).layer, ((Sprite) sprites.elementAt(0)).speedX);
                                    }
                                }
                                // Both the death animation and the contact animation 4 hide the
                                // sprite once they have finished playing.
                                if ((sprite.currentAnim == Sprite.STATE_ATTACK || sprite.currentAnim == 4) && !sprite.animation.isAniPlaying)
                                    sprite.visible = false;
                            }
                        }
                        // Shared movement and fade for the listed types.
                        if (sprite.type == 2 || sprite.type == 4 || sprite.type == 5 || sprite.type == 6 || sprite.type == 9 || sprite.type == 7 || sprite.type == 8 || sprite.type == 11) {
                            if (sprite.hitAlpha > 0)
                                sprite.hitAlpha -= 10;
                            else
                                sprite.hitAlpha = 0;
                            sprite.moveStep();
                            // Type 9 falls at twice its base speed to the ground, then spawns a
                            // type-10 sprite and disappears.
                            if (sprite.type == 9)
                                if (sprite.posY < groundY()) {
                                    sprite.speedY = sprite.baseSpeedY * 2;
                                    sprite.move(1);
                                } else {
                                    host.playEffect(6);
                                    spawnDrop(10, 0, sprite.posX, sprite.posY, (byte) 3, sprite.layer, sprite.speedX);
                                    sprite.visible = false;
                                }
                            if (sprite.visible) {
                                // A dying type 8 falls while its death animation plays.
                                if (sprite.type == 8 && sprite.currentAnim == Sprite.STATE_ATTACK) {
                                    sprite.speedY = sprite.baseSpeedY * 2;
                                    sprite.move(1);
                                }
                                if (!sprite.animation.isAniPlaying && sprite.currentAnim == Sprite.STATE_ATTACK)
                                    sprite.visible = false;
                            }
                        }
                        // Types 16 to 18 are power drops: touching the hero grants 15 to 30 power
                        // shots and selects wave row 1, row 2 or, for type 18, row 3 for three of
                        // the four picks and row 4 for the last.
                        if (sprite.type == 16 || sprite.type == 17 || sprite.type == 18) {
                            sprite.moveStep();
                            int cx = ((Sprite) sprites.elementAt(0)).posX - (((Sprite) sprites.elementAt(0)).hitWidth >> 1);
                            int cy = ((Sprite) sprites.elementAt(0)).posY - (((Sprite) sprites.elementAt(0)).hitHeight >> 1);
                            if (Graphics.rectsOverlap((sprite.posX - (sprite.hitWidth >> 1)), (sprite.posY
                                    - (sprite.hitHeight >> 1)), sprite.hitWidth, sprite.hitHeight, cx, cy, ((Sprite) sprites.elementAt(0)).hitWidth, ((Sprite) sprites.elementAt(0)).hitHeight)) {
                                sprite.visible = false;
                                GameData.powerShots = Graphics.randomInt(15, 30);
                                if (sprite.type == 16)
                                    GameData.waveTableIndex = 1;
                                if (sprite.type == 17)
                                    GameData.waveTableIndex = 2;
                                if (sprite.type == 18) {
                                    int r = Graphics.randomInt(0, 3);
                                    int[] ids = new int[] { 3, 3, 3, 4 };
                                    GameData.waveTableIndex = ids[r];
                                }
                            }
                        }
                        // Types 14, 15 and 19 damage the hero on first contact only, via the
                        // attacking flag, and stay visible afterwards.
                        if (sprite.type == 14 || sprite.type == 15 || sprite.type == 19) {
                            sprite.moveStep();
                            int cx = ((Sprite) sprites.elementAt(0)).posX - (((Sprite) sprites.elementAt(0)).hitWidth >> 1);
                            int cy = ((Sprite) sprites.elementAt(0)).posY - (((Sprite) sprites.elementAt(0)).hitHeight >> 1);
                            if (Graphics.rectsOverlap((sprite.posX - (sprite.hitWidth >> 1)), (sprite.posY
                                    - (sprite.hitHeight >> 1)), sprite.hitWidth, sprite.hitHeight, cx, cy, ((Sprite) sprites.elementAt(0)).hitWidth, ((Sprite) sprites.elementAt(0)).hitHeight)
                                    && !sprite.attacking) {
                                sprite.attacking = true;
                                ((Sprite) sprites.elementAt(0)).lastDamage = sprite.damage;
                                GameData.gateHp -= ((Sprite) sprites.elementAt(0)).lastDamage;
                                spawnDrop(3, Graphics.randomInt(0, 1), ((Sprite) sprites.elementAt(0)).posX, ((Sprite) sprites.elementAt(0)).posY, (byte) 3, ((Sprite) sprites.elementAt(0)).layer,
                                        ((Sprite) sprites.elementAt(0)).speedX);
                            }
                        }
                        // Types 7 and 9 deal damage on contact and vanish; a type 9 that hits the
                        // hero also leaves a type-10 sprite.
                        if (sprite.type == 7 || sprite.type == 9) {
                            int cx = ((Sprite) sprites.elementAt(0)).posX - (((Sprite) sprites.elementAt(0)).hitWidth >> 1);
                            int cy = ((Sprite) sprites.elementAt(0)).posY - (((Sprite) sprites.elementAt(0)).hitHeight >> 1);
                            if (Graphics.rectsOverlap((sprite.posX - (sprite.hitWidth >> 1)), (sprite.posY
                                    - (sprite.hitHeight >> 1)), sprite.hitWidth, sprite.hitHeight, cx, cy, ((Sprite) sprites.elementAt(0)).hitWidth, ((Sprite) sprites.elementAt(0)).hitHeight)) {
                                if (sprite.type == 9) {
                                    host.playEffect(6);
                                    spawnDrop(10, 0, sprite.posX, sprite.posY, (byte) 3, sprite.layer, sprite.speedX);
                                }
                                ((Sprite) sprites.elementAt(0)).lastDamage = sprite.damage;
                                GameData.gateHp -= ((Sprite) sprites.elementAt(0)).lastDamage;
                                spawnDrop(3, Graphics.randomInt(0, 1), ((Sprite) sprites.elementAt(0)).posX, ((Sprite) sprites.elementAt(0)).posY, (byte) 3, ((Sprite) sprites.elementAt(0)).layer,
                                        ((Sprite) sprites.elementAt(0)).speedX);
                                sprite.visible = false;
                            }
                        }
                        // A type-13 marker turns into the enemy chosen in spawnDrop once its
                        // animation finishes, at the marker's x.
                        if (sprite.type == 13 && sprite.visible && !sprite.animation.isAniPlaying) {
                            sprite.visible = false;
                            spawnForSlot((GameData.enemyTable[GameData.levelIndex])[sprite.cooldownTicks], sprite.posX, false);
                        }
                        // Types 3 and 10 drift in direction 2 until their animation ends; while a
                        // type 10 is alive every draw is shifted vertically by up to 5 px through
                        // shakeOffset.
                        if (sprite.type == 3 || sprite.type == 10) {
                            sprite.attackable = true;
                            sprite.direction = 2;
                            sprite.moveStep();
                            if (sprite.type == 10)
                                shakeOffset = Graphics.randomInt(-5, 5);
                            if (!sprite.animation.isAniPlaying) {
                                sprite.visible = false;
                                shakeOffset = 0;
                            }
                        }
                        // Any sprite past 30 px left of the world origin is hidden and then
                        // removed on a later frame.
                        if (sprite.posX <= -30)
                            sprite.visible = false;
                    }
                } else {
                    removeAt(sprites, i);
                }
            }
            if (!gameOver && !finished) {
                // Stage-up costs gameSpeed * 15 kill points, and the surplus carries over: with
                // gameSpeed 2 and killCount 34 the stage rises, killCount becomes 4 and the next
                // step needs 45.
                if (GameData.killCount >= GameData.gameSpeed * 15) {
                    host.playEffect(8);
                    GameData.killCount = GameData.killCount - GameData.gameSpeed * 15;

                    GameData.stage++;
                    GameData.gameSpeed++;
                }
                // At zero gate health the hero is hidden and scene 7 shown; the outer test stops
                // this block from running again once gameOver is set.
                if (GameData.gateHp <= 0) {
                    ((Sprite) sprites.elementAt(0)).visible = false;
                    if (!gameOver) {
                        host.playEffect(4);
                        gameOver = true;
                    }
                    host.showScene(7);
                }
                // Level-end checks apply in screen mode 0 only. In mode 0, progress counts frames
                // up to level param 7; in mode 1 a target of 0 ends the level on its first playing
                // frame.
                if (GameData.screenMode == 0 && !finished) {
                    if (mode == 0) {
                        if (progress < GameData.getLevelParam(7))
                            progress++;
                        else
                            finishGame();
                    }
                    if (mode == 1 && collected >= targetCount)
                        finishGame();
                    return;
                }
            }
            return;
        } else {
            return;
        }
    }

    /**
     * Draws only type-3 sprites in the hero's layer, sorted by posY so the ones lower on screen
     * are drawn last and appear in front.
     */
    public final void drawPickups(Canvas canvas) {
        int[] depths = new int[sprites.size()];
        int[] indices = new int[sprites.size()];
        int n = 0;
        for (int i = 0; i < depths.length; i++) {
            Sprite sprite = (Sprite) sprites.elementAt(i);
            if (isVisible(sprite) && sprite.type == 3 && sprite.layer == ((Sprite) sprites.elementAt(0)).layer) {
                depths[n] = sprite.posY;
                indices[n] = i;
                n++;
            }
        }
        // Exchange sort on posY, moving each index with its key; O(n²) over the chosen sprites.
        for (int i = 0; i < n; i++)
            for (int j = i + 1; j < n; j++)
                if (depths[i] > depths[j]) {
                    int tmp = depths[i];
                    depths[i] = depths[j];
                    depths[j] = tmp;
                    tmp = indices[i];
                    indices[i] = indices[j];
                    indices[j] = tmp;
                }

        for (int i = 0; i < n; i++)
            ((Sprite) sprites.elementAt(indices[i])).draw(renderer, canvas, scrollX, scrollY + shakeOffset);

    }

    /**
     * Same depth-sorted drawing as drawPickups, for every visible sprite of one type in any layer.
     */
    public final void drawSpritesOfType(Canvas canvas, int type) {
        int[] depths = new int[sprites.size()];
        int[] indices = new int[sprites.size()];
        int n = 0;
        for (int i = 0; i < depths.length; i++) {
            Sprite sprite = (Sprite) sprites.elementAt(i);
            if (isVisible(sprite) && sprite.type == type) {
                depths[n] = sprite.posY;
                indices[n] = i;
                n++;
            }
        }
        for (int i = 0; i < n; i++)
            for (int j = i + 1; j < n; j++)
                if (depths[i] > depths[j]) {
                    int tmp = depths[i];
                    depths[i] = depths[j];
                    depths[j] = tmp;
                    tmp = indices[i];
                    indices[i] = indices[j];
                    indices[j] = tmp;
                }

        for (int i = 0; i < n; i++)
            ((Sprite) sprites.elementAt(indices[i])).draw(renderer, canvas, scrollX, scrollY + shakeOffset);

    }

    /**
     * Tiles pauseBackground over a 4x4 grid in steps of 214x120, then redraws one row at y 180
     * inside a band from 180 + 10 * fadeTick to 300 - 10 * fadeTick. The band shrinks from 120 px
     * to nothing at fadeTick 6, and the play button is drawn at x 854 - introSlide with the intro
     * scale and alpha.
     */
    public final void drawIntroOverlay(Canvas canvas) {
        Paint p = new Paint();
        p.setAlpha(255);
        for (int x = 0; x < 4; x++) {
            for (int y = 0; y < 4; y++) {
                Graphics.drawBitmapPaint(canvas, pauseBackground, 0 + x * 214, 0 + y * 120, p);
            }
        }
        canvas.save();
        canvas.clipRect(0, 180 + fadeTick * 10, 854, 300 - fadeTick * 10);
        for (int x = 0; x < 4; x++)
            Graphics.drawBitmap(canvas, pauseBackground, 0 + x * 214, 180);

        canvas.restore();
        Graphics.drawBitmapScaledAt(canvas, playButton, 854 - introSlide, introScale, introAlpha);
    }

    public final boolean isDefaultVariant() {
        return variant == 0;
    }

    public final void drawHud(Canvas canvas) {
        Graphics.drawBitmap(canvas, hudImages[0], 0, 0);
        canvas.save();
        // gateHp is scaled onto the 147px bar, and gateMaxHp must not be 0.
        int barWidth = GameData.gateHp * 147 / GameData.gateMaxHp;
        canvas.clipRect(73, 31, barWidth + 73, 47);
        Graphics.drawBitmap(canvas, hudImages[2], 73, 31);
        canvas.restore();
        Graphics.drawBitmap(canvas, hudImages[3], 736, 12);
        Graphics.drawBitmap(canvas, hudImages[4], 304, 0);
        Graphics.drawDigits(canvas, hudImages[5], GameData.killCount + "", 365, 30);
        if (GameData.stage == 0) {
            Graphics.drawBitmap(canvas, hudImages[8], 10, 100);
        } else {
            // With the refill available the icon pulses, centred in a 51x52 box at (10, 100):
            // scale 0.8 gives 40x41 drawn at (15, 105).
            int sizeX = (int) (51 * pulseScales[pulseIndex]);
            int sizeY = (int) (52 * pulseScales[pulseIndex]);
            Graphics.drawBitmapRotated(canvas, hudImages[8], (51 - sizeX) / 2 + 10, (52 - sizeY) / 2 + 100, pulseScales[pulseIndex]);
        }
        Graphics.drawBitmap(canvas, hudImages[12], 60, 110);

        Graphics.drawDigits(canvas, hudImages[11], GameData.stage + "", 96, 110);
        if (GameData.screenMode == 0) {
            if (mode == 0) {

                Graphics.drawBitmapClipped(canvas, hudImages[9], 0.0F, 0.0F, 215, 25, 480.0F, 37.0F);
                // The marker moves over 188 px as progress reaches level param 7, which must not
                // be 0; progress 50 of 100 puts it at 453 + 94 = 547.
                barWidth = progress * 188 / GameData.getLevelParam(7);
                Graphics.drawBitmapClipped(canvas, hudImages[9], 0.0F, 25.0F, 59, 60, 480 - 27 + barWidth, 6.0F);
            }
            if (mode == 1) {
                Graphics.drawBitmapClipped(canvas, hudImages[9], 79.0F, 30.0F, 89, 56, 480.0F, 5.0F);
                Graphics.drawScore(canvas, hudImages[7], collected + "/" + targetCount);
            }
        } else {
            // In screen mode 1 the HUD shows distance in frames with an "m" suffix instead of a
            // level goal.
            Graphics.drawNumber(canvas, hudImages[10], GameData.distance + "m", 470, 25);
        }
    }

    /**
     * Relies on loadAssets having put the hero first and on no code removing element 0.
     */
    public final Sprite getHero() {
        return (Sprite) sprites.elementAt(0);
    }

    /**
     * Draws every visible sprite except types 3, 10, 13, 14, 15 and 19, by ascending posY. The
     * hero, type 0, gets no bar.
     */
    public final void drawActors(Canvas canvas) {
        int[] depths = new int[sprites.size()];
        int[] indices = new int[sprites.size()];
        int n = 0;
        for (int i = 0; i < depths.length; i++) {
            Sprite sprite = (Sprite) sprites.elementAt(i);
            if (isVisible(sprite) && sprite.type != 3 && sprite.type != 10 && sprite.type != 13 && sprite.type != 14 && sprite.type != 15 && sprite.type != 19) {
                depths[n] = sprite.posY;
                indices[n] = i;
                n++;
            }
        }
        for (int i = 0; i < n; i++)
            for (int j = i + 1; j < n; j++)
                if (depths[i] > depths[j]) {
                    int tmp = depths[i];
                    depths[i] = depths[j];
                    depths[j] = tmp;
                    tmp = indices[i];
                    indices[i] = indices[j];
                    indices[j] = tmp;
                }

        for (int i = 0; i < n; i++) {
            Sprite sprite = (Sprite) sprites.elementAt(indices[i]);
            sprite.draw(renderer, canvas, scrollX, scrollY + shakeOffset);
            if (sprite.health > 0) {
                Paint p = new Paint();
                // By operator precedence, type 12 loses its bar while in animation 4 and type 11
                // always has one. The bar's alpha is hitAlpha, so it shows only after a hit and
                // fades out.
                if (sprite.type == 11 || sprite.type == 12 && sprite.currentAnim != 4) {
                    p.setAlpha(sprite.hitAlpha);
                    drawHealthBar(canvas, sprite, 100, p);
                }
                if (sprite.type == 2 || sprite.type == 4 || sprite.type == 5 || sprite.type == 6 || sprite.type == 8) {
                    p.setAlpha(sprite.hitAlpha);
                    drawHealthBar(canvas, sprite, 65, p);
                }
            }
        }

    }

}
