/*
 * Reads a whole file through ByteReader, decodes it with BitmapFactory, and keeps the bitmap with
 * its width and height.
 */
package sprite.engine;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class BitmapImage
{
    private int    width;
    private int    height;
    private Bitmap bitmap;

    public final int getWidth()
    {
        return width;
    }

    public final int getHeight()
    {
        return height;
    }

    public final Bitmap getBitmap()
    {
        return bitmap;
    }

    /**
     * Any failure, including a null result from decodeStream that makes getWidth throw, is
     * rethrown as a RuntimeException naming the resource.
     */
    public BitmapImage(String resurl)
    {
        try
        {
            ByteReader reader = new ByteReader(resurl);
            Bitmap inBmp = BitmapFactory.decodeStream(reader.asStream(), null, new BitmapFactory.Options());
            this.width = inBmp.getWidth();
            this.height = inBmp.getHeight();
            this.bitmap = inBmp;
        }
        catch (Exception e)
        {
            throw new RuntimeException(resurl + " not found!");
        }
    }
}
