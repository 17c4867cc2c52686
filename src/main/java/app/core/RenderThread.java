/*
 * Times frames drawn on a full-screen SurfaceView and reports through a Handler either 1 or -1,
 * along with the surface size. A background thread posts surface creation to the handler's thread
 * and spins until surfaceChanged marks the surface sized. It then draws ten frames of a tiled
 * scene with random dots and averages their time. On API 26 and up, or on API 24–25 when a saved
 * flag is set, it reports after this first pass. Otherwise it builds a second surface with the
 * default format, times that too, and reports by comparing the two averages.
 */
package app.core;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class RenderThread implements Runnable {
    boolean surfaceReady = false;
    protected SurfaceView surfaceView;

    /**
     * onResult gets 1 or -1 as its first argument, followed by the surface width and height
     * recorded by surfaceChanged.
     */
    public interface ResultListener {
        void onResult(int hardwareCompat, int width, int height);
    }
    private Thread thread;
    private Bitmap tileBitmap;
    private int surfaceWidth;
    private int surfaceHeight;

    private SurfaceCanvas canvasHolder;

    private volatile boolean surfaceSized = false;
    /**
     * Average milliseconds per frame of the first and second timing passes; the second stays 0
     * when that pass is skipped.
     */
    private long hardwareFrameTime;
    private long softwareFrameTime;
    private int frameCount = 0;
    private Handler handler;
    private ResultListener listener;
    private Activity activity;
    private volatile boolean stopped = false;
    private Bitmap dotBitmap;
    private Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);

    public RenderThread(Activity act, Handler handler, int min, ResultListener cb) {
        this.handler = handler;
        this.listener = cb;
        this.activity = act;

        // min must be at least 20, since createBitmap rejects a zero width or height and both part
        // and dot come from min by integer division.
        int part = min / 10;
        tileBitmap = Bitmap.createBitmap(part, part, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(tileBitmap);
        Paint p = new Paint();
        p.setColor(0xff090201);
        canvas.drawRect(0, 0, part, part, p);

        int dot = min / 20;
        dotBitmap = Bitmap.createBitmap(dot, dot, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(dotBitmap);
        canvas.drawColor(0x02000001);
        p = new Paint();
        p.setAntiAlias(true);
        p.setStyle(Paint.Style.STROKE);
        p.setColor(0xff000909);
        canvas.drawRoundRect(new RectF(part, part, min, min), dot, dot, p);

        thread = new Thread(this);
        thread.start();
    }

    private void drawScene(Canvas canvas) {

        // draw initial rect, screen is black
        canvas.drawColor(0xff010101);


        // The tile counts come from the canvas size, and the loops run one past them, so edges
        // overflow rather than leave gaps.
        int wa = canvas.getWidth() / tileBitmap.getWidth();
        int wb = canvas.getHeight() / tileBitmap.getHeight();
        for(int a=0; a <= wa; a++)
            for(int b=0; b <= wb; b++)
                canvas.drawBitmap(tileBitmap, tileBitmap.getWidth()* a,
                        tileBitmap.getHeight()* b, bitmapPaint);

        // The dots land at random positions within the last size reported by surfaceChanged.
        for (int i = 0; i < 500; i++) {
            canvas.drawBitmap(dotBitmap, (int) (Math.random() * surfaceWidth),
                    (int)(Math.random() * surfaceHeight), bitmapPaint);
        }

        Paint p = new Paint();
        p.setColor(0xaa000000);
        canvas.drawRect(0,0,canvas.getWidth(), canvas.getHeight(), p);

    }

    private boolean isSurfaceViewEnabled() {
        SharedPreferences prefs = PreferenceManager.
                getDefaultSharedPreferences(activity);
        return prefs.getBoolean("SURFAceViewX", false);
    }

    private void notifyResult(final boolean hardwareCanvas) {

        // No frame is drawn after a result, so the dot bitmap is released here, even when stopped
        // suppresses the callback.
        dotBitmap = null;

        if(stopped)
            return;

        handler.post(new Runnable() {

            @Override
            public void run() {


                // A first-pass result always reports 1. After a second pass, 1 means the first
                // pass averaged strictly less time per frame, for example 12 ms against 15 ms, and
                // a tie reports -1.
                if (hardwareCanvas || hardwareFrameTime < softwareFrameTime)
                        listener.onResult(1, surfaceWidth,
                                surfaceHeight);

                else
                    listener.onResult(-1, surfaceWidth,
                            surfaceHeight);
            }
        });


    }

    private void createSurface(final int format) {
        // Cleared before posting so run() waits for the new surface's surfaceChanged rather than
        // going on with the previous surface's size.
        surfaceSized = false;

        handler.post(new Runnable() {

            @Override
            public void run() {
                // Created and attached on the handler's thread; on the second pass setContentView
                // replaces the first pass's view.
                surfaceView = new SurfaceView(activity);

                SurfaceHolder surfaceHolder = surfaceView.getHolder();
                // -1 keeps the surface's default pixel format
                if (format != -1)
                    try {
                        surfaceHolder.setFormat(PixelFormat.RGBA_8888);
                    } catch (Exception e) {

                    }

                surfaceHolder.addCallback(new SurfaceHolder.Callback() {

                    @Override
                    public void surfaceDestroyed(SurfaceHolder holder) {

                        surfaceReady = false;
                    }

                    @Override
                    public void surfaceCreated(SurfaceHolder holder) {


                        surfaceReady = true;
                    }

                    @Override
                    public void surfaceChanged(SurfaceHolder holder, int format,
                                               int width, int height) {

                        // Resetting frameCount here means a size change during a timing loop
                        // restarts the count and, at frameCount 0, the start time.
                        frameCount = 0;
                        surfaceHeight = height;
                        surfaceWidth = width;

                        surfaceReady = true;
                        surfaceSized = true;

                    }

                });

                activity.setContentView(surfaceView);

                canvasHolder = new SurfaceCanvas(surfaceView);
            }

        });
    }

    private void saveSurfaceFlag(boolean value) {
        if (isSurfaceViewEnabled() != value) { // only write data when necesary
            SharedPreferences prefs =
                    PreferenceManager.getDefaultSharedPreferences(activity);

            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("SURFAceViewX", value);
            // commit writes before returning, so the flag is stored before the second pass begins.
            editor.commit();
        }
    }

    public void stop() {
        stopped = true;
    }

    @Override
    public void run() {
        System.gc();

        try {
            Thread.sleep(100);
        } catch (InterruptedException e1) {

        }

        // Any format other than -1 makes the posted code set RGBA_8888.
        createSurface(1);

        // Polls every millisecond until surfaceChanged sets surfaceSized; a stop request ends the
        // thread with no callback.
        while (!surfaceSized) {
            if(stopped)         // stop requested
                return;

            try {
                Thread.sleep(1);
            } catch (Exception e) {

            }
        }
        try {
            Thread.sleep(10);
        } catch (InterruptedException e1) {

        }

        // calculate time for hardware rendering
        frameCount = 0;

        long start = 0;

        while (frameCount < 10) {

            if(stopped) // stop requested
                return;

            try {
                // lockCanvas can return null while the surface is unavailable; then nothing is
                // drawn or counted and the loop retries after 1 ms.
                canvasHolder.lockSoftwareCanvas();
                synchronized (surfaceView.getHolder()) {
                    if (canvasHolder.canvas != null) {

                        if (frameCount == 0)
                            start = System.currentTimeMillis();

                        drawScene(canvasHolder.canvas); // draw frame

                        frameCount++;
                    }
                }
            } finally {
                // Only a non-null canvas is posted, and exceptions from posting are dropped so the
                // loop keeps going.
                if (canvasHolder.canvas != null) {
                    try {
                        surfaceView.getHolder().unlockCanvasAndPost(
                                canvasHolder.canvas);
                    } catch (Exception e) {
                    }
                }
            }

            try {
                Thread.sleep(1);
            } catch (Exception e) {

            }

        } // while calc hw frame rate

        // frameCount is 10 here, so for example 250 ms across the loop gives 25 ms per frame; the
        // 1 ms sleeps between frames are included.
        hardwareFrameTime = System.currentTimeMillis() - start;
        hardwareFrameTime /= frameCount;

        if (Build.VERSION.SDK_INT >= 26) {
            notifyResult(true);

            return;
        }

        // On API 24–25 the saved flag skips the second pass. The flag is set to true before that
        // pass and back to false only after it completes, so a run that stops mid-pass leaves it
        // true and the next run reports after the first pass.
        if (Build.VERSION.SDK_INT >= 24 && isSurfaceViewEnabled()) {
            notifyResult(true);

            return;
        }

        if (Build.VERSION.SDK_INT >= 24) {
            saveSurfaceFlag(true);
        }

        // second pass with the default pixel format
        createSurface(-1);

        while (!surfaceSized) {
            if(stopped) // stop requested
                return;

            try {
                Thread.sleep(1);
            } catch (Exception e) {

            }
        }
        try {
            Thread.sleep(10);
        } catch (InterruptedException e1) {

        }

        // calculate time for software rendering
        System.gc();

        frameCount = 0;

        while (frameCount < 10) {

            if(stopped) // stop requested
                return;

            try {
                canvasHolder.lockSoftwareCanvas();


                synchronized (surfaceView.getHolder()) {
                    if (canvasHolder.canvas != null) {

                        if (frameCount == 0)
                            start = System.currentTimeMillis();

                        drawScene(canvasHolder.canvas); // draw frame

                        frameCount++;
                    }
                }
            } finally {
                if (canvasHolder.canvas != null) {
                    try {
                        surfaceView.getHolder().unlockCanvasAndPost(
                                canvasHolder.canvas);
                    } catch (Exception e) {
                    }
                }
            }

            try {
                Thread.sleep(1);
            } catch (Exception e) {

            }

        }

        softwareFrameTime = System.currentTimeMillis() - start;
        softwareFrameTime /= frameCount;

        if (Build.VERSION.SDK_INT >= 24) {
            saveSurfaceFlag(false);
        }

        notifyResult(false);

    }

}
