/*
 * Wraps an Android Canvas, clipped once to the given size, and draws one rectangular region of a
 * bitmap at a point, optionally flipped or rotated. drawTransformed saves the canvas state,
 * applies the transform about the draw point, clips to the region, draws the bitmap and restores.
 * Because of this, no transform or clip carries over into later draws.
 */
package sprite.engine;

import android.graphics.Canvas;
import android.graphics.Paint;

public final class CanvasGraphics implements Transforms
{
    private int    width;
    private int    height;
    private Canvas canvas = new Canvas();
    private Paint  paint  = new Paint();

    public CanvasGraphics(Canvas canvas, int canvasWidth, int canvasHeight)
    {
        if (canvas == null)
        {
            throw new NullPointerException("Graphics is null!");
        }
        this.canvas = canvas;
        this.width = canvasWidth;
        this.height = canvasHeight;
        canvas.clipRect(0, 0, this.width, this.height);
    }

    public final void drawTransformed(BitmapImage image, int srcX, int srcY, int regionWidth,
            int regionHeight, int transform, int canvasX, int canvasY)
    {
        if (image == null)
        {
            throw new NullPointerException("Image is null!");
        }
        int ox = 0, oy = 0;
        canvas.save();
        // flip/rotate around the draw point; ox/oy move the clip region back onto it
        switch(transform)
        {
        case 1:
            canvas.scale(-1f, 1f, canvasX, canvasY);
            canvas.rotate(180, canvasX, canvasY);
            ox = 0;
            oy = regionHeight;
            break;
        case 2:
            canvas.scale(-1f, 1f, canvasX, canvasY);
            oy = 0;
            ox = regionWidth;
            break;
        // Example: a 10x20 region at (100,50) clips (90,30)-(100,50), which the 180 degree turn
        // maps onto (100,50)-(110,70), so the region still starts at the draw point.
        case 3:
            canvas.rotate(180, canvasX, canvasY);
            oy = regionHeight;
            ox = regionWidth;
            break;
        // Cases 4 to 7 turn by 90 or 270 degrees, so the drawn box is regionHeight wide and
        // regionWidth tall, still with its top-left at (canvasX, canvasY).
        case 4:
            canvas.scale(-1f, 1f, canvasX, canvasY);
            canvas.rotate(90, canvasX, canvasY);
            oy = ox = 0;
            break;
        case 5:
            canvas.rotate(90, canvasX, canvasY);
            ox = 0;
            oy = regionHeight;
            break;
        case 6:
            canvas.rotate(270, canvasX, canvasY);
            oy = 0;
            ox = regionWidth;
            break;
        case 7:
            canvas.scale(-1f, 1f, canvasX, canvasY);
            canvas.rotate(270, canvasX, canvasY);
            oy = regionHeight;
            ox = regionWidth;
            break;
        // 0 and any unknown value draw without a transform.
        default:
            break;
        }
        int cx, cy;
        cx = canvasX - ox +0;
        cy = canvasY -oy + 0;
        canvas.clipRect(cx, cy, cx+regionWidth, cy+regionHeight);
        // Shifting the whole bitmap by the source offset puts the wanted region inside the clip,
        // which hides the rest.
        canvas.drawBitmap(image.getBitmap(), cx - srcX, cy - srcY, paint);
        canvas.restore();
    }
}
