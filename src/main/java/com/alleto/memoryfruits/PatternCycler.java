/*
 * Drives a frame animation made of layers drawn at one spot. A base bitmap is drawn, then one
 * frame from each of three tracks. Each `draw` call advances every track by one frame. When a
 * track reaches the end of its row, it switches to its queued row and queues its default row
 * again. Tracks I, K and J start on rows 0, 5 and 11.
 */
package com.alleto.memoryfruits;

import android.graphics.Canvas;
import app.bitmap.SpriteBitmap;

// Three overlaid animation tracks; each plays one row of frame indices and then switches to its queued row.
public class PatternCycler {
	int posI=0,nextI=0,loopsI=0;
	private int rowI=0;
	
	int[][]table={{1,1,1,1,1,1,1,1,1,1},
				  {1,1,2,2,2,2,3,3,3,3,2,2,2,2,1,1,1,1,1},
				  {1,1,4,4,4,4,5,5,5,5,4,4,4,4,1,1,1,1,1},
				  {1,1,6,6,6,6,7,7,7,7,6,6,6,6,1,1,1,1,1},
				  {1,1,8,8,8,8,9,9,9,9,8,8,8,8,1,1,1,1,1},	
		{10,10,10,10,10,10,10,10,10,10,10,10},
		{10,10,11,11,12,12,12,12,12,12,11,11,10,10},
		{10,10,13,13,14,14,15,15,15,14,14,13,13,10,10},
		{10,10,16,16,16,16,17,17,17,17,17,17,16,16,16,16,16,10,10},
		{1,1,6,6,7,7,7,7,7,7,7,7,7,7,7,6,6,6,1,1,1,1,1},
		{1,1,6,6,7,7,6,6,1,1,1,1,6,6,7,7,6,6,1,1,1,1,1},
		{18,18,18,18},
		{18,18,19,19,20,20,20,20,19,19,18,18}
};
	int posK=0,nextK=5,loopsK=0;
	private int rowK=5;
	int posJ=0,nextJ=11,loopsJ=0;
	private int rowJ=11;
	public PatternCycler(){}
	
	/**
	 * A positive row restarts the loop count, so the random switch in the progress methods waits
	 * another seven cycles.
	 */
	private void setI(int newI){
		if(newI>0){
			loopsI=0;
		}
			
			nextI=newI;
	}
	
	private void setJ(int newJ){
		if(newJ>0){
			loopsJ=0;
		}
		
		nextJ=newJ;
		
	}
	
	private void setK(int newK){
		if(newK>0){
			loopsK=0;
		}
			
			nextK=newK;
	}
	
	public void hideMatch(){
			setK(7);
				
	}
	
	public void draw(Canvas canvas, int x, int y, SpriteBitmap[] bitmaps) {
		bitmaps[0].drawAt(canvas, x, y);
		// Each entry in the table is an index into `bitmaps`, so the array must hold at least as
		// many bitmaps as the largest entry plus one.
		bitmaps[table[rowI][posI]].drawAt(canvas, x,y);
		bitmaps[table[rowK][posK]].drawAt(canvas, x, y);
		bitmaps[table[rowJ][posJ]].drawAt(canvas, x, y);
		
		posI++;
		if(posI>=table[rowI].length) {
			posI=0;
			rowI=nextI;
			nextI=0;
			progressI();
		}
		posK++;
		if(posK>=table[rowK].length) {
			posK=0;
			rowK=nextK;
			nextK=5;
			progressK();
		}
		posJ++;
		// For example, row 11 has 4 entries, so track J restarts after every 4 draws. After its
		// seventh completed cycle, J queues row 11 or 12 at random.
		if(posJ>=table[rowJ].length) {
			posJ=0;
			rowJ=nextJ;
			nextJ=11;
			progressJ();
		}
	}

	private void progressJ() {
		loopsJ++;
		if(loopsJ>6){
			int r=(int)(Math.random()*2.0);
			if(r==0) setJ(12);
			if(r==1) setJ(11);
		}
		
	}

	private void progressK() {
		loopsK++;
		if(loopsK>6){
			int r=(int)(Math.random()*2.0);
			if(r==0) setK(6);
			if(r==1) setK(6);
		}
		
	}

	private void progressI() {
		loopsI++;
		// `nextI` was just reset to 0, so a row chosen here plays on the next cycle. Setting it
		// resets `loopsI`, so this happens again after seven more cycles.
		if(loopsI>6){
			int r=(int)(Math.random()*3.0);
			if(r==0) setI(3);
			if(r==1) setI(4);
			if(r==2) setI(10);
			
		}
		
	}

	public void steer(int i) {
		if(loopsI<3)
			return;
		if(i<0)
			setI(1);
		else
			setI(2);
		
	}

	public void showMatch() {
		setK(8);
		setI(9);	
	}
	
}
