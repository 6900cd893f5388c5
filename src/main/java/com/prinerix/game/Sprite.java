/*
 * Represents one game object as a set of public mutable fields that other game code reads and
 * writes directly. init or initReverse builds an AnimatedSprite, then applyType stamps per-type
 * health, damage, hitbox and speeds, and finally the position and direction are set. copyFrom
 * re-types an existing object without touching its animation. Each frame the caller moves it with
 * moveStep, move or tryMove, changes action with setAnimation, tests hits with overlaps and
 * renders with draw. Delays come from the current levelTable row and type 1 stats from the current
 * waveTable row, so the GameData indexes must be set first.
 */
package com.prinerix.game;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import sprite.engine.AnimatedSprite;
import sprite.engine.CanvasGraphics;
import sprite.engine.SpriteData;

public final class Sprite {
    /**
     * These are static, so one value is shared by every Sprite.
     */
    public static int STATE_IDLE = 0;
    public static int STATE_MOVING = 1;
    public static int STATE_ATTACK = 2;
    public static int DEFAULT_MODE = 0;

    // ── Core state ────────────────────────────────────────────────────────────
    public int type;          // Type index passed to applyType()

    public int posX;          // Current X position
    public int posY;          // Current Y position
    public int originY;          // Y position set by setPosition()

    public int speedX;        // Horizontal movement speed
    public int speedY;        // Vertical movement speed

    public int offsetX;       // X offset, bounded in tryMove()
    public int offsetY;       // Y offset, bounded in tryMove()

    /**
     * Set from the init argument; initReverse sets it to 0.
     */
    public int killPoints;

    public int maxHealth;     // Full health
    public int health;        // Current health

    /**
     * init and initReverse replace this with levelTable column 3, which is 80 in every row, so the
     * default and the table agree.
     */
    public int animDelay = 80;         // Passed to the animation's delay offset
    public int maxAnimDelay = 80;

    public boolean active;
    public boolean visible      = true;  // false = not drawn
    /**
     * Carried over from the source sprite by copyFrom; applyType leaves it alone.
     */
    public boolean attackable   = true;

    public byte direction;    // 0=up 1=down 2=left 3=right

    public int weaponLevel;   // Weapon image index (0–4)
    public int frameTick;     // Reset when the animation changes
    public boolean flipped = false;
    /**
     * applyType picks one entry per type: type 2 uses index 0 (80), type 4 index 1 (100), types
     * 5–9 indexes 2–6, type 11 index 7, type 12 index 8, type 14 index 9, type 15 index 10 and
     * type 19 index 11 (80); types 16–18 use a fixed 15 instead.
     */
    public final int[] typeDamage = {80, 100, 90, 40, 40, 150, 180, 200, 240, 80, 80, 80};

    /**
     * applyType writes 854 here for every type that sets it, which is every cased type except 0,
     * 1, 3, 10 and 13.
     */
    public int limit;
    /**
     * Per-type reach from applyType: 40 for types 2, 4, 5 and 11; 200 for 7 and 9; 300 for 6; 500
     * for 8; and 400 for 12 and 14–19.
     */
    public int range;
    /**
     * Type 1 takes this from waveTable column 1 of the current row; the other enemy types that set
     * it take it from typeDamage or the fixed 15.
     */
    public int damage;
    public int maxHp;
    public int tag;

    public int cooldownTicks  = 0;
    public int animTick       = 0;
    public int cooldownMax    = 20;
    public boolean invincible = false;
    public boolean stunned    = false;
    public boolean flag       = false;

    public boolean special    = false;
    public int hitAlpha        = 0;
    public int spawnInterval   = 20;

    public int targetId    = -1;
    public int linkedId    = -1;

    public int hitWidth;      // Hitbox width
    public int hitHeight;     // Hitbox height
    public int    layer;
    /**
     * Null after either constructor and after copyFrom until init or initReverse runs; draw and
     * setAnimation both test for null.
     */
    public AnimatedSprite animation;
    /**
     * init records its starting action here, so a later setAnimation with that same action is
     * ignored.
     */
    public int currentAnim;   // Last set animation action index

    /**
     * applyType copies speedX here in every case that sets speedX, and initReverse copies its
     * speed argument here.
     */
    public int baseSpeedX;
    public int baseSpeedY;

    public GameTimer timer;

    /**
     * applyType clears this only for type 0.
     */
    public int lastDamage;

    public int phase;        // Jump phase of the hero, charge phase of type 12
    public boolean attacking; // One hit per charge

    /**
     * Leaves every field at its declared default, including a null animation and type 0.
     */
    public Sprite() { }

    /**
     * Starts at (0, 0) with originY 0; no type is applied.
     */
    public Sprite(byte mode) {
        setPosition(0, 0);
    }

    // ── Type initialiser ──────────────────────────────────────────────────────

    /** Applies the defaults (HP, speed, hitbox) for the given type. */
    private void applyType(int type) {
        // Forced to true on every call, so a sprite hidden earlier becomes drawable again when
        // copyFrom or init re-types it.
        this.visible = true;
        this.type   = type;

        // Each case overwrites only the fields it names, and everything else keeps the object's
        // earlier values. Types 3, 10 and 13 set just health and hitbox, and a type with no case
        // (below 0 or above 19) changes nothing beyond visible and type.
        switch (type) {

            // No health is set for this type; the 59 by 20 hitbox and both base speeds are fixed
            // here.
            case 0:
                lastDamage  = 0;
                visible     = true;
                hitWidth    = 59;
                hitHeight   = 20;
                speedX      = 8;
                baseSpeedX  = speedX;
                speedY      = 10;
                baseSpeedY  = speedY;
                direction   = 1;
                break;

            case 1:
                // Reads the current wave row: waveTableIndex 0 gives damage 22 and speedX 20, and
                // index 4 gives damage 60 and speedX 20. The hitbox is not set, so the sprite
                // keeps the one it already had, such as the size copyFrom copied.
                damage = GameData.getWaveEntry(1);
                speedX  = GameData.getWaveEntry(2);
                baseSpeedX = speedX;
                speedY     = 2;
                direction  = 1;
                break;

            case 2:
            	// Pattern shared by the enemy cases below: health equals maxHealth, damage comes
            	// from typeDamage, baseSpeedX and baseSpeedY copy the speeds just set, and
            	// direction is 1 (down).
            	special = false;
                maxHealth  = 230;
                health     = 230;
                damage       = typeDamage[0];
                hitWidth   = 58;
                hitHeight  = 20;
                range        = 40;
                limit        = 854;
                speedX     = 7;
                baseSpeedX = speedX;
                speedY     = 5;
                baseSpeedY = speedY;
                direction  = 1;
                break;

            // These three types share one body that sets only health (200) and the 59 by 20
            // hitbox.
            case 3:        
            case 10:
            case 13:
                maxHealth = 200;
                health    = 200;
                hitWidth  = 59;
                hitHeight = 20;
                break;

            case 4:
            	special = false;
                maxHealth  = 230;
                health     = 230;
                damage       = typeDamage[1];
                hitWidth   = 58;
                hitHeight  = 20;
                range        = 40;
                limit        = 854;
                speedX     = 3;
                baseSpeedX = speedX;
                speedY     = 5;
                baseSpeedY = speedY;
                direction  = 1;
                break;

            case 5:
            	special = false;
                maxHealth  = 230;
                health     = 230;
                damage       = typeDamage[2];
                hitWidth   = 58;
                hitHeight  = 20;
                range        = 40;
                limit        = 854;
                speedX     = 5;
                baseSpeedX = speedX;
                speedY     = 5;
                baseSpeedY = speedY;
                direction  = 1;
                break;

            case 6:
            	special = false;
                // Health 150 and range 300, paired with typeDamage[3] of 40.
                maxHealth  = 150;
                health     = 150;
                damage       = typeDamage[3];
                hitWidth   = 58;
                hitHeight  = 20;
                range        = 300;
                limit        = 854;
                speedX     = 5;
                baseSpeedX = speedX;
                speedY     = 5;
                baseSpeedY = speedY;
                direction  = 1;
                break;

            case 7:
            	special = false;
                maxHealth  = 200;
                health     = 200;
                damage       = typeDamage[4];
                // Tall, narrow hitbox of 20 by 40 and speedX 20, higher than every other literal
                // speedX in this switch.
                hitWidth   = 20;
                hitHeight  = 40;
                range        = 200;
                limit        = 854;
                speedX     = 20;
                baseSpeedX = speedX;
                speedY     = 5;
                baseSpeedY = speedY;
                direction  = 1;
                break;

            case 8:
            	special = false;
                // Lowest health of these cases (130), paired with the longest range (500).
                maxHealth  = 130;
                health     = 130;
                damage       = typeDamage[5];
                hitWidth   = 58;
                hitHeight  = 20;
                range        = 500;
                limit        = 854;
                speedX     = 8;
                baseSpeedX = speedX;
                speedY     = 5;
                baseSpeedY = speedY;
                direction  = 1;
                break;

            case 9:
            	special = false;
                maxHealth  = 200;
                health     = 200;
                damage       = typeDamage[6];
                // Hitbox of 20 by 50, taller than type 7's.
                hitWidth   = 20;
                hitHeight  = 50;
                range        = 200;
                limit        = 854;
                speedX     = 8;
                baseSpeedX = speedX;
                speedY     = 5;
                baseSpeedY = speedY;
                direction  = 1;
                break;

            case 11:
            	special = false;
                maxHealth  = 330;
                health     = 330;
                damage       = typeDamage[7];
                hitWidth   = 58;
                hitHeight  = 20;
                range        = 40;
                limit        = 854;
                speedX     = 9;
                baseSpeedX = speedX;
                speedY     = 5;
                baseSpeedY = speedY;
                direction  = 1;
                break;

            case 12:
            	special = false;
                maxHealth  = 330;
                health     = 330;
                damage       = typeDamage[8];
                hitWidth   = 58;
                hitHeight  = 20;
                range        = 400;
                limit        = 854;
                speedX     = 8;
                baseSpeedX = speedX;
                speedY     = 5;
                baseSpeedY = speedY;
                direction  = 1;
                break;

            case 14:
            	special = false;
                maxHealth  = 400;
                health     = 400;
                damage       = typeDamage[9];
                // Types 14 to 19 narrow the hitbox to 30 by 20 and share range 400.
                hitWidth   = 30;
                hitHeight  = 20;
                range        = 400;
                limit        = 854;
                speedX     = 8;
                baseSpeedX = speedX;
                speedY     = 5;
                baseSpeedY = speedY;
                direction  = 1;
                break;

            case 15:
            	special = false;
                maxHealth  = 400;
                health     = 400;
                damage       = typeDamage[10];
                hitWidth   = 30;
                hitHeight  = 20;
                range        = 400;
                limit        = 854;
                speedX     = 8;
                baseSpeedX = speedX;
                speedY     = 5;
                baseSpeedY = speedY;
                direction  = 1;
                break;

            case 16:       
            case 17:       
            case 18:

				special = false;
				maxHealth = 400;
				health = 400;
				// The only case that assigns a literal damage instead of reading typeDamage or the
				// wave table.
				damage = 15;
				hitWidth = 30;
				hitHeight = 20;
				range = 400;
				limit = 854;
				speedX = 8;
				baseSpeedX = speedX;
				speedY = 5;
				baseSpeedY = speedY;
				direction = 1;
				break;
				
            case 19:
            	special = false;
                maxHealth  = 400;
                health     = 400;
                damage       = typeDamage[11];
                hitWidth   = 30;
                hitHeight  = 20;
                range        = 400;
                limit        = 854;
                speedX     = 8;
                baseSpeedX = speedX;
                speedY     = 5;
                baseSpeedY = speedY;
                direction  = 1;
                break;    
        }
    }

    // ── Movement ──────────────────────────────────────────────────────────────

    /** Single move step in the sprite's current facing direction. */
    public final void moveStep() {
        // Vertical steps use speedY and horizontal ones use speedX; up and left subtract, and a
        // direction outside 0–3 leaves the position unchanged.
        switch (direction) {
            case 0: posY -= speedY; break;
            case 1: posY += speedY; break;
            case 2: posX -= speedX; break;
            case 3: posX += speedX; break;
            default: break;
        }
    }

    /** Moves one step in an explicit direction (0=up 1=down 2=left 3=right). */
    public final void move(int dir) {
        // Same step as moveStep but for a caller-chosen direction, and the stored direction is not
        // changed; tryMove calls this after adjusting the offset.
        switch (dir) {
            case 0: posY -= speedY; break;
            case 1: posY += speedY; break;
            case 2: posX -= speedX; break;
            case 3: posX += speedX; break;
            default: break;
        }
    }

    /** Sets the screen position directly and updates originY to match. */
    private void setPosition(int x, int y) {
        // Called by the byte constructor, copyFrom, init and initReverse, each of which thereby
        // resets originY to the new y.
        posX = x;
        posY = y;
        originY  = y;
    }

    // ── Animation ─────────────────────────────────────────────────────────────

    /** Switches to a new animation action. No-op if already on that animation. */
    public final void setAnimation(int actionIndex, int mode) {
        // Does nothing when there is no animation or the action is already current. Mode 1 calls
        // endPlay; any other mode loops with repeat count -1.
        if (animation != null && currentAnim != actionIndex) {
            // Recorded first, so a repeated request for this index is skipped by the guard above.
            currentAnim = actionIndex;
            frameTick  = 0;
            animation.resetTransform();
            animation.setAction(actionIndex);
            // animDelay reaches the animation only here and in init or initReverse, so later
            // changes to it are passed on at the next action switch.
            animation.setDelayOffset(animDelay);
            if (mode == 1) animation.endPlay();
            else           animation.setRepeatCount(-1);
            animation.start();
        }
    }

    // ── Bounded movement ──────────────────────────────────────────────────────

    /**
     * Moves the sprite one step in the given direction while offsetX/offsetY
     * stay within 0 and the given limits. Updates both posX/posY and offsetX/offsetY.
     */
    public final void tryMove(int dir, int maxOffsetX, int maxOffsetY) {
        // The bound is checked before the step, so an offset can pass its limit by less than one
        // step: with maxOffsetX 100, offsetX 96 and speedX 8, direction 3 moves it to 104, and
        // further right moves are then refused. Offset and position always change by the same
        // speed.
        switch (dir) {
            case 0: if (offsetY > 0)                { offsetY -= speedY; move(dir); } break;
            case 1: if (offsetY < maxOffsetY)       { offsetY += speedY; move(dir); } break;
            case 2: if (offsetX > 0)                { offsetX -= speedX; move(dir); } break;
            case 3: if (offsetX < maxOffsetX)       { offsetX += speedX; move(dir); } break;
            default: break;
        }
    }

    // ── Draw ──────────────────────────────────────────────────────────────────

    /**
     * Draws the sprite at (posX + levelOffsetX, posY + levelOffsetY).
     */
    public final void draw(CanvasGraphics cg, Canvas canvas, int levelOffsetX, int levelOffsetY) {
        // Hidden sprites draw nothing, including the shadow.
        if (!visible) return;
        // Adds the level offsets for drawing only; posX and posY themselves are unchanged.
        int drawX = posX + levelOffsetX;
        int drawY = posY + levelOffsetY;

        if (animation != null) {
        	// Only type 0 gets a shadow, and it is drawn before the sprite so the sprite paints
        	// over it. Its x is shifted 32 left (64/2), its y is fixed at levelOffsetY + 382, and
        	// the last argument is drawY/384, for example 0.5 when drawY is 192.
        	if(type == 0){
        		int shadowOffsetX = 64/2;
        		Graphics.drawBitmapRotated(canvas, Graphics.gameView.level.shadowImage, drawX - shadowOffsetX, 
        				levelOffsetY+382 , 1.0f*drawY/384.0f);
        	}
            animation.draw(cg, drawX, drawY);
        } else if (type == 1) {
            // No animation: draw the weapon image for weaponLevel
        	
        	if(weaponLevel == 0){
                // Each weapon level shifts the anchor left and up by half of its constants; for
                // example, level 1 draws at drawX − 110, drawY − 20 and level 4 at drawX − 110,
                // drawY − 40. A weaponLevel outside 0–4 draws nothing.
                Bitmap weaponBmp = Graphics.gameView.level.weaponImages[weaponLevel];
        		drawX = drawX - 74/2;
        		drawY -= 40/2;
                Graphics.drawBitmap(canvas, weaponBmp, drawX, drawY);
        	}else if(weaponLevel == 1){
                Bitmap weaponBmp = Graphics.gameView.level.weaponImages[weaponLevel];
        		drawX = drawX - 220/2;
        		drawY -= 40/2;
                Graphics.drawBitmap(canvas, weaponBmp, drawX, drawY);
        	}else if(weaponLevel == 2){
                Bitmap weaponBmp = Graphics.gameView.level.weaponImages[weaponLevel];
        		drawX = drawX - 120/2;
        		drawY -= 40/2;
                Graphics.drawBitmap(canvas, weaponBmp, drawX, drawY);
        	}else if(weaponLevel == 3){
                Bitmap weaponBmp = Graphics.gameView.level.weaponImages[weaponLevel];
        		drawX = drawX - 160/2;
        		drawY -= 40/2;
                Graphics.drawBitmap(canvas, weaponBmp, drawX, drawY);
        	 }else if(weaponLevel == 4){
                 Bitmap weaponBmp = Graphics.gameView.level.weaponImages[weaponLevel];
         		drawX = drawX - 220/2;
         		drawY -= 80/2;
                 Graphics.drawBitmap(canvas, weaponBmp, drawX, drawY);
        	}
        }
    }

    // ── Collision ─────────────────────────────────────────────────────────────

    /** Returns true if this sprite's hitbox overlaps the given rectangle. */
	public final boolean overlaps(int x, int y, int width, int height) {
		// Edges are inclusive, so touching rectangles count as overlapping: posX 0 with hitWidth
		// 59 overlaps a rectangle that starts at x 59. The given size extends the given corner,
		// and this sprite's hitbox extends posX and posY.
		return posX <= x + width && posX + hitWidth >= x
				&& posY <= y + height && posY + hitHeight >= y;
	}

    // ── Init helpers ──────────────────────────────────────────────────────────

    /**
     * Copies properties from another sprite, re-applies its type and moves to the new position.
     */
	public final void copyFrom(Sprite source, int newX, int newY) {
		// The hitbox is copied before applyType, which overwrites it for every type whose case
		// sets a hitbox, so only type 1 and uncased types keep the source's size. The animation is
		// not copied, so this sprite keeps its own, which may be null.
		this.attackable = source.attackable;
		this.weaponLevel = source.weaponLevel;
		this.hitWidth = source.hitWidth;
		this.hitHeight = source.hitHeight;
		applyType(source.type);
		setPosition(newX, newY);
	}
    /**
     * Initialises (or re-initialises) this sprite with a new looping animation.
     */
    public final void init(SpriteData atlas, int type, int action, int startX, int startY,
                           byte direction, int killPoints, int layer) {
        this.layer  = layer;
        // Stored as animDelay because setAnimation later passes it to setDelayOffset.
        this.animDelay  = GameData.getLevelAnimDelay();
        this.maxAnimDelay  = animDelay;
        this.killPoints   = killPoints;
        // A new AnimatedSprite replaces any earlier one on every call and is started with repeat
        // count -1 before applyType runs.
        animation  = new AnimatedSprite(atlas);
        animation.reset();
        animation.setAction(action);
        animation.setDelayOffset(animDelay);
        animation.setRepeatCount(-1);
        animation.start();
        // Runs after the animation exists but before position and direction are set.
        applyType(type);
        setPosition(startX, startY);
        this.originY  = startY;
        // Matches the action just started, so setAnimation with this action does nothing.
        this.currentAnim = action;
        // Assigned after applyType, which sets direction 1 for most types; in the other order the
        // caller's direction would be lost.
        this.direction = direction;
    }

    /**
     * Like init(), but sets the horizontal speed, clears killPoints and uses
     * a repeat count of 1 for the animation.
     */
    public final void initReverse(SpriteData atlas, int type, int action, int startX, int startY,
                                  byte direction, int layer, int speed) {
        this.layer  = layer;
        this.animDelay  = GameData.getLevelAnimDelay();
        this.maxAnimDelay  = animDelay;
        this.speedX    = speed;
        this.baseSpeedX = speed;
        this.killPoints   = 0;
        animation  = new AnimatedSprite(atlas);
        animation.reset();
        animation.setAction(action);
        animation.setDelayOffset(animDelay);
        animation.setRepeatCount(1);
        animation.start();
        applyType(type);
        setPosition(startX, startY);
        this.originY  = startY;
        this.currentAnim = action;
        // Set last for the same reason as in init, since applyType would otherwise leave direction
        // at 1 for most types.
        this.direction = direction;
    }
}
