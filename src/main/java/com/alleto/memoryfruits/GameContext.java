/*
 * Holds every object the game shares: preferences, remote settings, high scores, renderers, the
 * current screen state and the running session. Each `GameState` keeps a reference to this object,
 * reads its flags and replaces `state` to move to another screen. The constructor builds the
 * objects in a fixed order and creates the splash state last.
 */
package com.alleto.memoryfruits;

import android.content.Context;
import android.os.Handler;
import app.core.PreferenceStore;
import app.core.RemotePreferences;
import app.core.SystemUtils;
import app.progress.ProgressBarDrawer;

public class GameContext {
    public int challengeStage;
    public int score;
    public MainActivity activity;
    public GameState state;
    GameSession level;
    public GameView view;

    public boolean soundOn=false;
    public Difficulty mode;
    public PreferenceStore prefs;
    public Handler handler;
    public Context context;
    RemotePreferences remotePrefs;
    public boolean backToMenu=false;
    public boolean paused=false;
    public HighScores highscores;
    public boolean ratingDismissed=false;
	public PatternCycler pattern;
	public ProgressBarDrawer progressBar;
	public boolean hintShown=false;
	public TileRenderer tileRenderer;

	public GameContext(MainActivity activity, Context context) {
        this.activity = activity;
        this.context=context;
        // The preference singleton is reset before it is fetched, so the instance is rebuilt for
        // this context; `shutdown` resets it again.
        PreferenceStore.reset();
        this.prefs = PreferenceStore.getInstance(context);
        // The launch count is read before the remote preferences are created and is passed as their
        // argument.
        remotePrefs=new RemotePreferences("MEMFRUITS", prefs, prefs.getInt("LAUNCHES"),false);
        highscores=new HighScores(context);
        tileRenderer=new TileRenderer();        
        overlay=new CardHintAnimation(this.activity,
				ScreenConfig.displayWidth,ScreenConfig.displayHeight);
        
		// This must come after `activity` is set, because the `GameState` constructor reads
		// `game.activity.pendingTask`.
		this.state = new SplashScreen(this);   
        soundOn=false;
        // Sound starts on only when the remote flag (default true) allows it and the ringer is
        // normal; the last saved state (default true) is then restored.
        if(remotePrefs.getBoolean("detectSoundAtStart", true)&SystemUtils.isRingerNormal(context))
        	soundOn=prefs.getBoolean("lastSoundState", true);
    }

	public void shutdown() {
		PreferenceStore.reset();
	}

	public void setPattern(PatternCycler patternCycler) {
		this.pattern = patternCycler;	
	}

	public CardHintAnimation overlay;

	public void setView(GameView gameView) {
		this.view=gameView;

	}
	/**
	 * Always returns 1, so scaling by it leaves sizes unchanged.
	 */
	public float getScale(){		
		return 1;		
	}



}
