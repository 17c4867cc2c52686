/*
 * Screen for choosing which difficulty's high-score table to view. A tap on a menu area sets
 * game.mode, points the high-score store at that mode and opens ScoresState. A tap outside every
 * area, or the back key, raises backToMenu instead.
 */
package com.alleto.memoryfruits;

import android.graphics.Canvas;

public class DifficultyState extends GameState
{
    public DifficultyState(GameContext game) {
        super(game);
    }

    @Override
    public boolean acceptsPress(int x, int y) {
        return true;
    }

    @Override
    public boolean handleBack() {
        // Flags the way back; the game loop then swaps in a MenuScreen.
        game.backToMenu = true;
        return true;
    }

    @Override
    public void draw(Canvas canvas) {
        game.view.drawMenu(canvas, false);
    }

    @Override
    public void onTap(int x, int y) {
        int index = hitAreaAt(x, y);
        if (index >= 0) {
            applyDifficulty(index);
        } else {
            handleBack();
        }
    }

    /**
     * Indexes 0 to 3 map to Easy through Challenge. Any other index leaves game.mode unchanged but
     * still selects its table and opens the scores.
     */
    private void applyDifficulty(int index) {
        switch (index) {
            case 0:
                game.mode = Difficulty.Easy;
                break;
            case 1:
                game.mode = Difficulty.Medium;
                break;
            case 2:
                game.mode = Difficulty.Hard;
                break;
            case 3:
                game.mode = Difficulty.Challenge;
                break;
        }
        game.highscores.setDifficulty(game.mode);
        game.state = new ScoresState(game);
    }

    @Override
    public void handleEvent(Tile tile) {
    }
}
