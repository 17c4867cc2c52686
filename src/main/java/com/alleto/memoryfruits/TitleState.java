/*
 * Title screen: draws the scroll background and moves to MenuScreen after three seconds or on the
 * first tap, whichever comes first.
 */
package com.alleto.memoryfruits;

import android.graphics.Canvas;

public class TitleState extends GameState
{
    public TitleState(GameContext game)
    {
        super(game);
    }

    @Override
    public boolean acceptsPress(int x, int y) {
        return true;
    }

    @Override
    public void tick() {
        // Checked once per tick, so the switch happens on the first frame past 3000 ms.
        if (elapsedMillis() > 3000) goToNext();
    }

    @Override
    public void draw(Canvas canvas) {
        game.view.drawScrollBackground(canvas, 0);
    }

    @Override
    public void onTap(int x, int y) {
        goToNext();
    }

    private void goToNext() {
        game.state = new MenuScreen(game);
    }

    @Override
    public void handleEvent(Tile tile) {
    }
}
