/*
 * Loads drawable resources into bitmaps that can be scaled, cut from a sheet, or trimmed of fully
 * transparent borders, and draws them onto a Canvas at a position shifted by a stored offset. Each
 * resource constructor decodes through decodeResource, optionally rescales around the image
 * centre, then records width and height; most then call cropTransparentEdges, which moves the
 * bitmap's top-left into offsetX and offsetY so drawing still lands where the untrimmed image
 * would have. The static factories build gradient backgrounds with local pixel scrambling. Drawing
 * uses the static paints, which every instance shares.
 */
package app.bitmap;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

public class SpriteBitmap {
    // Shared paints
    public static Paint plainPaint 		= new Paint(Paint.DITHER_FLAG | Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    public static Paint alphaPaint 		= new Paint(Paint.DITHER_FLAG | Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    /**
     * Unlike the two above, this paint omits anti-aliasing; ditherPaint below keeps only
     * dithering.
     */
    public static Paint filterPaint 	= new Paint(Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG);
    public static Paint ditherPaint 	= new Paint(Paint.DITHER_FLAG);

    public Bitmap bitmap;
	private int width;
	private int height;
	/**
	 * Added to every draw position; set by cropTransparentEdges or from the sheet region's
	 * offsets, otherwise zero.
	 */
	int offsetX = 0;
	private int offsetY = 0;
	private Matrix matrix = new Matrix();

	// Construct from resource ids
	public SpriteBitmap(Context context, int id, float scl, boolean rescale)
	{
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inDither = true;
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		decodeResource(context.getResources(), id, options);

		if (rescale)
		{
			width = bitmap.getWidth();
			height = bitmap.getHeight();
			// The target size truncates toward zero, so a 201 by 101 image at scale 0.5 becomes
			// 100 by 50.
			int swscl = (int) ((float) width * scl);
			int shscl = (int) ((float) height * scl);
			Bitmap scaledBitmap = Bitmap.createBitmap(swscl, shscl, Bitmap.Config.ARGB_8888);
			float cx = (float) swscl / 2;
			float cy = (float) shscl / 2;
			Matrix m = new Matrix();
			// The source is drawn with its centre on the target's centre and then scaled about
			// that centre; for a 200 by 100 source at scale 0.5, it is drawn at (-50, -25) and the
			// 0.5 scale around (50, 25) maps that corner to (0, 0), filling the 100 by 50 target
			// exactly.
			m.setScale((float) swscl / (float) width, (float) shscl / (float) height, cx, cy);
			Canvas c = new Canvas(scaledBitmap);
			c.drawColor(Color.TRANSPARENT);
			c.setMatrix(m);
			Paint p = new Paint(Paint.DITHER_FLAG | Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
			p.setFilterBitmap(true);
			p.setAntiAlias(true);
			c.drawBitmap(bitmap, cx - bitmap.getWidth() / 2, cy - bitmap.getHeight() / 2, p);
			bitmap = scaledBitmap;
		}

		// Read again because rescaling replaced the bitmap; cropTransparentEdges relies on these
		// matching the current bitmap.
		width = bitmap.getWidth();
		height = bitmap.getHeight();

		cropTransparentEdges();
	}

	/**
	 * Same decode and rescale as the first constructor, but in the given pixel config; RGB_565
	 * also changes what happens afterwards.
	 */
	public SpriteBitmap(Context context, int id, float scl, boolean rescale, Bitmap.Config config)
	{
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inDither = true;
		options.inPreferredConfig = config;
		decodeResource(context.getResources(), id, options);

		if (rescale)
		{
			width = bitmap.getWidth();
			height = bitmap.getHeight();
			int swscl = (int) ((float) width * scl);
			int shscl = (int) ((float) height * scl);
			Bitmap scaledBitmap = Bitmap.createBitmap(swscl, shscl, config);
			float cx = (float) swscl / 2;
			float cy = (float) shscl / 2;
			Matrix m = new Matrix();
			m.setScale((float) swscl / (float) width, (float) shscl / (float) height, cx, cy);
			Canvas c = new Canvas(scaledBitmap);
			c.drawColor(Color.TRANSPARENT);
			c.setMatrix(m);
			Paint p = new Paint(Paint.DITHER_FLAG | Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
			p.setFilterBitmap(true);
			p.setAntiAlias(true);
			c.drawBitmap(bitmap, cx - bitmap.getWidth() / 2, cy - bitmap.getHeight() / 2, p);
			bitmap = scaledBitmap;
		} else if (config == Bitmap.Config.RGB_565)
		{
			Bitmap scaledBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), config);
			Canvas c = new Canvas(scaledBitmap);
			Paint p = new Paint(Paint.DITHER_FLAG | Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
			p.setFilterBitmap(true);
			p.setAntiAlias(true);
			c.drawBitmap(bitmap, 0, 0, p);
			bitmap.recycle();
			bitmap = scaledBitmap;
		}

		width = bitmap.getWidth();
		height = bitmap.getHeight();

		// RGB_565 has no alpha channel, so transparent-edge trimming is skipped for it whether or
		// not the image was rescaled.
		if (config == Bitmap.Config.RGB_565) return;
		cropTransparentEdges();
	}

	/**
	 * Identical to the first constructor except that trimming runs only when cropTransparent is
	 * true, leaving offsets at zero otherwise.
	 */
	public SpriteBitmap(Context context, int id, float scl, boolean rescale, boolean cropTransparent)
	{
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inDither = true;
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		decodeResource(context.getResources(), id, options);

		if (rescale)
		{
			width = bitmap.getWidth();
			height = bitmap.getHeight();
			int swscl = (int) ((float) width * scl);
			int shscl = (int) ((float) height * scl);
			Bitmap scaledBitmap = Bitmap.createBitmap(swscl, shscl, Bitmap.Config.ARGB_8888);
			float cx = (float) swscl / 2;
			float cy = (float) shscl / 2;
			Matrix m = new Matrix();
			m.setScale((float) swscl / (float) width, (float) shscl / (float) height, cx, cy);
			Canvas c = new Canvas(scaledBitmap);
			c.drawColor(Color.TRANSPARENT);
			c.setMatrix(m);
			Paint p = new Paint(Paint.DITHER_FLAG | Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
			p.setFilterBitmap(true);
			p.setAntiAlias(true);
			c.drawBitmap(bitmap, cx - bitmap.getWidth() / 2, cy - bitmap.getHeight() / 2, p);
			bitmap = scaledBitmap;
		}

		width = bitmap.getWidth();
		height = bitmap.getHeight();

		if (cropTransparent)
			cropTransparentEdges();
	}

	/**
	 * Cuts one region from a sheet image: r[1] and r[2] are its x and y, r[3] and r[4] its width
	 * and height, r[5] and r[6] its draw offsets. No trimming is done here.
	 */
	public SpriteBitmap(Context context, int id, int[] r, float scl, boolean rescale, float offsetScale)
	{
		// Null options means the plain decode without a preferred config.
		decodeResource(context.getResources(), id, null);
		width = bitmap.getWidth();
		height = bitmap.getHeight();
		// The region is clamped to the image edge and to at least one pixel; with width 64, r[1] =
		// 60 and r[3] = 10, wpart becomes 4.
		int wpart = Math.min(r[3], width - r[1]);
		if (wpart <= 0)
			wpart = 1;
		int hpart = Math.min(r[4], height - r[2]);
		if (hpart <= 0)
			hpart = 1;
		bitmap = Bitmap.createBitmap(bitmap, r[1], r[2], wpart, hpart); // x, y, width, height
		width = bitmap.getWidth();
		height = bitmap.getHeight();
		offsetX = r[5];
		offsetY = r[6];
		// Offsets are scaled by offsetScale, so an offset of 10 with a scale of 0.5 becomes 5.
		offsetX = (int) (offsetX * offsetScale);
		offsetY = (int) (offsetY * offsetScale);

		if (rescale)
		{
			int swscl = (int) ((float) width * scl);
			// Unlike the other constructors, the scaled size is held at one pixel minimum so a
			// tiny region at a small scale still yields a valid bitmap.
			swscl = swscl <= 0 ? 1 : swscl;
			int shscl = (int) ((float) height * scl);
			shscl = shscl <= 0 ? 1 : shscl;
			Bitmap scaledBitmap = Bitmap.createBitmap(swscl, shscl, Bitmap.Config.ARGB_8888);
			float cx = (float) swscl / 2;
			float cy = (float) shscl / 2;
			Matrix m = new Matrix();
			m.setScale((float) swscl / (float) width, (float) shscl / (float) height, cx, cy);
			Canvas c = new Canvas(scaledBitmap);
			c.drawColor(Color.TRANSPARENT);
			c.setMatrix(m);
			Paint p = new Paint(Paint.DITHER_FLAG | Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
			p.setFilterBitmap(true);
			p.setAntiAlias(true);
			c.drawBitmap(bitmap, cx - bitmap.getWidth() / 2, cy - bitmap.getHeight() / 2, p);
			bitmap = scaledBitmap;

			width = bitmap.getWidth();
			height = bitmap.getHeight();
		}
	}

	/* Support constructors */
	public SpriteBitmap(Bitmap bitmap)
	{
		this.bitmap = bitmap;
		width = bitmap.getWidth();
		height = bitmap.getHeight();
	}

	/**
	 * Fills a vertical gradient from color1 at the top to color2 at the bottom, then swaps each
	 * pixel with a random nearby one to break up banding; swaps only move colours, so the image
	 * keeps the same set of pixels.
	 */
	public static SpriteBitmap createGradientNoise(int w, int h, int color1, int color2)
	{
		Shader shader = new LinearGradient(w / 2, 0, w / 2, h, color1, color2, Shader.TileMode.CLAMP);

		Paint paint = new Paint();
		paint.setDither(true);
		paint.setShader(shader);

		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawRect(0, 0, w, h, paint);

		int[] pixels = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);

		// The jitter reach grows with height; for h = 160, e is 11 and each offset runs from -5 to
		// 5.
		int e = h / 16 + 1;
		for (int x = 0; x < w; x++)
			for (int y = 0; y < h; y++)
			{
				int nx = x + (int) (Math.random() * (double) e) - e / 2;
				int ny = y + (int) (Math.random() * (double) e) - e / 2;
				// Swaps that would land outside the image are skipped, leaving that pixel where it
				// is.
				if (nx < 0 || nx >= w)
					continue;
				if (ny < 0 || ny >= h)
					continue;
				int v1 = y * w + x;
				int v2 = ny * w + nx;
				int tmp = pixels[v1];
				pixels[v1] = pixels[v2];
				pixels[v2] = tmp;
			}
		bitmap = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);

		return new SpriteBitmap(bitmap);
	}

	/**
	 * Same scramble as createGradientNoise, but both the drawn gradient and the result use
	 * RGB_565, so there is no alpha.
	 */
	public static SpriteBitmap createGradientNoiseRgb565(int w, int h, int color1, int color2)
	{
		Shader shader = new LinearGradient(w / 2, 0, w / 2, h, color1, color2, Shader.TileMode.CLAMP);

		Paint paint = new Paint();
		paint.setDither(true);
		paint.setShader(shader);

		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawRect(0, 0, w, h, paint);

		int[] pixels = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);

		int e = h / 16 + 1;
		for (int x = 0; x < w; x++)
			for (int y = 0; y < h; y++)
			{
				int nx = x + (int) (Math.random() * (double) e) - e / 2;
				int ny = y + (int) (Math.random() * (double) e) - e / 2;
				if (nx < 0 || nx >= w)
					continue;
				if (ny < 0 || ny >= h)
					continue;
				int v1 = y * w + x;
				int v2 = ny * w + nx;
				int tmp = pixels[v1];
				pixels[v1] = pixels[v2];
				pixels[v2] = tmp;
			}
		bitmap = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.RGB_565);

		return new SpriteBitmap(bitmap);
	}

	/* Helpers */
	private void decodeResource(Resources resources, int id, BitmapFactory.Options options)
	{
		// A failed decode, out of memory included, is retried once after a GC and a 100 ms pause.
		// The bitmap is left null if both attempts fail.
		if (options == null)
		{
			try
			{
				bitmap = BitmapFactory.decodeResource(resources, id);
			}
			catch (Exception | OutOfMemoryError e)
			{
				bitmap = null;
			}
		}
		else
		{
			try
			{
				bitmap = BitmapFactory.decodeResource(resources, id, options);
			}
			catch (Exception | OutOfMemoryError e)
			{
				bitmap = null;
			}
		}

		if (bitmap == null)
		{
			// Try a GC, give it a little time, and try again
			System.gc();
			try
			{
				Thread.sleep(100);
			}
			catch (Exception e)
			{
			}

			// The retry repeats the first attempt's choice between decoding with and without
			// options.
			if (options == null)
			{
				try
				{
					bitmap = BitmapFactory.decodeResource(resources, id);
				}
				catch (Exception e)
				{
					bitmap = null;
				}
			}
			else
			{
				try
				{
					bitmap = BitmapFactory.decodeResource(resources, id, options);
				}
				catch (Exception e)
				{
					bitmap = null;
				}
			}
		}
	}

	/**
	 * Scans columns from the left and right and rows from the top and bottom for the first pixel
	 * whose ARGB value is not zero; a pixel with zero alpha but any colour bits counts as visible.
	 * The bitmap is then cut to that box and its top-left becomes the draw offset.
	 */
	private void cropTransparentEdges()
	{
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, this.width, 0, 0, width, height);
		int x1 = 0, x2 = width - 1, y1 = 0, y2 = height - 1;

		boolean foundPixel = false;
		for (int x = 0; x < width; x++)
		{
			for (int y = 0; y < height; y++)
			{
				if (pixels[y * width + x] != 0)
				{
					foundPixel = true;
					break;
				}
			}
			if (foundPixel)
				break;
			// x1 advances past each empty column; if every column is empty x1 ends at width while
			// x2 ends at -1, which the check before the crop detects.
			x1 = x + 1;
		}

		foundPixel = false;
		for (int x = width - 1; x >= 0; x--)
		{
			for (int y = 0; y < height; y++)
			{
				if (pixels[y * width + x] != 0)
				{
					foundPixel = true;
					break;
				}
			}
			if (foundPixel)
				break;
			x2 = x - 1;
		}

		foundPixel = false;
		for (int y = 0; y < height; y++)
		{
			for (int x = 0; x < width; x++)
			{
				if (pixels[y * width + x] != 0)
				{
					foundPixel = true;
					break;
				}
			}
			if (foundPixel)
				break;
			y1 = y + 1;
		}

		foundPixel = false;
		for (int y = height - 1; y >= 0; y--)
		{
			for (int x = 0; x < width; x++)
			{
				if (pixels[y * width + x] != 0)
				{
					foundPixel = true;
					break;
				}
			}
			if (foundPixel)
				break;
			y2 = y - 1;
		}

		// An all-transparent image has nothing to trim and is kept whole.
		if (x1 > x2)
			return;
		// For a 100 by 80 image whose visible pixels span x 10 to 89 and y 5 to 74, the crop is 80
		// by 70 at (10, 5) and both offsets take those values.
		offsetX = x1;
		offsetY = y1;
		bitmap = Bitmap.createBitmap(bitmap, x1, y1, (x2 - x1 + 1), (y2 - y1 + 1));
	}

	public int getHeight()
	{
		return height;
	}

	public int getWidth()
	{
		return width;
	}

    /**
     * Returns the sprite for the largest threshold not above level; index 0 is the fallback when
     * no entry qualifies, and a strict comparison keeps the first of equal thresholds. With levels
     * {0, 100, 200} and level 150, index 1 is chosen.
     */
    public static SpriteBitmap pickByThreshold(Context context, int level, int[] levels, int[] ids) {
        int best = 0;
        // Find the biggest value not above the given level
        for (int i = 0; i < levels.length; ++i) {
            if (levels[i] <= level && levels[i] > levels[best]) {
                best = i;
            }
        }
        // Chosen sprites are decoded at full size without rescaling and are trimmed.
        return new SpriteBitmap(context, ids[best], 1.0f, false);
    }

    /**
     * Draw bitmap at x, y
     * @param canvas to draw to
     * @param x x position
     * @param y y position
     */
    public void drawAt(Canvas canvas, float x, float y) {
        canvas.drawBitmap(bitmap, x + offsetX, y + offsetY, plainPaint);
    }

    /**
     * Draw rotated bitmap at x, y
     * @param degrees degrees to rotate
     * @param canvas to draw to
     * @param x x position
     * @param y y position
     */
    public void drawRotated(Canvas canvas, float x, float y, int degrees) {
        // The per-instance matrix is reset to identity on each call, so the bitmap turns about its
        // own top-left corner and is then moved to the offset position.
        matrix.set(null);
        matrix.postRotate(degrees);
        matrix.postTranslate(x + offsetX, y + offsetY);
        canvas.drawBitmap(bitmap, matrix, plainPaint);
    }

    /**
     * Draw alpha bitmap at x, y
     * @param canvas to draw to
     * @param x x position
     * @param y y position
     */
    public void drawWithAlpha(Canvas canvas, float x, float y, int alpha) {
        // The alpha stays on the shared paint after the call, for every sprite.
        alphaPaint.setAlpha(alpha);
        canvas.drawBitmap(bitmap, x + offsetX, y + offsetY, alphaPaint);
    }

    /**
     * Draw centered at x, y
     * @param canvas to draw to
     * @param x x position
     * @param y y position
     */
    public void drawCentered(Canvas canvas, float x, float y) {
        // The half sizes use integer division, so an odd width or height places the image half a
        // pixel left of or above true centre.
        canvas.drawBitmap(bitmap, x + offsetX - getWidth() / 2, y + offsetY - getHeight() / 2, plainPaint);
    }

    /**
     * Draw centered at x, y (only horizontally centered)
     * @param canvas to draw to
     * @param x x position
     * @param y y position
     */
    public void drawCenteredHorizontally(Canvas canvas, float x, float y) {
        canvas.drawBitmap(bitmap, x + offsetX - getWidth() / 2, y + offsetY, plainPaint);
    }


    public int getBottomCenterPixel() {
        // Reads the bitmap's own current size rather than the stored width and height, giving the
        // middle pixel of the last row.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() - 1);
    }
}
