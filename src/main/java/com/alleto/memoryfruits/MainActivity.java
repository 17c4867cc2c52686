/*
 * Hosts the game. onCreate sets up a crash filter and a portrait fullscreen window, sizes the
 * screen from the display metrics, creates the shared GameContext, starts a RenderThread, and
 * builds interstitial and banner ads from remote preferences. When the render thread calls
 * onResult, the screen is resized, and a GameView is created and placed in a RelativeLayout with
 * the banner. The lifecycle callbacks stop and restart the game thread and pause or resume the
 * banner. The helper methods post toasts, dialogs and store intents through the shared handler, so
 * the game thread can call them and they run on the UI thread.
 */
package com.alleto.memoryfruits;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import app.ads.base.BaseAdActivity;
import app.ads.AdInterstitialLoader;
import app.ads.AdMobManager;
import app.ads.BannerAd;
import app.analytics.facade.AnalyticsFacade;
import app.core.RenderThread;
import app.core.SystemUtils;
import app.tasks.PendingTask;

public class MainActivity extends BaseAdActivity implements RenderThread.ResultListener, BannerAd.Listener, AdMobManager.Listener {
	public GameView gameView;
	private GameContext game;
	private float density;
	private RelativeLayout layout;
	private AudioManager audioManager;
	/**
	 * Time the window last lost focus; it stays zero until the first loss, so an early focus gain
	 * shifts nothing.
	 */
	private long focusLostTime = 0;
	private RenderThread renderThread;
	protected boolean isActive = true;
	public boolean interstitialShown = false;
	public AnalyticsFacade gameTracker;
	/**
	 * Set once a filtered crash has finished the activity; after that, later uncaught exceptions
	 * also skip the default handler.
	 */
	private boolean crashing = false;
	
	boolean isPaused = false;
	
	/**
	 * A negative w, as onCreate passes, means the display's own pixel size is used; otherwise the
	 * given w and h are used. Density always comes from the display metrics and is kept for the
	 * GameView.
	 */
	private void setupScreenSize(int w, int h) {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		density = displayMetrics.density;
		if(w < 0) {
			ScreenConfig.displayWidth = displayMetrics.widthPixels;
			ScreenConfig.displayHeight = displayMetrics.heightPixels;
		} else {
			ScreenConfig.displayWidth = w;
			ScreenConfig.displayHeight = h;
		}
		// screenWidth is the shorter side and screenHeight the longer, e.g. 720x1280 gives 720 and
		// 1280 either way round.
		ScreenConfig.screenWidth = Math.min(ScreenConfig.displayWidth, ScreenConfig.displayHeight);
		ScreenConfig.screenHeight = Math.max(ScreenConfig.displayWidth, ScreenConfig.displayHeight);
		ScreenConfig.configure(this, density);
	}
	
    /**
     * Does nothing when handler is null. The intent runs on the UI thread, and if startActivity
     * throws, for example when no app can view the URL, the exception is ignored.
     */
    private void openStorePage() {
		if(handler != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					try {
	                	Intent intent = new Intent(Intent.ACTION_VIEW);
	                	intent.setData(Uri.parse(MarketLinks.searchUrl()));
	                	startActivity(intent);
					} catch(Exception e) { }
				}
			});
		}    	
    }		

	public void shareGame() {
		if(handler != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					try {
						SystemUtils.openHomeUrl(MainActivity.this);
					} catch(Exception e) { }
				}
			});
		}
	}
	/**
	 * Callback from the RenderThread created in onCreate. result goes to the GameView, and w and h
	 * replace the display size unless w is negative. game.handler is assigned only here, after the
	 * view exists.
	 */
	@Override
	public void onResult(int result, int w, int h) {
		setupScreenSize(w, h);
		gameView = new GameView(this, game, result);
		gameView.setDensity(density);
		layout = new RelativeLayout(this);
		layout.addView(gameView);
		setContentView(layout);
		bannerAd.attachTo(layout);
		game.handler = handler;
		// Banner height is read only after attaching, and only when ads are enabled.
		if(!ScreenConfig.adsDisabled) {
			ScreenConfig.bannerOffset = bannerAd.getBannerHeight(this);
		}
	}
	@Override
	public void onConfigurationChanged(Configuration configuration) {
		super.onConfigurationChanged(configuration);
	}
	@Override
	public void onCreate(final Bundle bundle) {
		// Created first, because every posting helper checks handler for null and does nothing
		// without it.
		handler = new Handler();
		// The handler that was installed before this one, which is MyApplication's when the
		// application has started, gets every crash that the filter below does not match.
		final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();	
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread thread, Throwable throwable) {
				String stackTrace = Log.getStackTraceString(throwable);
				try {
					stackTrace += (throwable.getMessage());
				} catch(Exception e) { }
				try {
					// getCause() may return null; the resulting exception is caught, so the trace
					// and message built so far are still checked.
					stackTrace += (throwable.getCause().getMessage());
				} catch(Exception e) { }
				// 已知的系统或广告库崩溃：直接关闭界面，不交给默认处理器
				if(stackTrace != null && (stackTrace.contains("signal") || stackTrace.contains("chromium") || stackTrace.contains("BadTokenException")
					|| stackTrace.contains("ClassNotFound") || stackTrace.contains("OutOfMemory") || stackTrace.contains(".gms"))) {
					crashing = true;
					finish();
					return;
				}
				if(!crashing) {
					defaultHandler.uncaughtException(thread, throwable);
				}
			}			
		});
        super.setAdFlags(true, true, true);
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		PrivacyDialog.resetAdFlag();
		setupScreenSize(-1, -1);
		BannerAd.setLargeBanner(true);
		// touchEnabled ends up true only when vibrationEnabled is set and resolutionLevel is below
		// 2; MenuScreen reads it to choose between the games dialog and MenuState.
		ScreenConfig.touchEnabled = false;
		if(ScreenConfig.vibrationEnabled) {
			if(ScreenConfig.resolutionLevel < 2) {
				ScreenConfig.touchEnabled = true;
			}
		}
		// These window calls come before setContentView, which happens later in onResult;
		// requestWindowFeature cannot be used once content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setWindowAnimations(android.R.style.Animation_Toast);
		// The GameContext is created only once for each activity instance and reused after that.
		if(game == null) {
			game = new GameContext(this, getApplicationContext());
		}

		// The activity is passed as the ResultListener, so onResult finishes the view setup once
		// the thread reports the size.
		renderThread = new RenderThread(this, new Handler(), ScreenConfig.displayWidth, this);
		game.prefs.incrementInt("LAUNCHES");
		gameTracker = AnalyticsFacade.create(this, ScoreSubmitter.getVersionCode(this), "YOUR_ANALYTICS_APP_ID", "YOUR_ANALYTICS_API_SECRET", new Bundle());

		// The remote fullScreenAdsDTs value is in seconds and multiplied by 1000, so the default
		// 210 becomes 210000 ms; 25000 and 60000 are passed as given.
		adHelper = new AdInterstitialLoader(this, new Handler(), 
			ScreenConfig.adsDisabled, false, game.remotePrefs.getString("a_id_full", "YOUR_FULLSCREEN_AD_UNIT_ID"), 
				25000L, game.remotePrefs.getLong("fullScreenAdsDTs", 210L) * 1000L, 60000L, this);
		bannerAd = new BannerAd(this, new Handler(), ScreenConfig.adsDisabled, false, 
				game.remotePrefs.getString("a_id_menu", "YOUR_MENU_AD_UNIT_ID"), null, this);
		RatingPrompt.setLastWon(game, false);
		// The base class's onCreate runs only after adHelper and bannerAd have been built.
		super.onCreate(bundle);
		AdMobManager.resetState();
	}
	
	/**
	 * Stops the render thread, releases the banner and shuts down the game before the base class
	 * tears down; each one is null-checked first.
	 */
	@Override
	public void onDestroy() {
		if(renderThread != null) {
			renderThread.stop();
		}
		if(bannerAd != null) {
			bannerAd.destroy();
		}
		if(game != null) {
			game.shutdown();
		}
		super.onDestroy();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
		if(audioManager != null) {
			if(keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
				audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
				return true;
			} else if(keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
				audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
				return true;
			}
		}
		if(game == null) {
			return super.onKeyDown(keyCode, keyEvent);
		}
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			if(game.state.handleBack()) {
				return true;
			}
			if(gameView != null) {
				final GameThread t = gameView.gameThread;
				if(t != null) {
					t.setRunning(false);
				}
			}
			finish();
			return true;            
		}
		return super.onKeyDown(keyCode, keyEvent);
	}
	@Override
	public void onPause() {
		super.onPause();
		if(bannerAd != null) {
			bannerAd.pause();
		}
		if(gameView != null) {
			final GameThread t = gameView.gameThread;
			if(t != null) {
				t.setRunning(false);
			}
		}
	}
	PendingTask pendingTask;
	@Override
	public void onResume() {
		super.onResume();
		if(bannerAd != null) {
			bannerAd.resume();
		}
		if(pendingTask != null) {
			throw null;
		}
		if(gameView != null && !gameView.paused) {
			gameView.startThread();
		}
	}
	@Override
	public void onStart() {
		super.onStart();
	}
	@Override
	protected void onStop() {
		if(adHelper != null) { 
			adHelper.show();
		}
		super.onStop();
	}
	@Override
	public void onWindowFocusChanged(final boolean hasFocus) {
		if(hasFocus) {
			if(game.level != null && focusLostTime != 0) {
				game.level.shiftStartTime(System.currentTimeMillis() - focusLostTime);
			}
		} else {
			focusLostTime = System.currentTimeMillis();
		}
	}
	/**
	 * Posting lets the game thread call this; nothing is shown before the handler exists.
	 * showMessage uses it with LENGTH_SHORT.
	 */
	public void showToast(final String msg, final int duration) {
		if(handler != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(MainActivity.this, msg, duration).show();
				}
			});
		}
	}
	/**
	 * Null tasks are ignored, and so are all tasks while the handler is missing.
	 */
	public void postToUi(final Runnable activityTask) {
		if(handler != null) {
			if(activityTask != null) {
				handler.post(activityTask);
			}
		}
	}
	@Override
	public void onAdLoaded() { }
	@Override
	public void onAdOpened() { }
	@Override
	public void onAdClosed() { }
	/**
	 * Passes the game's sound state and the remote muteSoundInAds flag (default true) to the
	 * interstitial; MenuScreen calls this when no rating prompt is shown.
	 */
	public void applyAdSettings() {
		adHelper.showAd(game.soundOn, game.remotePrefs.getBoolean("muteSoundInAds", true));
	}
	/**
	 * Levels 0 to 4 pick helpToChild, helpToEasy, helpToMedium, helpToHard and helpToChallenge in
	 * that order; any other value shows the plain help string. The dialog is not posted to the
	 * handler, so this must run on the UI thread.
	 */
	public void showHelpDialog(Context context, int level) {
		AlertDialog dialog = new AlertDialog.Builder(context).create();
		String cancel = "", message = "", title;
		title = getResources().getString(R.string.help);
		switch(level) {
		case 0:
			message = getResources().getString(R.string.helpToChild);
			break;
		case 1:
			message = getResources().getString(R.string.helpToEasy);
			break;
		case 2:
			message = getResources().getString(R.string.helpToMedium);
			break;
		case 3:
			message = getResources().getString(R.string.helpToHard);
			break;
		case 4:
			message = getResources().getString(R.string.helpToChallenge);
			break;
		default:
			message = getResources().getString(R.string.help);
			break;
		}
        cancel = getResources().getString(android.R.string.ok);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setIcon(R.drawable.ic_launcher);
        // The OK listener is empty; the button only dismisses the dialog, as AlertDialog buttons
        // do by default.
        dialog.setButton(cancel, new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int which) {
            }
        });
        dialog.show();
	}
	public void showMessage(String text) {
		showToast(text, Toast.LENGTH_SHORT);
	}
	/**
	 * Opens the store listing for this app's package through MarketLinks; if starting the intent
	 * fails, the failure is ignored.
	 */
	public void rateGame() {
	    if(handler != null) {
		    handler.post(new Runnable() {
			    @Override
			    public void run() {
				    try {
					    Intent intent = new Intent(Intent.ACTION_VIEW);
					    intent.setData(Uri.parse(MarketLinks.marketUrl("com.alleto.memoryfruits")));
					    startActivity(intent);
				    } catch(Exception e) { }
			    }
		    });
	    }
	}
	public void showOurGames() {
		showOurGamesDialog();
	}
    /**
     * Built on the UI thread through the handler; OK leads to openStorePage, and the Later button
     * only closes the dialog.
     */
    public void showOurGamesDialog() {
		if(handler != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
			        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
			        builder.setMessage(R.string.our_games_body)
			        	.setTitle(R.string.our_games);
			        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			            public void onClick(DialogInterface dialog, int id) {
			        		openStorePage();
			            }
			        });
			        builder.setNegativeButton(R.string.later, new DialogInterface.OnClickListener() {
			            public void onClick(DialogInterface dialog, int id) {
			            }
			        });
			        AlertDialog dialog = builder.create();
			        dialog.show();
				}
			});
		}    	
    }
}
