/*
 * A rectangle given by two corners in any order; width() and height() return absolute spans.
 */
package sprite.engine;

public final class Extent
{
    public int startY = 0;
    public int startX = 0;
    public int endY   = 0;
    public int endX   = 0;

    public final int width()
    {
        return startX < endX ? endX - startX : startX - endX;
    }

    public final int height()
    {
        return startY < endY ? endY - startY : startY - endY;
    }
}
