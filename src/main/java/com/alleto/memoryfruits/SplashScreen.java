/*
 * Splash state shown at start. It draws a white screen with a logo chosen by display width, a
 * caption, an ads-settings touch area and the shared progress bar. tick() moves to TitleState once
 * the state is more than four seconds old and more than one second has passed since its first
 * tick, then posts a request to load the consent form. A press on the touch area resets the ad
 * settings and revokes privacy consent.
 */
package com.alleto.memoryfruits;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import app.ads.AdsSettingsButton;
import app.bitmap.SpriteBitmap;
import app.progress.ProgressBarDrawer;

public class SplashScreen extends GameState {
    private final AdsSettingsButton touchArea;
    private long firstTickTime = 0;
    private Paint paint;
    /**
     * The initializer runs after super(game), so game is already set. pickByThreshold gets
     * parallel arrays: each width threshold pairs with the resource at the same index. logo may be
     * null, and draw checks for that.
     */
    private SpriteBitmap logo = SpriteBitmap.pickByThreshold(game.context, ScreenConfig.displayWidth, new int[] { 240, 320, 540 }, new int[] { R.drawable.logo_160, R.drawable.no_logo, R.drawable.logo_480 } );

    public SplashScreen(GameContext game) {
        super(game);
        // Created only once and kept in game, so later states share the same progress bar.
        if(this.game.progressBar == null) {
            this.game.progressBar = new ProgressBarDrawer(ScreenConfig.displayWidth, ScreenConfig.displayHeight);
        }
        paint = this.game.progressBar.getFillPaint();
        paint.setTextAlign(Paint.Align.CENTER);
        // E.g. a 720x1280 display with scale 1 gives 720 / 15 = 48 px text.
        paint.setTextSize(Math.min(ScreenConfig.displayWidth, ScreenConfig.displayHeight) / (this.game.getScale() * 15.0F));
        touchArea = new AdsSettingsButton(ScreenConfig.displayWidth, ScreenConfig.displayHeight);
    }

    private void resetAdsSettings() {
        game.activity.setResetOnStart(true);
        touchArea.press();
        PrivacyDialog.revokePrivacy(game);
    }

    private void goToMenu() {
        game.state = new TitleState(game);
        game.activity.handler.post(new Runnable() {
            @Override
            public void run() {
                game.activity.loadConsentForm(true);
            }
        });
    }

    @Override
    public void tick() {
        // Stamped on the first tick, so the one-second minimum counts from when ticking began, not
        // from construction.
        if(firstTickTime == 0) {
            firstTickTime = System.currentTimeMillis();
        }
        // E.g. a first tick at elapsed 3500 ms waits until elapsed passes 4000; a first tick at
        // 5000 ms waits until about 6000.
        if(elapsedMillis() > 4000 && (System.currentTimeMillis() - firstTickTime > 1000)) {
            goToMenu();
        }
    }
    @Override
    public boolean acceptsPress(int x, int y) {
        // Returns true for every position; only presses on touchArea reset the ad settings.
        if(touchArea.isHit(x, y)) {
            resetAdsSettings();
        }
        return true;
    }

    @Override
    public void onTap(int axisX, int axisY) {
    }
    @Override
    public void draw(Canvas gameCanvas) {
        GameView v = game.view;
        v.drawFrame(gameCanvas, v.icons[6], Color.WHITE, true);
        // Paints the whole canvas white over what drawFrame drew, before the remaining items are
        // drawn.
        gameCanvas.drawColor(Color.WHITE);
        touchArea.draw(gameCanvas);
        if(logo != null) {
            // The logo's centre is raised by a tenth of its height; the caption baseline sits
            // 12/20 of the logo height below the screen centre, e.g. 600 px for a 1000 px logo.
            logo.drawCentered(gameCanvas, ScreenConfig.displayWidth / 2, ScreenConfig.displayHeight / 2 - logo.getHeight() / 10);
            gameCanvas.drawText("www.gamestudio.example", ScreenConfig.displayWidth / 2, ScreenConfig.displayHeight / 2 + logo.getHeight() * 12 / 20, paint);
        }
        // The progress bar is placed at 90% of the canvas height, e.g. y = 1152 on a 1280 px
        // canvas.
        int y = gameCanvas.getHeight() * 9 / 10;
        if(game.progressBar != null) {
            game.progressBar.draw(gameCanvas, y);
        }
    }
    @Override
    public void handleEvent(Tile tile) {

    }
}
