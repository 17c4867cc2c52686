/*
 * Handles the wait after the second card of a turn is uncovered. The constructor compares the two
 * tiles' kinds and plays the matching sound. tick scores a matching pair after one second if the
 * second card has reached its last frame, and after two seconds hides the cards and moves to the
 * level end or a new turn. A tap during the wait scores the pair at once and starts the next turn
 * with the tapped tile.
 */
package com.alleto.memoryfruits;

import android.graphics.Canvas;

public class FirstCardState extends BackKeyScreen {

    // Ensures the uncovered pair is evaluated only once per turn.
    private boolean turnFinished = false;

    public FirstCardState(GameContext p_game) {
        super(p_game);

        CardGrid board = game.level.board;

        if(board.firstCard.kind == board.secondCard.kind) {
            if(game.view != null) {
                game.view.playOkSound();
                game.pattern.showMatch();
            }
        } else {
            if(game.view != null) {
                game.view.playWrongSound();
            }
            game.pattern.hideMatch();
        }
    }
    
    private void tryMatchPair()
    {
        if(turnFinished) {
            return;
        }

        Tile second = game.level.board.secondCard;
        // A second card that is already matched means the pair has been scored, so it is not
        // scored again; turnFinished stays unchanged here.
        if(second.isMatched()) {
            return;
        }

        if(game.level.board.firstCard.kind == game.level.board.secondCard.kind) {
            game.level.checkMatches();
        }

        turnFinished = true;
    }

    @Override
    public void tick() {
        super.tick();

        if(game.level.board.secondCard.isLastFrame() && elapsedMillis() > 1000) {
            tryMatchPair();
        }

        // This call evaluates the pair even if the earlier check never fired, so scoring comes
        // before the cards are hidden.
        if(elapsedMillis() > 2000) {
            tryMatchPair();
            game.level.board.hideAll();
            if(game.level.board.isComplete()) {
                game.state = new LevelEndState(game);
            } else {
                game.state = new PlayState(game);
            }
        }
    }


    @Override
    public void handleEvent(Tile tile) {
        tryMatchPair();

        // When the pair just scored completed the board, the state stays as it is until tick
        // switches to the level end.
        if(!game.level.board.isComplete()) {
            game.level.board.hideAll();
            tile.startForward();
            game.level.board.firstCard = tile;
            game.state = new SecondCardState(game);
        }
    }
    


    @Override
    public void draw(Canvas canvas) {
        game.view.drawHud(canvas, false);    
    }
    
}
