/*
 * Level picker. Taps on areas 0 to 4 start a game, areas 5 and up open help, and a tap elsewhere
 * or the back key returns to the menu. The banner ad is hidden while this screen is open.
 */
package com.alleto.memoryfruits;

import android.graphics.Canvas;

public class LevelSelectState extends GameState
{
    public LevelSelectState(GameContext game)
    {
        super(game);
        game.activity.bannerAd.hide();
    }

    @Override
    public boolean acceptsPress(int x, int y)
    {
        return true;
    }

    @Override
    public boolean handleBack()
    {
        game.backToMenu = true;
        return true;
    }

    @Override
    public void draw(Canvas canvas)
    {
        game.view.drawMenu(canvas, true);
    }

    @Override
    public void onTap(int x, int y)
    {
        final int index = hitAreaAt(x, y);

        // Help areas start at 5, so area 5 shows help topic 0. The dialog is posted through
        // game.handler rather than opened on the game thread, and index is final so the Runnable
        // can capture it.
        if (index >= 5) {
            // Help buttons
            game.handler.post(new Runnable() {
                public void run() {
                    game.activity.showHelpDialog(game.activity, index - 5);
                }
            });
        } else if (index >= 0) {
            startLevel(index);
        } else {
            handleBack();
        }
    }

    // Start the game at the selected level .
    private void startLevel(int index) {
        game.activity.gameTracker.onLevelStart();
        // Child, Easy and Challenge share a 4 by 3 board, Medium uses 4 by 4, and Hard takes its
        // size from ScreenConfig; every level passes 17 as the third argument.
        switch (index) {
            case 0:
                game.mode = Difficulty.ForChild;
                game.level = new GameSession(4, 3, 17);
                break;              
            case 1:
                game.mode = Difficulty.Easy;
                game.level = new GameSession(4, 3, 17);
                break;
            case 2:
                game.mode = Difficulty.Medium;
                game.level = new GameSession(4, 4, 17);
                break;
            case 3:
                game.mode = Difficulty.Hard;
                game.level = new GameSession(ScreenConfig.gridRows, ScreenConfig.gridColumns, 17);
                break;
            case 4:
                game.mode = Difficulty.Challenge;
                game.level = new GameSession(4, 3, 17);
                break;
        }
        // Each new game resets score and challenge stage, and moves the high-score slot to the new
        // mode.
        game.score = 0;
        game.challengeStage = 0;
        game.highscores.setDifficulty(game.mode);
        RatingPrompt.setLastWon(game, false);
        // Only the child level applies the ad settings and first shows the cards through
        // PeekState.
        if (index == 0) {
            game.activity.applyAdSettings();
            game.state = new PeekState(game);
        } else {
            game.state = new PlayState(game);
        }
    }

    @Override
    public void handleEvent(Tile tile)
    {
        // Do nothing.
    }
}
