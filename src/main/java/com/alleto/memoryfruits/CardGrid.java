package com.alleto.memoryfruits;

/**
 * Holds the rows by cols grid of tiles plus the two tiles picked in the current turn, and applies
 * per-tile operations across the whole grid. Every cell must be filled before any of these loops
 * run, since each of them calls a method on the tile.
 */
public class CardGrid
{
    public Tile cards[][];
    private int rows, cols;
    public Tile firstCard;
    public Tile secondCard;
    
    public CardGrid(int rows, int cols) {
        cards = new Tile[rows][cols];
        this.rows = rows;
        this.cols = cols;
    }
    
    
    public void advanceFrames()
    {
        for(int i = 0; i < rows; i++) {
            for(int j = 0; j < cols; j++) {
                cards[i][j].advanceFrame();
            }
        }
    }    

    /**
     * Reverses every tile, matched ones included.
     */
    public void hideAll()
    {
        for(int i = 0; i < rows; i++) {
            for(int j = 0; j < cols; j++) {
                cards[i][j].reverseAnim();
            }
        }
    }    
    
    /**
     * The grid is complete only when no tile is left unmatched; a grid with zero rows or columns
     * counts as complete.
     */
    public boolean isComplete()
    {
        int cnt = 0;
        
        // count cards that are not matched yet
        for(int i = 0; i < rows; i++) {
            for(int j = 0; j < cols; j++) {
                if(!cards[i][j].isMatched()) {
                    cnt++;
                }

            }
        }
        
        return cnt == 0;
    }
    
    public void showUnmatched()
    {
        for(int i = 0; i < rows; i++) {
            for(int j = 0; j < cols; j++) {
                if(!cards[i][j].isMatched()) {
                    cards[i][j].startForward();
                }

            }
        }
    }

    public int getRows() {
        return rows;
    }

    public int getCols() {
        return cols;
    }

}
