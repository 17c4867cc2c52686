/*
 * About screen. The last tap area opens the privacy policy, area 0 shares the game, area 1 opens
 * the other-games dialog and any other tap returns to the main menu.
 */
package com.alleto.memoryfruits;

import android.graphics.Canvas;

public class MenuState extends GameState {
	
	public MenuState(GameContext gameRef) {
		super(gameRef);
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
		int hit = hitAreaAt(x, y);
		
		// This check comes first, so when no areas exist both values are -1 and any tap opens the
		// policy. `first` is false, so the dialog has no checkbox or exit button.
		if (hit == lastHitIndex()) {
			PrivacyDialog.showPrivacyPolicy( game,game.activity, game.activity.handler, false,ScreenConfig.touchEnabled, null);
		} else if (hit == 0){
			game.activity.shareGame();
		}else if (hit == 1){
			game.activity.showOurGamesDialog();
		}
		else
		{
			game.state = new MenuScreen(game);
		}
	}

	@Override
	public void draw(Canvas canvas) {
		game.view.drawAbout(canvas);
	}

}
