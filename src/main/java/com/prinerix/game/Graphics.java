/*
 * Static drawing helpers for the game's Canvas: plain, clipped and scaled bitmaps, digits cut from
 * sprite strips, lines, rectangles, text, hit tests and random integers, plus bitmap loading
 * through PrineRixAcitivity's asset decryption. Constructing a Graphics only sets the static
 * gameView, which loadBitmap and showToast need. The shape and text routines share GameView.paint
 * through getPaint, so each leaves its style on that paint for the next caller. Clipped draws wrap
 * their clip in save and restore.
 */
package com.prinerix.game;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.widget.Toast;

import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

public final class Graphics {

	/* VARIABLES */

	public static GameView gameView;

	public static int scrollX, scrollY;

	public static boolean flipped;

	public static int currentColor;

	public static boolean hidden = false;

	public static float twoPi = (float) (2 * Math.PI);
	public static float halfPi = (float) (Math.PI / 2);

	static Random random = new Random();

	public static int lastIndex = -1;

	public static int cellWidth = 32;
	public static int cellHeight = 32;

	public static int frame = 0;

	/**
	 * Shared by drawBitmapClippedPaint, which resets it before each use, so nothing carries over
	 * from one call to the next.
	 */
	public static Matrix matrix = new Matrix();

	public static Vector sprites = new Vector();

	private static final int[] sineTable = new int[91];

	static {
		sineTable[1] = 1143;
		sineTable[2] = 2287;
		sineTable[3] = 3429;
		sineTable[4] = 4571;
		sineTable[5] = 5711;
		sineTable[6] = 6850;
		sineTable[7] = 7986;
		sineTable[8] = 9120;
		sineTable[9] = 10252;
		sineTable[10] = 11380;
		sineTable[11] = 12504;
		sineTable[12] = 13625;
		sineTable[13] = 14742;
		sineTable[14] = 15854;
		sineTable[15] = 16961;
		sineTable[16] = 18064;
		sineTable[17] = 19160;
		sineTable[18] = 20251;
		sineTable[19] = 21336;
		sineTable[20] = 22414;
		sineTable[21] = 23486;
		sineTable[22] = 24550;
		sineTable[23] = 25606;
		sineTable[24] = 26655;
		sineTable[25] = 27696;
		sineTable[26] = 28729;
		sineTable[27] = 29752;
		sineTable[28] = 30767;
		sineTable[29] = 31772;
		sineTable[30] = 32767;
		sineTable[31] = 33753;
		sineTable[32] = 34728;
		sineTable[33] = 35693;
		sineTable[34] = 36647;
		sineTable[35] = 37589;
		sineTable[36] = 38521;
		sineTable[37] = 39440;
		sineTable[38] = 40347;
		sineTable[39] = 41243;
		sineTable[40] = 42125;
		sineTable[41] = 42995;
		sineTable[42] = 43852;
		sineTable[43] = 44695;
		sineTable[44] = 45525;
		sineTable[45] = 46340;
		sineTable[46] = 47142;
		sineTable[47] = 47929;
		sineTable[48] = 48702;
		sineTable[49] = 49460;
		sineTable[50] = 50203;
		sineTable[51] = 50931;
		sineTable[52] = 51643;
		sineTable[53] = 52339;
		sineTable[54] = 53019;
		sineTable[55] = 53683;
		sineTable[56] = 54331;
		sineTable[57] = 54963;
		sineTable[58] = 55577;
		sineTable[59] = 56175;
		sineTable[60] = 56755;
		sineTable[61] = 57319;
		sineTable[62] = 57864;
		sineTable[63] = 58393;
		sineTable[64] = 58903;
		sineTable[65] = 59395;
		sineTable[66] = 59870;
		sineTable[67] = 60326;
		sineTable[68] = 60763;
		sineTable[69] = 61183;
		sineTable[70] = 61583;
		sineTable[71] = 61965;
		sineTable[72] = 62328;
		sineTable[73] = 62672;
		sineTable[74] = 62997;
		sineTable[75] = 63302;
		sineTable[76] = 63589;
		sineTable[77] = 63856;
		sineTable[78] = 64103;
		sineTable[79] = 64331;
		sineTable[80] = 64540;
		sineTable[81] = 64729;
		sineTable[82] = 64898;
		sineTable[83] = 65047;
		sineTable[84] = 65176;
		sineTable[85] = 65286;
		sineTable[86] = 65376;
		sineTable[87] = 65446;
		sineTable[88] = 65496;
		sineTable[89] = 65526;
		sineTable[90] = 65536;

	}

	public static final int[] sineTableSmall = new int[91];

	static {
		sineTableSmall[1] = 71;
		sineTableSmall[2] = 142;
		sineTableSmall[3] = 214;
		sineTableSmall[4] = 285;
		sineTableSmall[5] = 357;
		sineTableSmall[6] = 428;
		sineTableSmall[7] = 499;
		sineTableSmall[8] = 570;
		sineTableSmall[9] = 641;
		sineTableSmall[10] = 711;
		sineTableSmall[11] = 781;
		sineTableSmall[12] = 851;
		sineTableSmall[13] = 921;
		sineTableSmall[14] = 990;
		sineTableSmall[15] = 1060;
		sineTableSmall[16] = 1128;
		sineTableSmall[17] = 1197;
		sineTableSmall[18] = 1265;
		sineTableSmall[19] = 1333;
		sineTableSmall[20] = 1400;
		sineTableSmall[21] = 1468;
		sineTableSmall[22] = 1534;
		sineTableSmall[23] = 1600;
		sineTableSmall[24] = 1665;
		sineTableSmall[25] = 1730;
		sineTableSmall[26] = 1795;
		sineTableSmall[27] = 1859;
		sineTableSmall[28] = 1922;
		sineTableSmall[29] = 1985;
		sineTableSmall[30] = 2048;
		sineTableSmall[31] = 2109;
		sineTableSmall[32] = 2170;
		sineTableSmall[33] = 2230;
		sineTableSmall[34] = 2290;
		sineTableSmall[35] = 2349;
		sineTableSmall[36] = 2407;
		sineTableSmall[37] = 2464;
		sineTableSmall[38] = 2521;
		sineTableSmall[39] = 2577;
		sineTableSmall[40] = 2632;
		sineTableSmall[41] = 2686;
		sineTableSmall[42] = 2740;
		sineTableSmall[43] = 2793;
		sineTableSmall[44] = 2845;
		sineTableSmall[45] = 2896;
		sineTableSmall[46] = 2946;
		sineTableSmall[47] = 2995;
		sineTableSmall[48] = 3043;
		sineTableSmall[49] = 3091;
		sineTableSmall[50] = 3137;
		sineTableSmall[51] = 3183;
		sineTableSmall[52] = 3227;
		sineTableSmall[53] = 3271;
		sineTableSmall[54] = 3313;
		sineTableSmall[55] = 3355;
		sineTableSmall[56] = 3395;
		sineTableSmall[57] = 3434;
		sineTableSmall[58] = 3473;
		sineTableSmall[59] = 3510;
		sineTableSmall[60] = 3547;
		sineTableSmall[61] = 3582;
		sineTableSmall[62] = 3616;
		sineTableSmall[63] = 3649;
		sineTableSmall[64] = 3681;
		sineTableSmall[65] = 3712;
		sineTableSmall[66] = 3741;
		sineTableSmall[67] = 3770;
		sineTableSmall[68] = 3797;
		sineTableSmall[69] = 3823;
		sineTableSmall[70] = 3849;
		sineTableSmall[71] = 3872;
		sineTableSmall[72] = 3895;
		sineTableSmall[73] = 3917;
		sineTableSmall[74] = 3937;
		sineTableSmall[75] = 3956;
		sineTableSmall[76] = 3974;
		sineTableSmall[77] = 3991;
		sineTableSmall[78] = 4006;
		sineTableSmall[79] = 4020;
		sineTableSmall[80] = 4033;
		sineTableSmall[81] = 4045;
		sineTableSmall[82] = 4056;
		sineTableSmall[83] = 4065;
		sineTableSmall[84] = 4073;
		sineTableSmall[85] = 4080;
		sineTableSmall[86] = 4086;
		sineTableSmall[87] = 4090;
		sineTableSmall[88] = 4093;
		sineTableSmall[89] = 4095;
		sineTableSmall[90] = 4096;
	}

	/* FUNCTIONS */

	public Graphics(GameView gv) {

		// Overwrites the static gameView, so the latest Graphics decides whose activity loadBitmap
		// and showToast use.
		gameView = gv;

	}

	/**
	 * The unsigned shift by one clears the sign bit, so the remainder is never negative; e.g. min
	 * 3, max 5 takes it modulo 3 and adds 3, giving 3, 4 or 5. If max is min - 1 the divisor is
	 * zero and ArithmeticException is thrown.
	 */
	public static int randomInt(int min, int max) {

		// Returns a random integer between the specified values (inclusive).

		return (random.nextInt() >>> 1) % (max - min + 1) + min;
	}

	// For loading encrypted Bitmaps
	public static Bitmap loadBitmap(String fileName) {
		// Every exception is swallowed, so a missing or unreadable asset comes back as null; the
		// draw helpers below skip null bitmaps.
		Bitmap bmp = null;
		try {
			InputStream fis = PrineRixAcitivity.openEncryptedAsset(
					gameView.activity.getAssets(), fileName);
			bmp = BitmapFactory.decodeStream(fis);
			fis.close();
		} catch (Exception e) {

		}
		return bmp;
	}

	/**
	 * Returns the shared GameView.paint itself with antialiasing forced on: style 1 makes it
	 * STROKE and any other value FILL, and that setting stays on the paint for later users.
	 */
	private static Paint getPaint(int style) {
		Paint p = GameView.paint;
		p.setAntiAlias(true);
		if (style == 1) {
			p.setStyle(Paint.Style.STROKE);
		} else {
			p.setStyle(Paint.Style.FILL);
		}
		return p;
	}

	public static void reset() {

		// Reset frame counter, flip and scroll offsets

		frame = 0;
		flipped = false;
		scrollX = 0;
		scrollY = 0;

	}

	/**
	 * ORing the channels and shifting out the low 8 bits leaves a nonzero value whenever any
	 * channel is above 255 or negative; e.g. r 256 gives 1 and r -1 gives -1, so both are
	 * rejected.
	 */
	public static void setColor(int r, int g, int b) {

		// Set the colour used to Fill the canvas

		if (((r | g | b) >> 8) != 0) {

			throw new IllegalArgumentException();

		}

		// Packs as 0xRRGGBB, e.g. (255, 128, 0) gives 0xFF8000; the paint gets it ORed with
		// 0xFF000000, so the drawn colour is always opaque.
		currentColor = (r << 16) | (g << 8) | b;

		GameView.paint.setColor(0xFF000000 | currentColor);

	}

	/**
	 * Coinciding endpoints become a 1x1 filled square; otherwise the segment is stroked with the
	 * shared paint in STROKE style.
	 */
	private static void drawLine(Canvas c, int x1, int y1, int x2, int y2) {

		if (x1 == x2 && y1 == y2) {

			// Draw a point

			fillRect(c, x1, y1, 1, 1);

		} else {
			Paint p = getPaint(1);

			int swap;

			if (y1 > y2) {

				swap = y1;
				y1 = y2;
				y2 = swap;

				swap = x1;
				x1 = x2;
				x2 = swap;

			}

			// Adding 0.5 puts the stroke on pixel centres, e.g. x 3 becomes 3.5, so a thin line
			// covers column 3 instead of straddling two columns.
			c.drawLine(0.5f + x1, 0.5f + y1, 0.5f + x2, 0.5f + y2, p);
		}
	}

	public static void drawRectOutline(Canvas c, int x, int y, int width,
			int height) {

		// ORing the sizes is non-negative only when both are, since a negative value sets the sign
		// bit; a negative width or height draws nothing.
		if ((width | height) >= 0) {

			if ((width | height) == 0) {

				// Draw a point

				fillRect(c, x, y, 1, 1);

			} else if (width == 0) {

				// Draw a vertical line

				drawLine(c, x, y, x, y + height);

			} else if (height == 0) {

				// Draw a horizontal line

				drawLine(c, x, y, x + width, y);

			} else {

				// Draw the rectangle's outline

				c.drawRect(0.5f + x, 0.5f + y, 0.5f + (x + width), 0.5f
						+ (y + height), getPaint(1));

			}

		}

	}

	public static void drawBitmapClipped(Canvas c, Bitmap src, float dx,
			float dy, int clipWidth, int clipHeight, float sx, float sy) {
		Paint p = GameView.paint;

		drawBitmapClippedPaint(c, src, dx, dy, clipWidth, clipHeight, sx, sy,
				p);
	}

	/**
	 * Shows the part of src starting at (dx, dy) inside a clipWidth by clipHeight window at (sx,
	 * sy): the clipWidth / 2 terms cancel, so src lands at (sx - dx, sy - dy). E.g. dx 64, dy 0, a
	 * 32 by 32 clip at (100, 50) puts src at (36, 50), so its columns 64 to 95 fill screen columns
	 * 100 to 131.
	 */
	private static void drawBitmapClippedPaint(Canvas c, Bitmap src,
			float dx, float dy, int clipWidth, int clipHeight, float sx,
			float sy, Paint p) {
		if (src != null) {
			float ax = clipWidth / 2 + dx;
			float ay = clipHeight / 2 + dy;

			// save and restore bracket the clip so it cannot narrow later draws; the shared matrix
			// is reset because it still holds the previous call's translation.
			c.save();

			matrix.reset();

			float tempX = sx - 0;
			float tempY = sy - 0;
			c.clipRect(tempX, tempY, tempX + clipWidth, tempY + clipHeight);

			tempX = tempX + clipWidth / 2 - ax;
			tempY = tempY + clipHeight / 2 - ay;
			matrix.postTranslate(tempX, tempY);

			c.drawBitmap(src, matrix, p);

			c.restore();
		}
	}

	/**
	 * Passes 0 as the horizontal source offset and its own dx as the vertical one, so dx picks a
	 * band of rows; e.g. dx 40 shows src rows from 40 onward at sy.
	 */
	public static void drawBitmapClippedWithPaint(Canvas c, Bitmap src, float dx,
			int clipWidth, int clipHeight, float sx, float sy, Paint p) {

		Graphics.drawBitmapClippedPaint(c, src, 0f, dx, clipWidth,
				clipHeight, sx, sy, p);
	}

	/**
	 * Here dx and dy are scale factors: src is scaled about its top-left, then moved to x and a
	 * fixed y of 480 - 267 = 213, so x itself is not scaled; e.g. scale 2 puts source pixel (5, 5)
	 * at (x + 10, 223).
	 */
	public static void drawBitmapScaledAt(Canvas c, Bitmap src, int x, float dx,
			float dy) {
		if (src != null) {
			Matrix temp = new Matrix();
			temp.reset();
			temp.postRotate(0f, 0f, 0f);
			temp.postScale(dx, dy, 0f, 0f);
			temp.postTranslate(x, 480 - 267);
			c.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
					| Paint.FILTER_BITMAP_FLAG));
			c.drawBitmap(src, temp, null);
		}
	}

	public static void drawBitmap(Canvas c, Bitmap src, int dx, int dy) {
		if (src != null) {
			c.drawBitmap(src, dx, dy, null);
		}
	}

	/**
	 * angle is fixed at 0, so the rotation does nothing and the sine and cosine terms reduce p to
	 * (cx / 4096, cy / 4096); only the scale and the translation change the drawing.
	 */
	public static void drawBitmapRotated(Canvas c, Bitmap src, int x, int y,
			float scale) {
		if (src != null) {
			Matrix temp = new Matrix();
			temp.reset();
			float angle = 0f;
			int w = (int) (src.getWidth() * scale), h = (int) (src.getHeight() * scale);
			float cx = w / 2;
			float cy = h / 2;

			// Rotate the centre point around the origin
			float p[] = {
					cx * ((float) Math.cos(angle) / 4096f) - (float) Math.sin(angle) / 4096f * cy,
					cx * ((float) Math.sin(angle) / 4096f) + (float) Math.cos(angle) / 4096f * cy };
			int transX = (int) ((cx + -p[0]) + (x - (w >>> 1)));
			int transY = (int) ((y - (h >>> 1)) - (p[1] - cy));
			temp.postRotate(angle, 0, 0);
			temp.postScale(scale, scale);
			temp.postTranslate(transX, transY);

			c.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
					| Paint.FILTER_BITMAP_FLAG));
			c.drawBitmap(src, temp, null);
		}
	}

	public static void drawBitmapPaint(Canvas c, Bitmap src, int dx, int dy, Paint p) {
		if (src != null) {
			c.drawBitmap(src, dx, dy, p);
		}
	}

	/**
	 * The baseline sits at minus ascent, which is positive because ascent is negative, so the
	 * text's top is near y 0; getPaint(1) makes glyphs outlined, and LEFT alignment stays on the
	 * shared paint.
	 */
	public static void drawText(Canvas c, String text) {
		int length = text.length();
		GameView.paint.setTextAlign(Paint.Align.LEFT);
		c.drawText(text, 0, length, 0f, (int) (0f - GameView.paint.ascent()),
				getPaint(1));
	}

	/**
	 * Comparisons are strict, so edge points are outside; e.g. rx 10, rw 20 accepts px 11 to 29
	 * but not 10 or 30.
	 */
	public static boolean isInsideRect(int px, int py, int rx, int ry, int rw, int rh) {

		if (px > rx && px < rx + rw && py > ry && py < ry + rh) {

			return true;

		}

		return false;

	}

	/**
	 * Strict comparisons mean rectangles that only share an edge do not overlap; e.g. x1 0, width1
	 * 10 against x2 10 fails because 10 > 10 is false.
	 */
	public static boolean rectsOverlap(int x1, int y1, int width1, int height1,
			int x2, int y2, int width2, int height2) {

		return x1 + width1 > x2 && x1 < x2 + width2 && y1 + height1 > y2
				&& y1 < y2 + height2;

	}

	public static void fillRect(Canvas c, int x, int y, int width, int height) {

		c.drawRect(x, y, x + width, y + height,

		getPaint(0));

	}

	/**
	 * src is a strip of 11 equal cells, digits in cells 0 to 9 and 'm' in cell 10. Each character
	 * gets a w-wide clip slot at x + i * w, and src is shifted left by num cells so that cell
	 * lands in it; e.g. w 20, x 0, "52": '5' draws src at -100, showing pixels 100 to 119 in slot
	 * 0, and '2' draws it at -20, showing pixels 40 to 59 in slot 1.
	 */
	public static void drawNumber(Canvas c, Bitmap src, String temp, int x, int y) {
		if (src != null) {
			int h = src.getHeight();
			int w = src.getWidth() / 11;
			for (int i = 0; i < temp.length(); i++) {
				int num = 10;
				if (temp.charAt(i) != 'm')
					num = temp.charAt(i) - '0';
				c.save();
				c.clipRect(i * w + x, y, i * w + x + w, y + h);
				c.drawBitmap(src, (i - num) * w + x, y, null);
				c.restore();
			}
		}
	}

	/**
	 * Same slot technique with 10 cells and digits only; another character gives num outside 0 to
	 * 9, so its slot shows another part of src or nothing.
	 */
	public static void drawDigits(Canvas c, Bitmap src, String temp, int x, int y) {
		if (src != null) {
			int h = src.getHeight();
			int w = src.getWidth() / 10;
			for (int i = 0; i < temp.length(); i++) {
				int num = temp.charAt(i) - '0';
				c.save();
				c.clipRect(i * w + x, y, i * w + x + w, y + h);
				c.drawBitmap(src, (i - num) * w + x, y, null);
				c.restore();
			}
		}
	}

	/**
	 * Same technique with 11 cells, '/' mapped to cell 10, at the fixed position x 569, y 25.
	 */
	public static void drawScore(Canvas c, Bitmap src, String temp) {
		if (src != null) {
			int h = src.getHeight();
			int w = src.getWidth() / 11;
			for (int i = 0; i < temp.length(); i++) {
				int num;
				if (temp.charAt(i) == '/') {
					num = 10;
				} else
					num = temp.charAt(i) - '0';
				c.save();
				c.clipRect(i * w + 569, 25,
						i * w + 569 + w, h + 25);
				c.drawBitmap(src, (i - num) * w + 569,
						25, null);
				c.restore();
			}
		}
	}

	/**
	 * Needs gameView set by the constructor, and Toast.makeText needs a thread with a Looper, such
	 * as the UI thread.
	 */
	public static void showToast(String message) {

		Toast.makeText(gameView.activity, message, Toast.LENGTH_SHORT).show();

	}
}
