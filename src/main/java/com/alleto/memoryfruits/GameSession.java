/*
 * Builds and scores one game. The constructor deals kinds in pairs into the grid and then shuffles
 * the cells. checkMatches records a found pair, adds its points and sets the finish time once the
 * grid is complete, which stops the clock that the time text and the time bonus read.
 */
package com.alleto.memoryfruits;

public class GameSession {
    public CardGrid board;
    private int rows, cols;
    private long finishTime = 0;
    public long startTime;
    private int points;

    public GameSession(int rows, int cols, int types) {
        this.rows = rows;
        this.cols = cols;
        this.startTime = System.currentTimeMillis();
        board = new CardGrid(rows, cols);
        	
    	int kinds[] = new int[types];
    	
    	for(int i = 0; i < kinds.length; i++) {
    		kinds[i] = i;
    	}
    	
		shuffleIds(kinds);
		
	   	int idx = 0;
	    for(int i = 0; i < rows; i++) {
	        for(int j = 0; j < cols; j++) {
	            // idx / 2 puts each kind on two consecutive cells, so types must be at least rows
	            // * cols / 2, and when there are more types, the earlier shuffle of kinds decides
	            // which ones appear; e.g. a 4 by 4 grid uses kinds[0] to kinds[7], each twice.
	            board.cards[i][j] = new Tile(kinds[idx / 2]);
	            idx++;
	        }
	    }

	    shuffleBoard();
    }
    	
    private void shuffleBoard()
    {
		// Swaps two random cells a fixed number of times; a cell may be swapped with itself.
		int numTimes = 14840;
		
		for(int i = 0; i < numTimes; i++) {
		    int x1 = (int)(Math.random() * board.getRows());
			int y1 = (int)(Math.random() * board.getCols());
			int x2 = (int)(Math.random() * board.getRows());
			int y2 = (int)(Math.random() * board.getCols());
			Tile tmp = board.cards[x1][y1];
		    
			board.cards[x1][y1] = board.cards[x2][y2];
			board.cards[x2][y2] = tmp;
		}

    }

    
    private void shuffleIds(int kinds[])
    {
        int numTimes = 14840;
		
		for(int i = 0; i < numTimes; i++) {
		    int idx1 = (int)(Math.random() * kinds.length);
		    int idx2 = (int)(Math.random() * kinds.length);
		    int tmp = kinds[idx1];
		    kinds[idx1] = kinds[idx2];
		    kinds[idx2] = tmp;
		}
    	
    }
        
    public int getScore() {
        // Points plus a time bonus; a faster finish gives a larger score.
        return getPoints() + getTimeBonus();
    }

	public int getElapsedSeconds() {
	    final long now = System.currentTimeMillis();
	    if(finishTime > 0) {
	        // Once finished, time is measured up to the finish, so it stops growing.
	        return (int)(finishTime - startTime) / 1000;
		}
		return (int)(now - startTime) / 1000;
	}

	public String getTimeText() {
	    int t = getElapsedSeconds();
	    int m = t / 60;
	    String str = "";

	    // Formats mm:ss with zero padding, e.g. 75 seconds gives "01:15".
	    if(m < 10) {
	        str += "0";
	    }
	    
	    str += m + ":";
	    if(t % 60 < 10) {
	        str += "0";
	    }
	    str += t % 60;
	    
	    return str;
	}	

	public int getPoints() {
		return points;
	}
	
    public String getPointsText() {
        String txt = "000" + getPoints();
        // Keeps the last three digits, e.g. 7 gives "007" and 1234 gives "234".
        return txt.substring(txt.length() - 3);
    }
    
    public int getTimeBonus() {
        int t = getElapsedSeconds();
        // The budget is three seconds per card: for 4 by 4 it is 48, so a finish in 30 seconds
        // gives 18 * 18 = 324, and 48 seconds or more gives 0.
        int max = rows * cols * 3;
        int rest = Math.max(0, max - t);
        
        return rest * rest;
    }
    
    public void shiftStartTime(long time)
    {
        // Moving the start later shortens the measured time by the same amount; after the finish
        // the time stays fixed.
        if(finishTime <= 0) {
            startTime += time;
        }
    }
    
    public void checkMatches() {
        board.firstCard.markMatched();
        board.secondCard.markMatched();
        
        // Adds the points of both matched tiles.
        points += board.firstCard.points();
        points += board.secondCard.points();
        	        	    
        if(board.isComplete()) {
            finishTime = System.currentTimeMillis();
        }
    }

}
