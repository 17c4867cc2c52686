/*
 * Shows every unmatched card for five seconds, then hides them all and starts PlayState; card taps
 * are ignored meanwhile. The sound hint shows only the first time game.hintShown is still false,
 * which either this state or PlayState can consume.
 */
package com.alleto.memoryfruits;

import android.graphics.Canvas;

public class PeekState extends BackKeyScreen {
    private boolean showIntro = false;

    public PeekState(GameContext game) {
        super(game);
        this.game.level.board.showUnmatched();
        if (!game.hintShown) {
            game.hintShown = true;
            showIntro = true;
        }
    }

    @Override
    public void tick() {
        super.tick();
        if (elapsedMillis() > 5000) {
            this.game.level.board.hideAll();
            this.game.state = new PlayState(this.game);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        game.view.drawHud(canvas, false);
        if (showIntro && elapsedMillis() < 5000)
            game.view.drawSoundHint(canvas);
    }

    @Override
    public void handleEvent(Tile tile) {
        // Do nothing.
    }
}
