/*
 * Draws the card grid and maps touches back to cards. It owns one CardAnimator per card kind, each
 * built from rows of the layouts table, and update advances them all. draw centres the board,
 * fades out matched cards with their bonus text and draws unmatched ones over a curtain. draw also
 * stores the grid origin that tileAt uses, so tileAt only fits the layout of the last draw. The
 * board's row count runs along x and its column count along y.
 */
package com.alleto.memoryfruits;

import android.graphics.Canvas;

public class TileRenderer
{
    private CardAnimator[] animators;
    /**
     * Twenty-two rows of ints passed to CardAnimator. Kinds 0 to 11 use the row of the same number
     * and kinds 12 to 16 use rows 15, 17, 18, 19 and 20; rows 12, 13, 14, 16 and 21 serve only as
     * second arguments.
     */
    public static int[][] layouts = new int[][] {
            { 0, 1, 2, 2, 2, 2, 2, 2, 1, 0 },
            { 3, 4, 5, 5, 5, 5, 5, 4, 3 },
            { 6, 7, 8, 8, 8, 8, 7, 6 },
            { 9, 10, 11, 11, 11, 10, 9 },
            { 14, 13, 12, 12, 13, 14, 15, 16, 16, 15, 14 },
            { 17, 17, 18, 18, 19, 19, 20, 20, 20, 20, 19, 19, 18, 18, 17, 17 },
            { 22, 22, 21, 21, 22, 22, 23, 23, 22, 22 },
            { 27, 27, 28, 28, 29, 29, 29, 28, 28, 27, 27 },
            { 30, 30, 31, 31, 32, 32, 32, 32, 31, 31, 30, 30 },
            { 33, 33, 34, 34, 35, 35, 35, 35, 34, 34, 33, 33 },
            { 39, 39, 40, 40, 41, 41, 40, 40, 39, 39,
                    38, 38, 37, 37, 36, 36, 37, 37, 38, 38, 39, 39 },
            { 48, 48, 49, 49, 49, 49, 49, 48, 48, 48, 48, 48, 48, 48, 48, 48, 48, 48, 48, 48, 48, 48, 48, 48, 48, 48, 48 },
            { 24, 24, 25, 25, 26, 26, 26, 25, 25, 24, 24 },
            { 47, 47, 46, 46, 45, 45, 44, 44, 43, 43, 42, 42,
                    43, 43, 44, 44, 45, 45, 46, 46, 47, 47 },
            { 50, 50, 50, 50, 50, 51, 51, 51, 51, 51, 50, 50, 50, 50, 50, 50 },
            { 52, 52, 53, 53, 54, 54, 54, 54, 54, 54, 53, 53, 52, 52 },
            { 55, 55, 55, 55, 56, 56, 57, 57, 57, 57, 56, 56, 55, 55 },
            { 58, 58, 59, 59, 60, 60, 60, 60, 60, 60, 60, 59, 59, 58, 58 },
            { 64, 64, 65, 65, 66, 66, 67, 67, 68, 68, 61, 61, 62, 62, 63, 63, 64, 64 },
            { 69, 69, 69, 70, 70, 71, 71, 71, 71, 71, 71, 70, 70, 69, 69, 69, 69 },
            { 72, 72, 73, 73, 74, 74, 74, 74, 74, 73, 73, 72, 72, 72, 72 },
            { 75, 75, 75, 75, 76, 76, 77, 77, 77, 77, 77, 76, 76, 75, 75 }
    };
    /**
     * Set by each draw and read by tileAt.
     */
    private int originX;
    private int originY;

    public TileRenderer() {
        // Seventeen animators, one per kind that createAnimator handles; a cell kind outside 0..16
        // would index past the array.
        animators = new CardAnimator[17];
        for (int i = 0; i < 17; i++)
            animators[i] = createAnimator(i);
    }

    /**
     * Kinds 6, 10, 11, 12 and 16 get a second layout row and the rest pass null; any kind outside
     * 0 to 16 returns null.
     */
    public static CardAnimator createAnimator(int kind) {
        if (kind == 0)
            return new CardAnimator(0, ScreenConfig.commonLayout, layouts[0], null);
        if (kind == 1)
            return new CardAnimator(1, ScreenConfig.commonLayout, layouts[1], null);
        if (kind == 2)
            return new CardAnimator(2, ScreenConfig.commonLayout, layouts[2], null);
        if (kind == 3)
            return new CardAnimator(3, ScreenConfig.commonLayout, layouts[3], null);
        if (kind == 4)
            return new CardAnimator(4, ScreenConfig.commonLayout, layouts[4], null);
        if (kind == 5)
            return new CardAnimator(5, ScreenConfig.commonLayout, layouts[5], null);
        if (kind == 6)
            return new CardAnimator(6, ScreenConfig.commonLayout, layouts[6], layouts[12]);
        if (kind == 7)
            return new CardAnimator(7, ScreenConfig.commonLayout, layouts[7], null);
        if (kind == 8)
            return new CardAnimator(8, ScreenConfig.commonLayout, layouts[8], null);
        if (kind == 9)
            return new CardAnimator(9, ScreenConfig.commonLayout, layouts[9], null);
        if (kind == 10)
            return new CardAnimator(10, ScreenConfig.commonLayout, layouts[10], layouts[13]);
        if (kind == 11)
            return new CardAnimator(11, ScreenConfig.commonLayout, layouts[11], layouts[14]);
        if (kind == 12)
            return new CardAnimator(12, ScreenConfig.commonLayout, layouts[15], layouts[16]);
        if (kind == 13)
            return new CardAnimator(13, ScreenConfig.commonLayout, layouts[17], null);
        if (kind == 14)
            return new CardAnimator(14, ScreenConfig.commonLayout, layouts[18], null);
        if (kind == 15)
            return new CardAnimator(15, ScreenConfig.commonLayout, layouts[19], null);
        if (kind == 16)
            return new CardAnimator(16, ScreenConfig.commonLayout, layouts[20], layouts[21]);
        return null;
    }

    public void update() {
        for (int i = 0; i < animators.length; i++)
            animators[i].advanceFrames();
    }

    /**
     * Same cell formula as draw: cells of cellSize each, less one cellGap at the end.
     */
    public int gridLength(int cells) {
        return cells * ScreenConfig.cellSize - ScreenConfig.cellGap;
    }

    public void draw(Canvas canvas, int gridLeft, int gridTop, CardGrid board, GameView view, int screenWidth, int screenHeight,
            boolean showBonus) {
        // Centres the grid in the space right of gridLeft, never placing it left of gridLeft. With
        // screenWidth 480, gridLeft 0, 4 rows, cellSize 105 and cellGap 5, the grid is 415 wide
        // and originX is 32. originY does the same with the column count below gridTop.
        originX = gridLeft + Math.max(0, (screenWidth - (board.getRows() * ScreenConfig.cellSize - ScreenConfig.cellGap) - gridLeft) / 2);
        originY = gridTop + Math.max(0, (screenHeight - (board.getCols() * ScreenConfig.cellSize - ScreenConfig.cellGap) - gridTop) / 2);
        for (int row = 0; row < board.getRows(); row++) {
            for (int col = 0; col < board.getCols(); col++) {
                // row steps along x and col along y, matching the indexing in tileAt.
                int x = originX + ScreenConfig.cellSize * row;
                int y = col * ScreenConfig.cellSize + originY;
                Tile cell = board.cards[row][col];
                int kind = cell.kind;
                if (cell.isMatched()) {
                    // Alpha falls by 30 per draw from 255, so a matched card is drawn nine times
                    // before it disappears.
                    if (cell.alpha > 0) {
                        animators[kind].drawCardAlways(canvas, view, x, y, cell.alpha);
                        cell.alpha -= 30;
                    }
                    // The bonus text shows only while the tile timer runs and only when showBonus is
                    // true.
                    if (cell.getTimer() > 0 && showBonus)
                        view.drawBonusText(canvas, x + ScreenConfig.cellSize / 2,
                                y + ScreenConfig.cellSize / 2, cell.points(), 30, cell.getTimer());
                } else {
                    // Unmatched cells get curtain frame 4 first, then the card on top of it.
                    view.drawCurtain(canvas, x, y, 4);
                    // The frame passed is the animFrames entry for the tile's frame, so frame 4
                    // passes -1.
                    animators[kind].drawCard(canvas, view, x, y, cell.isFirstFrame(),
                            Tile.animFrames[cell.frame]);
                }
            }
        }
    }

    public Tile tileAt(int x, int y, CardGrid board) {
        // Each cell span includes its trailing gap, so a touch in a gap selects the cell before
        // it. Here col indexes the first array dimension and is bounded by getRows, the same axis
        // draw calls row.
        int col = (x - originX) / ScreenConfig.cellSize;
        int row = (y - originY) / ScreenConfig.cellSize;
        if (col < 0 || col >= board.getRows() || row < 0 || row >= board.getCols())
            return null;
        // Matched cards cannot be selected.
        if (board.cards[col][row].isMatched())
            return null;
        return board.cards[col][row];
    }
}
