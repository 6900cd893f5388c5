/*
 * Shared run state: stop() clears running, after which AnimatedSprite.draw draws nothing, and
 * reset() zeroes tick and frame.
 */
package sprite.engine;

public abstract class SpriteBase
{
    protected boolean running = true;
    protected boolean active  = true;
    protected int     tick;
    protected int     frame;

    public final void reset()
    {
        this.tick = 0;
        this.frame = 0;
    }

    public final void stop()
    {
        running = false;
    }

}
