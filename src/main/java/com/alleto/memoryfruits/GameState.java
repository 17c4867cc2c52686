/*
 * Base class for screen states. It stores tap rectangles in insertion order and maps a tap to a
 * rectangle index. It also counts ticks, measures elapsed time from construction and detects the
 * system clock moving backwards. Subclasses draw, react to taps and may consume the back key.
 */
package com.alleto.memoryfruits;

import android.graphics.Canvas;

import java.util.ArrayList;

public abstract class GameState {
	public abstract void handleEvent(Tile tile);
	protected long startTime;
	public int tickCount;
	public ArrayList<int[]> hitAreas;
	public GameContext game;
	public abstract void onTap(int x, int y);
	public abstract void draw(Canvas canvas);
	/**
	 * Shared by all states and never cleared here, so once set it stays true for the rest of the
	 * process.
	 */
	public static boolean timeWentBack;
	public static long lastTickTime;

	private void reset() { 
		hitAreas = null;
		startTime = System.currentTimeMillis();
		tickCount = 0;
	}
	
	/**
	 * The `playable` argument is not used; this does the same work as the one-argument constructor
	 * without its null check.
	 */
	public GameState(GameContext gameRef, boolean playable) {
		game=gameRef;		
		if (game.activity.pendingTask != null) {
			// Every new state posts the activity's pending task again, if there is one.
			game.activity.handler.post(game.activity.pendingTask);
		}
		reset();
	}

	public GameState(GameContext gameRef) {
		game=gameRef;		
		if(game!=null){
		if (game.activity.pendingTask != null) {
			game.activity.handler.post(game.activity.pendingTask);
		}
		}
		reset();
	}

	public void addHitArea(int left, int top, int right, int bottom) {
		if (hitAreas == null)
			hitAreas = new ArrayList<int[]>();
		int rect[] = { left, top, right, bottom };
		hitAreas.add(rect);
	}
	
	public boolean hasHitAreas() {
		return hitAreas != null;
	}
	
	public void tick() {
		tickCount++;
		if(lastTickTime>System.currentTimeMillis()) timeWentBack=true;
		lastTickTime=System.currentTimeMillis();
	}

	public int hitAreaAt(int x, int y) {
		if (hitAreas != null)
			for (int i = 0; i < hitAreas.size(); i++) {
				int[] rect = hitAreas.get(i);
				// The bounds are exclusive, so a tap exactly on an edge misses. For example, with
				// rect {10,10,50,50}, a tap at x=10 returns no hit, while x=11,y=20 returns that
				// index. When rectangles overlap, the one added first wins.
				if (x > rect[0] && x < rect[2] && y > rect[1] && y < rect[3]) {
					return i;
				}
			}
		return -1;

	}

	public abstract boolean acceptsPress(int x, int y);

	public int lastHitIndex() {
		
		// Returns -1 when no areas were added, which is the same value `hitAreaAt` gives for a
		// miss.
		return hitAreas!=null?hitAreas.size()-1:-1;
	}

	public int elapsedMillis() {
		return (int) (System.currentTimeMillis()-startTime);
	}
	
	protected void toggleSound(){
		 game.soundOn=!game.soundOn;
	    	if(game.soundOn) game.view.playOkSound();
	    // The new state is stored so the constructor of `GameContext` can restore it on the next
	    // launch.
	    game.prefs.putBoolean("lastSoundState", game.soundOn);
	}

	public boolean handleBack(){
		return false;
	}

}
