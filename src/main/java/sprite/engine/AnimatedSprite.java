/*
 * Plays one SpriteData action frame by frame and draws the current frame through
 * SpriteData.drawSprite. setAction picks the action and start() begins playback at frame 0.
 * update() must then be called repeatedly: it compares a 31-bit millisecond clock with the current
 * frame's delay and advances the frame. Playback ends after repeatCount passes back to endFrame,
 * and the flags set at start decide which frame the sprite rests on afterwards. draw does nothing
 * once stop() has cleared running.
 */
package sprite.engine;

public final class AnimatedSprite extends SpriteBase implements Transforms
{
    /**
     * Passes left: it counts down each time playback returns to endFrame, and a negative value
     * never reaches zero, so playback loops until endPlay().
     */
    public int              repeatCount;
    private int             lastTime;
    private int             delayOffset;
    private int             endFrame;
    private int             frameIndex;
    private int             actionIndex;
    /**
     * Read directly by SpriteData.drawSprite.
     */
    int             spriteTransform;

    private SpriteData      data;
    private boolean         paused;
    public boolean          isAniPlaying;
    /**
     * Bit 0x1 advances frames, 0x8 and 0x4 choose the resting frame after playback ends, and 0x10
     * calls stop(); start() sets 0x1 and 0x4.
     */
    private int             flags;
    private int             suppressedTime;

    public AnimatedSprite(SpriteData sprite)
    {
        if (sprite == null)
            throw new NullPointerException("SpriteXData is null!");
        repeatCount = 1;
        running = true;
        data = sprite;
    }

    protected static void drawImage(CanvasGraphics g, BitmapImage image, int sx, int sy, int width,
            int height, int transform, int x, int y)
    {
        g.drawTransformed(image, sx, sy, width, height, transform, x, y);
    }

    private void setFrame(int frameNumber)
    {
        // Out-of-range frame numbers are ignored and the current frame is kept.
        if (frameNumber < 0 || frameNumber >= getFrameCount())
        {
            return;
        }
        frameIndex = frameNumber;
    }

    private static final int now()
    {
        // Masking the sign bit keeps the value non-negative even when the millisecond count is
        // beyond int range.
        return 0x7fffffff & (int) System.currentTimeMillis();
    }

    private int getFrameCount()
    {
        return data.actions[actionIndex].frameIndices.length;
    }

    public final void setAction(int index)
    {
        // Checked against SpriteData.getActionCount(), which is the length of the action table.
        if ((index < 0) || (index >= data.getActionCount()))
            throw new IndexOutOfBoundsException("actionIndex:" + index + "越界！");
        // The frame resets to 0 so it stays within the new action's frame list.
        frameIndex = 0;
        actionIndex = index;
    }

    public final void draw(CanvasGraphics canvas, int x, int y)
    {
        if (!running)
            return;
        data.drawSprite(this, canvas, x, y, actionIndex, frameIndex);
    }

    public final void setDelayOffset(int delay)
    {
        delayOffset = delay;
    }

    public final int getFrameIndex()
    {
        return frameIndex;
    }

    public final void setRepeatCount(int count)
    {
        // Ignored while playing, so a running countdown is not changed.
        if (!isAniPlaying)
            repeatCount = count;
    }

    public final void start()
    {
        if (paused)
        {
            if (isAniPlaying)
            {
                int time = now();
                if (paused)
                {
                    suppressedTime = time - lastTime;
                }
                else
                {
                    lastTime = time + suppressedTime;
                }
                paused = !paused;
            }
        }
        else
        {
            // Starting needs a non-zero repeatCount, at least one frame, and no playback already
            // under way; otherwise the call does nothing.
            if (repeatCount != 0 && getFrameCount() > 0 && !isAniPlaying)
            {
                setFrame(0);
                endFrame = 0;
                // 5 is 0x1 plus 0x4: advance one frame per delay, and after the last pass rest on
                // the action's final frame.
                flags = 5;
                lastTime = now();
                isAniPlaying = true;
            }
        }
    }
    
    /**
     * spriteTransform is the whole-sprite transform that drawSprite combines with each part's,
     * and 0 means none.
     */
    public final void resetTransform()
    {
        spriteTransform = 0;
    }

    public final void endPlay()
    {
        isAniPlaying = false;
        paused = false;
        repeatCount = 1;
    }

    public final void update()
    {
        int time = now();
        if ((!active) || (!isAniPlaying) || paused)
            return;
        // Masked like now(), so the difference stays right when the 31-bit clock wraps.
        int timeElapsed = (time - lastTime) & 0x7fffffff;
        Action action = data.actions[actionIndex];
        // Mode 1 adds the frame's own delay to delayOffset, e.g. delays[2] = 100 and offset 20
        // give 120 ms; other modes use delayOffset alone.
        int newDelay = action.delayMode == 1 ? delayOffset + action.delays[frameIndex] : delayOffset;
        if (timeElapsed >= newDelay)
        {
            if ((flags & 0x1) != 0)
            {
                frameIndex = ((frameIndex + 1) % getFrameCount());
            }
            // Example with 4 frames, endFrame 0 and repeatCount 1: the frame goes 1, 2, 3, then
            // wraps to 0, the count drops to 0, and endPlay() ends playback.
            if (frameIndex == endFrame)
            {
                if (repeatCount > 0)
                {
                    repeatCount -= 1;
                }
                if (repeatCount == 0)
                {
                    endPlay();
                }
            }
            // lastTime is set to now rather than advanced by the delay, so lateness in calling
            // update() is not carried over.
            lastTime = time;
        }
        // Once playback has ended, the flags pick the frame to rest on; with start()'s flags the
        // example above settles on frame 3.
        if (!isAniPlaying)
        {
            if ((flags & 0x8) != 0)
            {
                setFrame(endFrame);
            }
            else if ((flags & 0x4) != 0)
            {
                setFrame(getFrameCount() - 1);
            }
            if ((flags & 0x10) != 0)
            {
                stop();
            }
        }
    }
   
}
