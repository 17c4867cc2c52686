/*
 * Runs the game on its own thread. It first loads and scales the sprite set, drawing a progress
 * frame after each sprite, then works out layout sizes and gradient backgrounds, and finally loops
 * on a 40 ms frame budget. Each loop pass ticks the current state, handles taps, draws through the
 * view, then applies a pending return to the menu. Clearing running through setRunning stops both
 * the loading and the loop. Sprites land in view.sprites and sizes in static ScreenConfig fields,
 * where GameView reads them.
 */
package com.alleto.memoryfruits;

import android.graphics.Bitmap;

import app.bitmap.SpriteBitmap;
import app.core.SurfaceCanvas;

public class GameThread extends Thread
{
    private GameContext game;
    private GameView view;
    /**
     * Volatile, so a value set from another thread is seen by the loop and by the loading checks
     * without locking.
     */
    private volatile boolean running = false;
    SurfaceCanvas canvasHelper = null;

    public GameThread(GameView view, GameContext game) {
        this.view = view;
        this.game = game;
        canvasHelper = new SurfaceCanvas(view);
    }

    public boolean isRunning() {
        return running;
    }

    public void setRunning(boolean b) {
        running = b;
    }

    /**
     * Draws one frame during loading, so the splash and progress bar update between sprite loads.
     * A failing frame is dropped, and the canvas is posted back only when one was obtained.
     */
    private void drawFrame() {
        try {
            canvasHelper.lockCanvas();
            synchronized (view.getHolder()) {
                if (canvasHelper.canvas != null)
                    view.onDraw(canvasHelper.canvas);
            }
        } catch (Exception e) {
            // a failed frame is skipped, loading goes on
        } finally {
            if (canvasHelper.canvas != null)
                view.getHolder().unlockCanvasAndPost(canvasHelper.canvas);
        }
    }

    /**
     * Builds the sprite array only when view.sprites is null; otherwise the existing sprites are
     * kept and shouldScaleUp stays false. If running is cleared part way, sprites is reset to
     * null, so a later call loads from scratch.
     */
    private void loadResources() {
        boolean shouldScaleUp;
        if (view.sprites == null) {
            game.state = new SplashScreen(game);
            shouldScaleUp = true;
            view.sprites = new SpriteBitmap[ScreenConfig.backgroundsActive.length];
            if (game.progressBar != null)
                game.progressBar.setMax(ScreenConfig.backgroundsActive.length + 1);
            for (int i = 0; i < ScreenConfig.backgroundsActive.length; i++) {
                float scale = ScreenConfig.displayWidth / ScreenConfig.backgroundSizesActive[i];
                // A negative scale skips scaleFactor and is made positive by Math.abs below.
                if (ScreenConfig.resolutionLevel >= 2 && scale >= 0)
                    scale *= ScreenConfig.scaleFactor;
                if (game.progressBar != null)
                    game.progressBar.advance();
                float real_scale = Math.abs(scale);
                System.gc();
                // Sprite 5 always uses ARGB_8888; the others are cropped as croppedBackgrounds
                // says.
                if (i == 5) {
                    // The fourth argument is true when the scale differs from 1 by more than 0.1;
                    // for example, 1.05 gives false and 1.5 gives true.
                    view.sprites[i] = new SpriteBitmap(game.context, ScreenConfig.backgroundsActive[i], real_scale, Math.abs(1 - real_scale) > 0.1, Bitmap.Config.ARGB_8888);
                }
                else {
                    view.sprites[i] = new SpriteBitmap(game.context, ScreenConfig.backgroundsActive[i], real_scale, Math.abs(1 - real_scale) > 0.1, ScreenConfig.croppedBackgrounds[i]);
                }
                // Redraws the splash after each sprite, then stops and discards the partial set if
                // running was cleared.
                drawFrame();
                if (!isRunning()) {
                    view.sprites = null;
                    return;
                }
            }
        }
        else
            shouldScaleUp = false;
        if (!isRunning()) {
            view.sprites = null;
            return;
        }
        if (game.progressBar != null)
            game.progressBar.advance();
        game.view.loadBitmaps();
        drawFrame();
        // Header heights are fixed fractions of the display width: at 960 pixels wide they are 650
        // and 847.
        ScreenConfig.headerHeight = ScreenConfig.displayWidth *650 /960;
        ScreenConfig.menuHeaderHeight = ScreenConfig.displayWidth * 847 /960;
        if (!isRunning())
            return;
        // Cell size comes from the width of sprite 4 plus a 5 percent gap: a 100 pixel frame gives
        // cellGap 5 and cellSize 105.
        int frame_size = view.sprites[4].getWidth();
        ScreenConfig.cellGap = frame_size *5 /100;
        ScreenConfig.cellSize = ScreenConfig.cellGap + frame_size;
        // Scales gridSpacing by displayWidth / 480 only on the call that built the sprites, so
        // repeat calls do not multiply it again.
        if (ScreenConfig.resolutionLevel >= 2 && shouldScaleUp)
            ScreenConfig.gridSpacing *= ScreenConfig.displayWidth /480;
        if (game.view.topBackground == null) {
            // Generate top background
            int top_height = ScreenConfig.displayHeight - view.sprites[5].getHeight();
            // The gradient fills the screen height not covered by sprite 5, blending from that
            // sprite's bottom centre pixel to a fixed colour. Nothing is made when the sprite is
            // as tall as the screen.
            if (top_height > 0) {
                game.view.topBackground = SpriteBitmap.createGradientNoiseRgb565(32, top_height,
                        view.sprites[5].getBottomCenterPixel(), 0xFF88BF34);
            }
        }
        if (game.view.backgroundSprite == null) {
            // Generate body background
            int body_height = ScreenConfig.displayHeight - view.sprites[16].getHeight();
            // Same for the body background beneath sprite 16, using the generator without the
            // Rgb565 suffix.
            if (body_height > 0) {
                game.view.backgroundSprite = SpriteBitmap.createGradientNoise(32, body_height,
                        view.sprites[16].getBottomCenterPixel(), 0xFF88BF34);
            }
        }
        game.paused = true;
    }

    @Override
    public void run() {
        System.gc();
        // Loading runs before the loop, so if running was cleared during loading the while loop
        // never starts.
        loadResources();
        long startTime;
        long sleepTime;
        try {
            Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
        } catch (Exception e) {
            // keep running at the default priority
        }
        while (running) {
            startTime = System.currentTimeMillis();
            // Order per frame: tick, click handling, pending release, draw, then the
            // switch back to the menu.
            game.state.tick();
            // releasePending is cleared right after onTap, so each release reaches exactly one
            // state: whichever is current after tick and processClick.
            game.view.processClick();
            if (game.view.releasePending) {
                game.state.onTap(game.view.releaseX, game.view.releaseY);
                game.view.releasePending = false;
            }
            try {
                canvasHelper.lockCanvas();
                synchronized (view.getHolder()) {
                    //  Draw event is attached to the view
                    if (canvasHelper.canvas != null)
                        view.onDraw(canvasHelper.canvas);
                }
            } catch (Exception e) {
                // a failed frame is skipped, the loop keeps running
            } finally {
                // do this in a finally so that if an exception is thrown
                // during the above, we don't leave the Surface in an
                // inconsistent state
                if (canvasHelper.canvas != null) {
                    try {
                        view.getHolder().unlockCanvasAndPost(canvasHelper.canvas);
                    } catch (Exception e) {
                    }
                }
            }
            // Checked after drawing, so the frame that set backToMenu is still drawn by the old
            // state, and MenuScreen takes over from the next tick.
            if (game.backToMenu) {
                game.backToMenu = false;
                game.state = new MenuScreen(game);
            }
            long finishTime = System.currentTimeMillis();
            // Targets 40 ms per frame, about 25 frames a second: 15 ms of work sleeps 25 ms, while
            // 39 ms or more still sleeps 2 ms.
            sleepTime = 40L - (finishTime - startTime);
            try {
                if (sleepTime > 1)
                    Thread.sleep(sleepTime);
                else
                    Thread.sleep(2);
            } catch (Exception e) {
            }
        }
    }
}
