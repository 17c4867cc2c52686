/*
 * Waits for the second card of a turn: a tap on a tile that is not face up records it, turns it
 * and hands control to FirstCardState.
 */
package com.alleto.memoryfruits;

import android.graphics.Canvas;

public class SecondCardState extends BackKeyScreen {

    public SecondCardState(GameContext p_game) {
        super(p_game);
    }
    
    @Override
    public void handleEvent(Tile tile) {
        if(!tile.isForward()) {
            game.level.board.secondCard = tile;
            tile.startForward();
            game.state = new FirstCardState(game);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        game.view.drawHud(canvas, false);    
    }
}
