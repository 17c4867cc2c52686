/*
 * Base screen whose back key returns to the menu; in ForChild mode back must be pressed twice
 * within two seconds, with a toast after the first press, and tapping hit area 0 toggles sound.
 */
package com.alleto.memoryfruits;

public abstract class BackKeyScreen extends GameState {
    private long lastBackPressTime;

    public BackKeyScreen(GameContext game) {
        super(game);
    }

    @Override
    public boolean acceptsPress(int x, int y) {
        return false;
    }
    @Override
    public boolean handleBack() {
        if(game.mode == Difficulty.ForChild) {
            // E.g. presses at 0 ms and 1500 ms: the first shows the toast and stores its time, the
            // second sets backToMenu; a second press at 2500 ms would only show the toast again.
            if(System.currentTimeMillis() - lastBackPressTime < 2000) {
                this.game.backToMenu = true;
            } else {
                lastBackPressTime = System.currentTimeMillis();
                this.game.activity.showMessage(this.game.activity.getString(R.string.toast_backtomenu));
            }
        } else {
            this.game.backToMenu = true;
        }
        // Every branch returns true, so MainActivity.onKeyDown never finishes the activity while
        // one of these screens is current.
        return true;
    }
    @Override
    public void onTap(int x, int y) {
        int localHit = super.hitAreaAt(x, y);
        if( localHit == 0) {
            toggleSound();
        }
    }
}
