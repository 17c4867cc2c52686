/*
 * Main menu state. On construction it starts the privacy-policy flow with itself as the listener,
 * and applies ad settings unless a rating prompt is shown. Taps are mapped by hit-area index to
 * level selection, difficulty, the games dialog or MenuState, and the sound toggle. Agreeing to
 * the policy enables ads and schedules loading, while exiting finishes the activity.
 */
package com.alleto.memoryfruits;

import android.graphics.Canvas;

import app.ads.base.BaseAdActivity;
import app.ads.AdMobManager;

public class MenuScreen extends GameState implements PrivacyListener {
    public MenuScreen(GameContext game) {
        super(game, true);
        BaseAdActivity activity = this.game.activity;
        PrivacyDialog.showPrivacyPolicy(this.game, activity, activity.handler, true, ScreenConfig.touchEnabled, this);
        // When maybeShowRating returns true, applyAdSettings is skipped for this construction.
        if(!RatingPrompt.maybeShowRating(this.game, 0)) {
            this.game.activity.applyAdSettings();
        }
    }
    @Override
    public void onAgree() {
        AdMobManager.canShowAds = true;
        this.game.activity.scheduleAdLoad();
    }
    @Override
    public void onExit() {
        this.game.activity.finish();
    }
    @Override
    public boolean acceptsPress(int x, int y) {
        return true;
    }
    @Override
    public void draw(Canvas gameCanvas) {
        game.view.drawMainMenu(gameCanvas);
    }

    @Override
    public void onTap(int x, int y) {
        int localHit = super.hitAreaAt(x, y);
        if( localHit == 0) {
            this.game.state = new LevelSelectState(game);
        } else if(localHit == 1) {
            this.game.state = new DifficultyState(game);
        } else if(localHit == 2) {
            // Area 2 depends on touchEnabled, set in MainActivity.onCreate; area 5 acts only when
            // vibrationEnabled is set, and areas 4 and above 5 do nothing.
            if(ScreenConfig.touchEnabled) {
                this.game.activity.showOurGames();
            } else {
                game.state = new MenuState(game);
            }
        } else if(localHit == 3) {
            toggleSound();
        } else if(localHit == 5) {
            if(ScreenConfig.vibrationEnabled) {
                this.game.activity.showOurGames();
            }
        }
    }

    @Override
    public void handleEvent(Tile tile) {
    }
}
