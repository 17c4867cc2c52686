/*
 * Decides when to ask the player for a store rating and shows the prompt. Games played, the
 * last-won flag, "rated" and "rated_later_pressed" are stored in preferences. `ratingDismissed` on
 * `GameContext` stops prompts for the rest of the session. Thresholds come from remote settings.
 * The star dialog is shown first when enabled. A rating at or above a threshold leads on to the
 * plain dialog, which opens the store.
 */
package com.alleto.memoryfruits;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RatingBar;
import android.widget.Toast;

public class RatingPrompt {
	
	public static boolean isRatingDue(GameContext game){
		// With the defaults, 4 or more games, 2 or more launches and a won last game are all
		// needed. For example, with 4 games, 2 launches and a win, the prompt is due; with only 3
		// games it is not.
		return game.prefs.getInt("ile_gier")>=game.remotePrefs.getInt("forceRatingNrGames", 4)
			    && game.prefs.getInt("LAUNCHES")>=game.remotePrefs.getInt("forceRatingLaunches", 2) 
			    && game.prefs.getBoolean("lastwon");
	}

	public static boolean  maybeShowRating(final GameContext game,int numGames) {
		   // Games are counted before any check, so they are recorded even when the prompt is
		   // suppressed.
		   addGamesPlayed(game,numGames);
		   if(game.ratingDismissed) return false;
		   final  boolean shouldRate=!game.prefs.getBoolean("rated")&&isRatingDue(game);
		   if (shouldRate) {
			   // The dialog appears after 400 ms through the activity's handler; the method
			   // returns at once.
			   game.activity.handler.postDelayed(new Runnable(){
				@Override
				public void run() {
					if(game.remotePrefs.getBoolean("showStars", true))
					 showStarRateDialog( game);
					else
					 showRateDialog(game,true);
				}
				   
			   }, 400);
		   }
		   return shouldRate;
	}
	
	

	public static void addGamesPlayed(final GameContext game, int numGames) {
		// A count of zero skips the preference write.
		if(numGames!=0){
		   int n=game.prefs.getInt("ile_gier");
		   n+=numGames;
		  game.prefs.putInt("ile_gier", n);
		}
	}

	public static void setLastWon(GameContext game,boolean won) {
		game.prefs.putBoolean("lastwon", won);		
	}

	protected static void showRateDialog(final GameContext game, boolean longMsg) {
		LayoutInflater inflater = game.activity.getLayoutInflater();
		 AlertDialog.Builder builder = new AlertDialog.Builder(game.activity);
		 View myDialogView = null;
		 // If the custom layout fails to inflate, the dialog still shows with only its title,
		 // message and buttons.
		 try{
			  myDialogView = inflater.inflate(R.layout.rate_dialog_layout, null);
			  builder.setView(myDialogView);
		 }catch(Exception e){
			 
		 }
		 
		
		
		builder.setTitle(game.activity.getString(R.string.app_name));
		
		if(longMsg)
			builder.setMessage(game.activity.getString(R.string.please_rate));
		else
			builder.setMessage(game.activity.getString(R.string.please_rate_second));
			
		builder.setPositiveButton(android.R.string.ok,new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				game.prefs.putBoolean("rated",true);
				game.activity.rateGame();
				
			}
		});
		// The "never" button appears only after "later" has been pressed once before.
		if(game.prefs.getBoolean("rated_later_pressed")){
			builder.setNegativeButton(R.string.never,new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				game.prefs.putBoolean("rated",true);
				
			}
		});
		}
		builder.setNeutralButton(R.string.later, new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// "Later" stops prompts for this session and makes "never" available next time.
			game.ratingDismissed=true;
			game.prefs.putBoolean("rated_later_pressed",true);		
		}
	});
		builder.setIcon(R.drawable.ic_launcher);
		
		final AlertDialog dialog = builder.show();
		if(myDialogView!=null){
		// Tapping the image in the layout does the same as OK and closes the dialog.
		myDialogView.findViewById(R.id.imageView1).setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				game.prefs.putBoolean("rated",true);
				game.activity.rateGame();
				dialog.dismiss();
				
			}
			
		});
		}

		
	}

	protected static void showStarRateDialog(final GameContext game) {
		LayoutInflater inflater = game.activity.getLayoutInflater();
		 AlertDialog.Builder builder = new AlertDialog.Builder(game.activity);
		 View myDialogView = null;
		 try{
			  myDialogView = inflater.inflate(R.layout.rate_dialog_layout_first, null);
			  builder.setView(myDialogView);
		 }catch(Exception e){
			 
		 }
         builder.setTitle(game.activity.getString(R.string.app_name));
                       
		 builder.setMessage(game.activity.getString(R.string.please_rate));
			
			if(game.prefs.getBoolean("rated_later_pressed")){
				builder.setNegativeButton(R.string.never,new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					game.prefs.putBoolean("rated",true);
					
				}
			});
			}
			builder.setNeutralButton(R.string.later, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				game.ratingDismissed=true;
				game.prefs.putBoolean("rated_later_pressed",true);		
			}
		});
			builder.setIcon(R.drawable.ic_launcher);
			
			final AlertDialog dialog = builder.show();
			if(myDialogView!=null){
			 RatingBar ratingBar=myDialogView.findViewById(R.id.ratingBar);
			 if(ratingBar!=null)
			 ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener(){

				@Override
				public void onRatingChanged(RatingBar ratingBar, final float rating,
						boolean fromUser) {
					// A rating at or above `showStarsMin` (default 5) opens the plain dialog after
					// 400 ms, using the second message. A lower rating marks the game as rated and
					// only shows thanks, so it never reaches `rateGame`.
					if(rating>=game.remotePrefs.getInt("showStarsMin", 5))
					{
						game.activity.handler.postDelayed(new Runnable(){
							@Override
							public void run() {
							  showRateDialog(game,false);				
							}
							
						}, 400);
					}else{
						game.prefs.putBoolean("rated",true);
						game.activity.showToast(game.activity.getString(R.string.thank_you), Toast.LENGTH_SHORT);
					}

					
					dialog.dismiss();
					
				}
				
			});
			}



	}
}
