/*
 * High-score screen. Area 0 clears the table after a second tap within two seconds. Areas 1 and up
 * submit the matching entry on a background thread. A miss returns to the main menu.
 */
package com.alleto.memoryfruits;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;

public class ScoresState extends GameState {
	boolean clearArmed=false;
	private long clearArmedTime;

	public ScoresState(GameContext gameRef) {
		super(gameRef);
		
	}
	public boolean handleBack(){
		game.backToMenu=true;
		return true;
	}
	
	@Override
	public void tick(){
		super.tick();
		if(clearArmed)
		{
			// The clear request lapses after 2000 ms, so a later tap on area 0 only arms it again.
			if(System.currentTimeMillis()-clearArmedTime>2000) clearArmed=false;
		}
		
	}
	
	@Override
	public void onTap(int x, int y) {
		
		int hit = hitAreaAt(x, y);
			if(hit>0){
				ScoreEntry[] highscores=game.highscores.currentScores();
				// Area indices are offset by one because area 0 is the clear button; for example,
				// area 3 submits entry 2.
				String playerName=highscores[hit-1].playerName;	
				int score=game.highscores.currentScores()[hit-1].score;
				submitScoreAsync(playerName,score, game.highscores.seed,game.handler, game.context);
			}
			else if(hit == 0){
			if(clearArmed){
			game.highscores.initScores();
			// Emptying the list makes every tap a miss until areas are added again.
			game.state.hitAreas.clear();
			try {
				game.highscores.save(game.context);
			} catch (Exception e) {
				
			}
			}else{
				clearArmed=true;
				clearArmedTime=System.currentTimeMillis();
				game.activity.showMessage(game.activity.getString(R.string.toast_clearhighscores));
			}
		}else{
			game.highscores.clearLastInsert();
			game.state=new MenuScreen(game);
		}

	}

	private void submitScoreAsync(final String playerName,final int score,final long random, final Handler handler, final Context context) {
		// Network work runs on a new thread, and any failure is only printed. The handler and
		// context are passed so the result can be shared from `shareResult`.
		new Thread(){
			
			@Override
			public void run() {
				try{
				ScoreSubmitter s = new ScoreSubmitter();
				String content = s.submitScore(context,playerName,random,score);
					s.shareResult(playerName, random, content, handler, context);
				}catch (Exception e) {
					System.out.println(e);
				}
			}
			
		}.start();
	}

	@Override
	public void handleEvent(Tile tile) {

	}

	@Override
	public boolean acceptsPress(int x, int y) {

		return true;
	}

	@Override
	public void draw(Canvas canvas) {
		game.view.drawHighScores(canvas);

	}

}
