/*
 * Asks for the player's name after a qualifying score and then moves to the score table. The
 * constructor posts the dialog to the UI thread. When OK is pressed, the name and score are stored
 * and a flag is set. The next `tick` sees the flag and replaces the state with `ScoresState`.
 */
package com.alleto.memoryfruits;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.widget.EditText;

public class NameEntryState extends GameState {
	/**
	 * It is volatile so a write from the dialog's click handler is seen by whichever thread calls
	 * `tick`.
	 */
	volatile boolean nameEntered;
	private Runnable nameDialogTask = new Runnable() {
		public void run() {
			showNameDialog();
		}
	};

	public NameEntryState(GameContext gameRef) {
		super(gameRef);
		nameEntered = false;
		game.activity.postToUi(nameDialogTask);
	}

	@Override
	public void onTap(int x, int y) {

	}

	@Override
	public void handleEvent(Tile tile) {

	}

	@Override
	public boolean acceptsPress(int x, int y) {

		return true;
	}

	public boolean handleBack(){
		game.backToMenu=true;
		return true;
	}

	public void tick() {
		super.tick();
		
		if(nameEntered) game.state = new ScoresState(game);
		
		
	}

	@Override
	public void draw(Canvas canvas) {
		game.view.drawLoading(canvas);

	}

	public void showNameDialog() { 		
		AlertDialog.Builder alert = new AlertDialog.Builder(game.activity);

		final EditText input = new EditText(game.activity);
		input.setText("");
		input.append(game.highscores.playerName);
		alert.setView(input);

		// The dialog cannot be cancelled, so OK is the only way to leave it; the field is filled
		// with the last name used.
		alert.setCancelable(false);
		alert.setTitle(R.string.enterName);

		alert.setPositiveButton(android.R.string.ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						saveName(input);
						nameEntered = true;
					}

				});
		alert.show();

	}

	public void saveName(EditText input) {
		game.highscores.playerName =  input.getText().toString().trim();
		// Names are cut to 30 characters; for example, a 35-character entry keeps its first 30.
		if(game.highscores.playerName.length()>30) game.highscores.playerName=game.highscores.playerName.substring(0, 30);
		game.highscores.addScore(game.score,
				game.highscores.playerName);
		// If saving fails the error is ignored, and the score stays only in the in-memory table.
		try{
		game.highscores.save(game.context);
		}catch (Exception e) {

		}

	}

}
