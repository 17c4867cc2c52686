/*
 * Waits for the first card of a pair: tapping one starts its flip, stores it as firstCard and
 * moves to SecondCardState. The sound hint shows for five seconds, and only while game.hintShown
 * was still false.
 */
package com.alleto.memoryfruits;

import android.graphics.Canvas;

public class PlayState extends BackKeyScreen
{
    private boolean showHint = false;

    public PlayState(GameContext game) {
        super(game);
        if (!game.hintShown) {
            game.hintShown = true;
            showHint = true;
        }
    }

    @Override
    public void handleEvent(Tile card) {
        card.startForward();
        game.level.board.firstCard = card;
        game.state = new SecondCardState(game);
    }

    @Override
    public void draw(Canvas canvas) {
        game.view.drawHud(canvas, false);
        if (showHint && elapsedMillis() < 5000)
            game.view.drawSoundHint(canvas);
    }
}
