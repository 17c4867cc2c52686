/*
 * Score screen shown when a level is won. It records the win, adds the level score and moves to
 * the next screen. In challenge mode it runs stages 0, 1 and 2 before ending. After that it goes
 * to level selection in child mode, to name entry when the total qualifies, and to the score table
 * otherwise.
 */
package com.alleto.memoryfruits;

import addon.EndScreenAction;
import android.graphics.Canvas;

public class LevelEndState extends GameState {

	public LevelEndState(GameContext gameRef) {
		super(gameRef);
		game.view.playWinSound();
		RatingPrompt.addGamesPlayed(game, 1);
		// Before the last challenge stage, the win is not yet stored; `onTap` stores it once the
		// run ends.
		if(!(game.mode==Difficulty.Challenge&&game.challengeStage<2))
			RatingPrompt.setLastWon(game, true);		
	}
	public boolean handleBack(){
		game.backToMenu=true;
		return true;
	}
	@Override
	public void handleEvent(Tile tile) {		
	}

	@Override
	public boolean acceptsPress(int x, int y) {		
		return true;
	}
	
	@Override
	public void onTap(int x, int y) {
		int hit = super.hitAreaAt(x, y);
		if (hit == 0) {
			// Area 0 is the sound toggle and area 1 the end-screen action; any other tap,
			// including a miss, continues the game.
			toggleSound();
		return;}
		else if (hit == 1){
			EndScreenAction.run(game.activity, game.handler);
		return;}
		int levelScore=game.level.getScore();
		if(GameState.timeWentBack){//clock moved backwards; no score						
			game.score+=0;
		}
		else
			game.score+=levelScore;
		// Stage 0 advances to 1 with a 4x4 session, and stage 1 advances to 2 with a 5x4 session.
		// At stage 2 the run ends.
		if((game.mode==Difficulty.Challenge)&&game.challengeStage<2){
			game.challengeStage+=1;
			if(game.challengeStage==1)
			game.level= new GameSession(4,4,17);
			if(game.challengeStage==2)
			game.level= new GameSession(5,4,17);
			game.state=new PlayState(game);
		}else {	
			RatingPrompt.setLastWon(game, true);	
			if(game.mode==Difficulty.ForChild)
				game.state=new LevelSelectState(game);
			else if(game.highscores.qualifies(game.score))
			game.state=new NameEntryState(game);
			else
			game.state=new ScoresState(game);
			
		}
	}

	@Override
	public void draw(Canvas canvas) {
		game.view.drawScoreBoard(canvas);
		
	}

}
