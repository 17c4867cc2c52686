/*
 * Renders every game screen onto a SurfaceView: the in-game HUD with the board, the score board,
 * the menus, the about and high-score pages and the loading screen. It also records touches for a
 * separate GameThread and plays short sound effects. The constructor registers the view with
 * GameContext and as its own surface callback, so surfaceCreated starts the GameThread and
 * surfaceDestroyed stops it and waits for it to finish. Drawing methods register clickable
 * rectangles with game.state only while that state holds no hit areas yet, so each area's hit
 * index matches its drawing order. The pressed highlight of a button compares hitAreaAt(touchX,
 * touchY) with that index. onTouchEvent latches one pending press, which processClick later
 * consumes, offering it first to the state and then to the board tiles.
 */
package com.alleto.memoryfruits;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import app.bitmap.SpriteBitmap;

/**
 * Fixed positions in the sprites array carry fixed roles: 15 and 25 are the normal and pressed
 * button backgrounds, and 5, 16 and 17 are the full-width images whose bottom-centre pixel fills
 * the rest of the canvas.
 */
public class GameView extends SurfaceView implements SurfaceHolder.Callback {
    /**
     * In this class these bounds are assigned only by drawFrame, to the full view size, and the
     * HUD, menu and button layout read them.
     */
    public int viewLeft, viewRight, viewTop, viewBottom, viewWidth, viewHeight;
    public SpriteBitmap[] sprites;
    public GameThread gameThread;
    /**
     * Starts true, becomes false in surfaceCreated and true again in surfaceDestroyed.
     */
    public boolean paused = true;
    /**
     * Latches set by onTouchEvent. While touchPending is set, a new ACTION_DOWN does not overwrite
     * the press position; processClick clears the latch once it has handled the press.
     */
    public boolean touchPending, releasePending;
    // --- Touch tracking ---
    public int touchX = 0, touchY = 0;
    public int releaseX = 0, releaseY = 0;
    /**
     * True between ACTION_DOWN and ACTION_UP, and every pressed highlight in the draw methods
     * requires it.
     */
    public boolean touching = false;
    // --- Backgrounds ---
    public SpriteBitmap backgroundSprite = null;
    /**
     * Same role for the HUD: when set, it is tiled below sprites[5] and supplies the fill colour.
     */
    public SpriteBitmap topBackground = null;
    public BitmapFont textRenderer;
    private GameContext game;
    /**
     * UI drawables for each {@link ScreenConfig#resolutionLevel}.
     */
    private static final int[] ICONS_LOW = new int[]{R.drawable.strzalka_l, R.drawable.z_dzwiekiem_l, R.drawable.bez_dzwieku_l, R.drawable.x_znak_l, R.drawable.v_znak_l, R.drawable.no_koperta, R.drawable.logo_l};
    private static final int[] ICONS_MEDIUM = new int[]{R.drawable.strzalka_m, R.drawable.no_z_dzwiekiem, R.drawable.no_bez_dzwieku, R.drawable.x_znak_m, R.drawable.v_znak_m, R.drawable.no_koperta, R.drawable.logo_m};
    private static final int[] ICONS_HIGH = new int[]{R.drawable.no_strzalka, R.drawable.no_z_dzwiekiem, R.drawable.no_bez_dzwieku, R.drawable.no_x_znak, R.drawable.no_v_znak, R.drawable.no_koperta, R.drawable.no_logo};
    private static final int[] ICONS_EXTENDED = new int[]{R.drawable.no_strzalka, R.drawable.no_z_dzwiekiem, R.drawable.no_bez_dzwieku, R.drawable.no_x_znak, R.drawable.no_v_znak, R.drawable.no_koperta, R.drawable.no_logo};
    /**
     * Indexed by ScreenConfig.resolutionLevel 0..3. Every row holds seven drawables in the same
     * order, so icons[1] and icons[2] are the two sound-button states, icons[0], icons[3] and
     * icons[4] are drawn on the about, high-score and score pages, and icons[6] is the logo.
     */
    public static final int[][] ICON_DRAWABLES = new int[][]{ICONS_LOW, ICONS_MEDIUM, ICONS_HIGH, ICONS_EXTENDED};
    /**
     * Selected through ScreenConfig.commonLayout[i][0] when loadBitmaps builds smallSprites.
     */
    public static int[] EYE_DRAWABLES = new int[]{R.drawable.no_oczy1, R.drawable.no_oczy_gr, R.drawable.no_oczy_pom, R.drawable.no_oczy_jabl_zielone, R.drawable.no_arbuz_oczy, R.drawable.no_grapefriut_oczy, R.drawable.no_ctryna_oczy, R.drawable.no_limonka_brew, R.drawable.no_winogrono_oczy, R.drawable.no_banany, R.drawable.no_truskawka_oczy, R.drawable.no_wisnia_oczy, R.drawable.no_agrest_brwi, R.drawable.no_brzoskwinia_oczy, R.drawable.no_kiwi_oczy, R.drawable.no_malina_oczy, R.drawable.no_sliwa_oczy};
    /**
     * Each of these pools is played by playRandomSound, which picks one entry uniformly at random.
     */
    private static final int[] SOUNDS_GAME_WIN = new int[]{R.raw.brawo};
    private static final int[] SOUNDS_GAME_OK = new int[]{R.raw.jupi, R.raw.ok_1, R.raw.ok_2, R.raw.ok_3, R.raw.ok_4, R.raw.ok_5, R.raw.yes2, R.raw.jupi_2};
    private static final int[] SOUNDS_GAME_WRONG = new int[]{R.raw.no3_wrong, R.raw.mm_wrong, R.raw.ups2_wrong, R.raw.yy_wrong, R.raw.yy2_wrong, R.raw.noooo_wrong, R.raw.yy3_wrong, R.raw.phy_wrong, R.raw.ou_wrong};
    /**
     * Reference screen widths for each resolution level.
     */
    int[] referenceWidths;
    private int modeIndex;
    private int modeStep;
    /**
     * UI drawables sized per resolution level ({@link ScreenConfig#resolutionLevel}).
     */
    SpriteBitmap[] icons;
    /**
     * These three sprite arrays are filled by loadBitmaps, which must run before drawHud or any of
     * the small, large or character sprite helpers.
     */
    private SpriteBitmap[] scaledSprites;
    private SpriteBitmap[] smallSprites;
    private SpriteBitmap[] characterSprites;
    Context context;
    private SurfaceHolder holder;
    /**
     * The same cycler is handed to the game, which draws the character in drawHud and is steered
     * by tile taps in processClick.
     */
    private PatternCycler pattern;
    private Paint paint;
    private Paint textPaint;
    /**
     * This is the bitmap font's line height, and it serves as the Paint text size and as the step
     * for text layout on the score, about and high-score pages.
     */
    private int textSize;

    /**
     * Builds the font, the per-level icons and the text paint from ScreenConfig's static values,
     * so those values must be set before this view is constructed.
     */
    public GameView(Context context, GameContext game, int formatMode) {

        super(context);

        referenceWidths = new int[]{240, 320, 480, 480};
        modeIndex = 0;
        modeStep = 1;
        this.game = game;
        this.context = context;
        // Screens 1080 wide and up use font level 4
        int fontLevel = ScreenConfig.resolutionLevel;
        // The font level may go above the level range 0..3 used to index referenceWidths and
        // ICON_DRAWABLES; only BitmapFont receives 4.
        if (ScreenConfig.displayWidth >= 1080) {
            fontLevel = 4;
        }
        this.textRenderer = new BitmapFont(context, fontLevel);
        game.setView(this);
        pattern = new PatternCycler();
        game.setPattern(pattern);
        holder = this.getHolder();
        // formatMode 1 asks for a 32-bit surface; if setFormat throws, the holder keeps its
        // default format.
        if (formatMode == 1) {
            try {
                holder.setFormat(PixelFormat.RGBA_8888);
            } catch (Exception ignored) {
            }
        }
        holder.addCallback(this);
        paint = new Paint();
        paint.setDither(true);
        // The array length follows the current level's row, which holds seven entries in every
        // level.
        this.icons = new SpriteBitmap[ICON_DRAWABLES[ScreenConfig.resolutionLevel].length];
        // Scale factor derived from reference width for the current resolution level
        float baseScale = (float) ScreenConfig.displayWidth / referenceWidths[ScreenConfig.resolutionLevel];
        for (int index = 0; index < ICON_DRAWABLES[ScreenConfig.resolutionLevel].length; index += 1) {
            float scale;
            // The logo gets the extra scale factor
            if (index == 6) {
                scale = ScreenConfig.scaleFactor * baseScale;
            } else {
                scale = baseScale;
            }
            // The last argument is false only when the scale is exactly 1, for example on a
            // 480-wide display at level 2 for every icon except the logo.
            this.icons[index] = new SpriteBitmap(game.context, ICON_DRAWABLES[ScreenConfig.resolutionLevel][index], scale, scale != 1f);
        }
        // Paint for scrolling text
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(0xFF004400);
        // Because the Paint size equals the bitmap font's line height, drawScrollingText lines up
        // with rows laid out in font units.
        textSize = this.textRenderer.getLineHeight();
        textPaint.setTextSize(this.textSize);
    }

    // --- Custom drawing helpers ---
    private void drawSprite(Canvas canvas, int x, int y, String tag, int spriteIndex, boolean clickable) {
        int right = sprites[spriteIndex].getWidth() + x;
        int bottom = sprites[spriteIndex].getHeight() + y;
        canvas.save();
        canvas.clipRect(x, y, right, bottom);
        sprites[spriteIndex].drawAt(canvas, x, y);
        if (clickable) {
            this.game.state.addHitArea(x, y, right, bottom);
        }
        canvas.restore();
    }

    /**
     * Draws the button background (15, or 25 when pressed) with its top edge at y and centred on
     * x, then centres the given sprite on the background's middle. For example, a background 100
     * high at y 300 puts the sprite's centre at y 350.
     */
    private void drawCentered(Canvas canvas, int x, int y, String tag, SpriteBitmap sprite, boolean clickable, GameContext state, boolean pressed) {
        int backgroundIndex = 15;
        if (pressed) {
            backgroundIndex = 25;
        }
        this.drawSprite(canvas, x - (sprites[backgroundIndex].getWidth() / 2), y, null, backgroundIndex, clickable);
        sprite.drawCentered(canvas, x, y + (sprites[backgroundIndex].getHeight() / 2));
    }

    /**
     * Does nothing when sound is off. Math.random() is below 1, so the index falls in 0..length-1.
     * Each call creates its own MediaPlayer and releases it when playback completes; if create
     * returns null, nothing plays.
     */
    private void playRandomSound(int[] soundPool) {
        if (!this.game.soundOn) {
            return;
        }
        double random = Math.random();
        double length = soundPool.length;
        MediaPlayer player = MediaPlayer.create(this.getContext(), soundPool[((int) (random * length))]);
        if (player == null) {
            return;
        }
        player.setVolume(0.9f, 0.9f);
        player.start();
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer player) {
                player.release();
            }
        });
    }

    /**
     * Each call advances the tile renderer and the board's frame animation, so it should run once
     * per rendered frame. Returns offsetY, which is zero or negative, and drawScoreBoard uses it
     * to lay out text below the header.
     */
    public int drawHud(Canvas canvas, boolean drawBackground) {
        this.game.tileRenderer.update();
        this.game.level.board.advanceFrames();
        int screenWidth = this.getWidth();
        int screenHeight = this.getHeight();
        if (this.topBackground == null) {
            // Filling with the header image's bottom-centre pixel makes the area the images do not
            // cover match the header's lower edge.
            canvas.drawColor(sprites[5].getBottomCenterPixel());
        } else {
            canvas.drawColor(this.topBackground.getBottomCenterPixel());
        }
        // Place sprite[5] above the banner area
        int boardHeight = this.game.tileRenderer.gridLength(this.game.level.board.getCols());
        // Example: height 800, banner 100, board 500, headerHeight 150, cellGap 20 gives
        // 800-100-500-150-40 = 10, which is clamped to 0. A board too tall for the space pushes
        // the header up by the shortfall.
        int offsetY = screenHeight - ScreenConfig.bannerOffset - boardHeight - ScreenConfig.headerHeight - (ScreenConfig.cellGap * 2);
        if (offsetY > 0) {
            offsetY = 0;
        }
        this.sprites[5].drawAt(canvas, 0f, offsetY);
        if (this.topBackground != null) {
            // One extra tile covers the remainder; for example, width 720 with 256-wide tiles
            // gives 2 + 1 = 3 tiles spanning 768 pixels.
            int tiles = (screenWidth / this.topBackground.getWidth()) + 1;
            for (int column = 0; column < tiles; column += 1) {
                this.topBackground.drawAt(canvas, this.topBackground.getWidth() * column, this.sprites[5].getHeight() + offsetY);
            }
        }
        SpriteBitmap character = this.characterSprites[0];
        // The character's bottom edge rests on the header's lower edge, which is offsetY above the
        // full header height.
        int characterY = this.viewTop + ScreenConfig.headerHeight + offsetY - character.getHeight();
        int characterX = (screenWidth - character.getWidth()) / 2;
        this.pattern.draw(canvas, characterX, characterY, this.characterSprites);
        // The counters are vertically centred on the character's row.
        int counterY = characterY + ((character.getHeight() - this.sprites[6].getHeight()) / 2);
        // The side margin is 2% of the width; a 720-wide view gives 14 pixels.
        int margin = this.viewWidth / 50;
        if (this.game.mode != Difficulty.ForChild) {
            this.sprites[7].drawAt(canvas, this.viewLeft + margin, counterY);
            this.sprites[6].drawAt(canvas, (this.viewRight - margin) - this.sprites[6].getWidth(), counterY);
        }
        // This centres the counter text within the counter sprite, less the grid spacing; a
        // negative result, such as when the text is taller than the sprite, is clamped to 0.
        int textOffset = (this.sprites[6].getHeight() - ScreenConfig.gridSpacing - this.textSize - 4) / 2;
        if (textOffset < 0) {
            textOffset = 0;
        }
        if (this.game.mode != Difficulty.ForChild) {
            this.textRenderer.drawTextCentered(canvas, this.viewLeft + margin + (this.sprites[7].getWidth() / 2), ScreenConfig.gridSpacing + counterY + textOffset, this.game.level.getPointsText());
            this.textRenderer.drawTextCentered(canvas, this.viewRight - margin - (this.sprites[6].getWidth() / 2), counterY + ScreenConfig.gridSpacing + textOffset, this.game.level.getTimeText());
        }
        // The board starts at the header's lower edge. Its height excludes the banner, and the
        // final flag is true outside ForChild mode.
        int boardTop = this.viewTop + ScreenConfig.headerHeight + offsetY;
        this.game.tileRenderer.draw(canvas, this.viewLeft, boardTop, this.game.level.board, this, this.viewWidth, this.viewHeight - ScreenConfig.bannerOffset, this.game.mode != Difficulty.ForChild);
        // The sound button gets hit areas only if none were registered yet this frame, so hit
        // indices stay stable once set.
        this.drawSoundButton(canvas, !this.game.state.hasHitAreas());
        return offsetY;
    }

    /**
     * clickable is sampled before drawHud, because drawHud's sound button may register the first
     * hit area. The continue button is then compared with hit index 1, which follows that
     * sound-button area.
     */
    public void drawScoreBoard(Canvas canvas) {
        boolean clickable = !this.game.state.hasHitAreas();
        int screenWidth = this.getWidth();
        int hudOffset = this.drawHud(canvas, true);
        // Line spacing is 1.4 text sizes; a textSize of 30 gives 42.
        int lineStep = (int) (this.textSize * 1.4);
        int top = ScreenConfig.headerHeight + hudOffset;
        int bottom = this.viewHeight - ScreenConfig.bannerOffset - this.icons[4].getHeight();
        int blockHeight = lineStep * 5;
        // Centres a five-line block between top and bottom. Since top already contains
        // headerHeight + hudOffset, this is top + (bottom - blockHeight - top) / 2; for example,
        // top 150, bottom 1000 and block 210 give y 470.
        int y = top + (bottom - blockHeight - ScreenConfig.headerHeight - hudOffset) / 2;
        String scoreText;
        // Challenge mode labels the level's score separately and adds a fifth line with the
        // running total of game.score plus this level's score.
        if (this.game.mode != Difficulty.Challenge) {
            scoreText = "FINAL SCORE: " + this.game.level.getScore();
        } else {
            scoreText = "LEVEL SCORE: " + this.game.level.getScore();
        }
        int scoreWidth = this.textRenderer.measureWidth(scoreText);
        if (this.game.mode != Difficulty.ForChild) {
            int centerX = screenWidth / 2;
            this.textRenderer.drawTextCentered(canvas, centerX, (lineStep * 3) + y, scoreText);
            String pointsText = "SCORE: " + this.game.level.getPoints();
            // Points and time bonus are right-aligned to the right edge of the centred score line,
            // so the columns end together.
            int rightX = (scoreWidth / 2) + centerX;
            this.textRenderer.drawTextRightAligned(canvas, rightX, y, pointsText);
            String bonusText = "TIME BONUS: " + this.game.level.getTimeBonus();
            this.textRenderer.drawTextRightAligned(canvas, rightX, y + lineStep, bonusText);
            this.textRenderer.drawTextCentered(canvas, centerX, (lineStep * 2) + y, "-------------------------------------------");
        }
        int iconY;
        if (this.game.mode == Difficulty.Challenge) {
            String totalText = "FINAL SCORE: " + (this.game.score + this.game.level.getScore());
            int centerX = screenWidth / 2;
            this.textRenderer.drawTextRightAligned(canvas, (scoreWidth / 2) + centerX, (lineStep * 4) + y, totalText);
            iconY = y + blockHeight;
            this.icons[4].drawCenteredHorizontally(canvas, centerX, iconY);
        } else {
            float centerX = screenWidth / 2;
            iconY = y + lineStep * 4;
            this.icons[4].drawCenteredHorizontally(canvas, centerX, iconY);
        }
        int afterIcon = iconY + this.icons[4].getHeight();
        // The button is drawn only when one and a half button heights fit between the icon and the
        // banner.
        if ((this.sprites[15].getHeight() * 15) / 10 + afterIcon < ScreenConfig.displayHeight - ScreenConfig.bannerOffset) {
            int buttonX = ScreenConfig.displayWidth / 2;
            int buttonY = afterIcon + (this.sprites[15].getHeight() / 4);
            this.drawButton(canvas, buttonX, buttonY, null, 24, clickable, this.game, this.touching && this.game.state.hitAreaAt(this.touchX, this.touchY) == 1);
        }
    }

    /**
     * Hit indices follow drawing order. The plain menu registers rows 0–3. The extended menu adds
     * sprite 35 as index 0, the four main buttons as 1–4 and a column of five side buttons as 5–9,
     * each showing sprite 27 when pressed and 19 otherwise.
     */
    public void drawMenu(Canvas canvas, boolean extendedMenu) {
        if (extendedMenu) {
            canvas.drawColor(this.sprites[21].getBottomCenterPixel());
            this.sprites[21].drawAt(canvas, 0f, 0f);
        } else {
            canvas.drawColor(this.sprites[17].getBottomCenterPixel());
            this.sprites[17].drawAt(canvas, 0f, 0f);
        }
        boolean clickable = !this.game.state.hasHitAreas();
        int rowStep = (int) (this.sprites[15].getHeight() * 1.5);
        // Centres four or five rows in the space below the title image and above the banner,
        // measured with sprites[17]'s height in both variants.
        int top = this.sprites[17].getHeight() + (this.viewHeight - ScreenConfig.bannerOffset - (extendedMenu ? 5 : 4) * rowStep - this.sprites[17].getHeight()) / 2;
        int width = this.viewWidth;
        int centerX = width / 2;
        // In the extended menu the left margin becomes half the spare width, and the side column
        // sits one side-button width to the right of the main column. For example, width 720,
        // button 400 and side 80 give spare 160, centerX 280 and side column x 560, which leaves
        // an 80-pixel right margin.
        int spareWidth = width - this.sprites[15].getWidth() - this.sprites[19].getWidth() * 2;
        if (extendedMenu) {
            int halfSpare = spareWidth / 2;
            centerX = this.sprites[15].getWidth() / 2 + halfSpare;
        }
        int hitIndex;
        int row;
        if (extendedMenu) {
            this.drawButton(canvas, centerX, top + rowStep * 0, null, 35, clickable, this.game, this.touching && this.game.state.hitAreaAt(this.touchX, this.touchY) == 0);
            hitIndex = 1;
            row = 1;
        } else {
            hitIndex = 0;
            row = 0;
        }
        int rowY = top + row * rowStep;
        this.drawButton(canvas, centerX, rowY, null, 8, clickable, this.game, this.touching && this.game.state.hitAreaAt(this.touchX, this.touchY) == hitIndex);
        hitIndex++;
        row++;
        this.drawButton(canvas, centerX, top + row * rowStep, null, 9, clickable, this.game, this.touching && this.game.state.hitAreaAt(this.touchX, this.touchY) == hitIndex);
        hitIndex++;
        row++;
        this.drawButton(canvas, centerX, top + row * rowStep, null, 10, clickable, this.game, this.touching && this.game.state.hitAreaAt(this.touchX, this.touchY) == hitIndex);
        hitIndex++;
        row++;
        this.drawButton(canvas, centerX, top + row * rowStep, null, 11, clickable, this.game, this.touching && this.game.state.hitAreaAt(this.touchX, this.touchY) == hitIndex);
        hitIndex++;
        if (extendedMenu) {
            int sideX = centerX + this.sprites[15].getWidth() / 2 + this.sprites[19].getWidth();
            for (int sideRow = 0; sideRow < 5; sideRow += 1) {
                int spriteIndex = this.touching && this.game.state.hitAreaAt(this.touchX, this.touchY) == hitIndex ? 27 : 19;
                this.drawSpriteAt(canvas, this.sprites[spriteIndex], sideX, top + rowStep * sideRow, null, clickable);
                hitIndex++;
            }
        }
    }

    /**
     * Resets the view bounds to the full view on every call, optionally clears to clearColor, and
     * centres the frame image.
     */
    void drawFrame(Canvas canvas, SpriteBitmap frame, int clearColor, boolean clearBackground) {
        int width = this.getWidth();
        int height = this.getHeight();
        this.viewWidth = width;
        this.viewHeight = height;
        this.viewLeft = 0;
        this.viewTop = 0;
        this.viewRight = width;
        this.viewBottom = height;
        if (clearBackground) {
            canvas.drawColor(clearColor);
        }
        frame.drawCentered(canvas, width / 2, height / 2);
    }

    /**
     * Synchronized so two callers cannot both create threads. A fresh GameThread is made whenever
     * there is none or the last one has stopped running, because a Thread cannot be started twice.
     */
    public synchronized void startThread() {
        GameThread thread = this.gameThread;
        if (thread == null || !thread.isRunning()) {
            this.gameThread = null;
            this.gameThread = new GameThread(this, this.game);
            this.gameThread.setRunning(true);
            this.gameThread.start();
        }
    }

    /**
     * At level 2 and above, every scale is multiplied by ScreenConfig.scaleFactor.
     * ScreenConfig.cellSize and cellGap are scaled in place, so a second call would scale them
     * again.
     */
    public void loadBitmaps() {
        this.scaledSprites = new SpriteBitmap[ScreenConfig.bonusLayout.length];
        float largeScale = ScreenConfig.displayWidth / ScreenConfig.referenceWidth;
        int screenSize = ScreenConfig.displayWidth;
        // For example, a 720-wide display gives a small scale of 1.5 and an inner scale of 0.75
        // before the level factor.
        float smallScale = screenSize / 480.0F;
        float largeInnerScale = screenSize / 960.0F;
        if (ScreenConfig.resolutionLevel >= 2) {
            float factor = ScreenConfig.scaleFactor;
            largeScale *= factor;
            smallScale *= factor;
            largeInnerScale *= factor;
        }
        for (int index = 0; index < ScreenConfig.bonusLayout.length; index += 1) {
            this.scaledSprites[index] = new SpriteBitmap(this.context, ScreenConfig.fruitIconsActive[index], ScreenConfig.bonusLayout[index], largeScale, largeScale != 1f, largeInnerScale);
        }
        this.smallSprites = new SpriteBitmap[ScreenConfig.commonLayout.length];
        for (int index = 0; index < ScreenConfig.commonLayout.length; index += 1) {
            this.smallSprites[index] = new SpriteBitmap(this.context, EYE_DRAWABLES[ScreenConfig.commonLayout[index][0]], ScreenConfig.commonLayout[index], smallScale, true, smallScale);
        }
        ScreenConfig.cellSize = (int) (((float) ScreenConfig.cellSize) * smallScale);
        ScreenConfig.cellGap = (int) (((float) ScreenConfig.cellGap) * smallScale);
        this.characterSprites = new SpriteBitmap[ScreenConfig.activeLayout.length];
        for (int index = 0; index < ScreenConfig.activeLayout.length; index += 1) {
            float textScale = ScreenConfig.displayWidth / ScreenConfig.referenceHeight;
            this.characterSprites[index] = new SpriteBitmap(this.context, ScreenConfig.characterParts[ScreenConfig.resolutionLevel][ScreenConfig.activeLayout[index][0]], ScreenConfig.activeLayout[index], textScale, true, textScale);
        }
    }

    /**
     * Hit areas are registered in drawing order: the logo, then the blinking sprite's area, then
     * the privacy line through drawTextCenteredWithHit. The blinking area is registered even in
     * frames where the sprite is hidden.
     */
    public void drawAbout(Canvas canvas) {
        boolean clickable = !this.game.state.hasHitAreas();
        int screenWidth = this.getWidth();
        canvas.drawColor(this.sprites[17].getBottomCenterPixel());
        this.sprites[21].drawAt(canvas, 0f, 0f);
        int top = this.sprites[17].getHeight() + (this.viewHeight - ScreenConfig.bannerOffset - this.sprites[22].getHeight() - this.sprites[17].getHeight()) / 2;
        int centerX = screenWidth / 2;
        this.icons[0].drawAt(canvas, centerX - (this.sprites[22].getWidth() / 2) - this.textRenderer.halfLineHeight - this.icons[0].getWidth(), this.textRenderer.halfLineHeight + top);
        this.sprites[22].drawAt(canvas, centerX - (this.sprites[22].getWidth() / 2), top);
        int panelBottom = this.sprites[22].getHeight() + top;
        this.sprites[12].drawCenteredHorizontally(canvas, canvas.getWidth() / 2, (this.sprites[15].getHeight() - this.sprites[12].getHeight()) / 2 + top);
        String versionName;
        try {
            // If the package lookup fails, the version name is empty and the line reads "V."
            // alone.
            versionName = this.game.activity.getPackageManager().getPackageInfo(this.game.activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            versionName = "";
        }
        int y = top + this.sprites[15].getHeight() + this.textRenderer.halfLineHeight;
        this.textRenderer.drawTextCentered(canvas, centerX, y, "MEM FRUITS");
        y += this.textSize;
        this.textRenderer.drawTextCentered(canvas, centerX, y, ("V." + versionName));
        int lineStep = this.textSize;
        y += lineStep;
        // High and medium resolutions with a scale factor of at least 1 get an extra half line
        // before the logo.
        if ((ScreenConfig.resolution == Resolution.RozdzielczoscHigh || ScreenConfig.resolution == Resolution.RodzielczoscMedium) && ScreenConfig.scaleFactor >= 1f) {
            y += lineStep / 2;
        }
        this.icons[6].drawCenteredHorizontally(canvas, centerX, y);
        if (clickable) {
            this.game.state.addHitArea(centerX - (this.icons[6].getWidth() / 2), y, (this.icons[6].getWidth() / 2) + centerX, this.icons[6].getHeight() + y);
        }
        y += this.icons[6].getHeight();
        // Blinking sprite
        if (this.game.state.elapsedMillis() % 400 < 200) {
            this.sprites[23].drawCenteredHorizontally(canvas, centerX, y);
        }
        if (clickable) {
            this.game.state.addHitArea(centerX - (this.sprites[23].getWidth() / 2), y, (this.sprites[23].getWidth() / 2) + centerX, (this.sprites[12].getHeight() * 2) + y);
        }
        int lineHeight = this.textRenderer.lineHeight;
        int halfLine = this.textRenderer.halfLineHeight;
        // The privacy line is drawn only if a line and a half plus the text size still fit above
        // the banner.
        if (y + lineHeight + halfLine + this.textSize < ScreenConfig.displayHeight - ScreenConfig.bannerOffset) {
            // Above level 2, and when two more lines fit above the panel's bottom, the link moves
            // down by half a line.
            int linkY = ScreenConfig.resolutionLevel > 2 && (lineHeight + halfLine) * 2 + y < panelBottom ? y + lineHeight / 2 : y;
            this.game.view.textRenderer.drawTextCenteredWithHit(canvas, centerX, halfLine + (linkY + lineHeight), this.game.activity.getString(R.string.privacy), clickable, this.game.state);
        }
    }

    public void drawLoading(Canvas canvas) {
        canvas.drawColor(this.sprites[17].getBottomCenterPixel());
        this.sprites[17].drawAt(canvas, 0f, 0f);
    }

    /**
     * The edit column is zero-width outside Challenge mode, so the name and score columns close
     * up. When the list does not fit, the negative space is doubled to push the title further up.
     */
    public void drawHighScores(Canvas canvas) {
        int screenWidth = this.getWidth();
        int rowHeight = this.sprites[18].getHeight();
        int editWidth = this.sprites[18].getWidth();
        if (this.game.mode != Difficulty.Challenge) {
            editWidth = 0;
        }
        canvas.drawColor(this.sprites[17].getBottomCenterPixel());
        int space = (this.viewHeight - 5 - this.sprites[17].getHeight() - ScreenConfig.bannerOffset - this.sprites[15].getHeight() - this.game.highscores.currentScores().length * rowHeight) / 2;
        int offset = space < 0 ? space * 2 : space;
        int titleY = this.sprites[17].getHeight() + offset;
        // Slides the banner up over the first second. The shift is min(0, titleY - height) scaled
        // by elapsed time capped at 1000 ms; for example, a shift of -100 at 500 ms draws the
        // banner at -50.
        this.sprites[17].drawAt(canvas, 0f, (Math.min(0, (titleY - this.sprites[17].getHeight())) * Math.min(this.game.state.elapsedMillis(), 1000)) / 1000);
        // Button 14 is drawn as a non-clickable title, so it takes no hit index.
        this.drawButton(canvas, this.viewWidth / 2, titleY, null, 14, false, this.game, false);
        int centerX = screenWidth / 2;
        int iconX = (this.sprites[15].getWidth() / 2) + centerX + this.textRenderer.halfLineHeight;
        int iconY = titleY + this.textRenderer.halfLineHeight;
        this.icons[3].drawAt(canvas, iconX, iconY);
        this.icons[0].drawAt(canvas, centerX - (this.sprites[15].getWidth() / 2) - this.textRenderer.halfLineHeight - this.icons[0].getWidth(), iconY);
        boolean clickable = !this.game.state.hasHitAreas();
        // The close icon's area is padded by half a line on every side and becomes hit index 0, so
        // the per-row edit buttons start at 1.
        if (clickable) {
            int margin = this.textRenderer.halfLineHeight;
            this.game.state.addHitArea(iconX - margin, iconY - margin, iconX + this.icons[3].getWidth() + this.textRenderer.halfLineHeight, iconY + this.icons[3].getHeight() + this.textRenderer.halfLineHeight);
        }
        // The column spans eleven "W" widths plus the edit sprite. Names start 10 pixels inside
        // the left edge, and scores end 10 pixels before the edit column.
        int halfColumns = (this.textRenderer.measureWidth("W") * 11 + editWidth) / 2;
        int nameX = centerX - halfColumns + 10;
        int scoreX = centerX + halfColumns - 10 - editWidth;
        int listTop = titleY + (this.sprites[15].getHeight() + 5);
        int textOffset = (rowHeight - this.textSize) / 2;
        int hitIndex = 1;
        for (int row = 0; row < this.game.highscores.currentScores().length; row += 1) {
            int score = this.game.highscores.currentScores()[row].score;
            // Negative scores mark empty slots: nothing is drawn for them and the hit index does
            // not advance.
            if (score >= 0) {
                int rowY = listTop + rowHeight * row;
                // The newest entry blinks
                if (this.game.highscores.lastInsertIndex != row || this.game.state.elapsedMillis() % 500 < 250) {
                    int textY = rowY + textOffset;
                    int scoreWidth = this.textRenderer.drawTextRightAligned(canvas, scoreX, textY, "" + score);
                    // The name's clip ends at 95% of the value drawTextRightAligned returned, and
                    // tickCount drives its scroll phase.
                    this.drawScrollingText(canvas, nameX, textY + this.textSize, this.game.highscores.currentScores()[row].playerName, scoreWidth * 95 / 100, this.game.state.tickCount);
                }
                if (this.game.mode == Difficulty.Challenge) {
                    int spriteIndex = this.touching && this.game.state.hitAreaAt(this.touchX, this.touchY) == hitIndex ? 26 : 18;
                    this.drawSpriteAt(canvas, this.sprites[spriteIndex], scoreX, rowY, null, clickable);
                    hitIndex++;
                }
            }
        }
    }

    /**
     * When sound is off, the overlay animation is centred on the same point as the icon drawn by
     * drawSoundButton: right edge minus half the icon width minus a 1/24 margin, and top plus a
     * 1/40 margin plus half the icon height.
     */
    void drawSoundHint(Canvas canvas) {
        if (!this.game.soundOn) {
            SpriteBitmap icon = this.icons[2];
            int x = this.viewRight - (icon.getWidth() / 2) - (this.viewWidth / 24);
            int y = this.viewTop + (this.viewHeight / 40) + (icon.getHeight() / 2);
            if (this.game.overlay != null) {
                this.game.overlay.drawAnimation(canvas, x, y, null, 0, false);
            }
        }
    }

    /**
     * Hit indices are 0–2 for the three buttons and 3 for the sound button. The row count becomes
     * 5 when vibration is enabled without touch, which moves the block up.
     */
    public void drawMainMenu(Canvas canvas) {
        int rowStep = (int) (this.sprites[15].getHeight() * 1.3);
        int rows = ScreenConfig.vibrationEnabled && !ScreenConfig.touchEnabled ? 5 : 4;
        int space = this.viewHeight - ScreenConfig.bannerOffset - rows * rowStep;
        int headerHeight = ScreenConfig.menuHeaderHeight;
        int halfSpace = (space - headerHeight) / 2;
        int top = headerHeight + (halfSpace < 0 ? halfSpace * 2 : halfSpace);
        // Uses the same one-second slide as the high-score banner, driven by how far the button
        // block overlaps the header.
        this.drawScrollBackground(canvas, (Math.min(0, (top - headerHeight)) * Math.min(this.game.state.elapsedMillis(), 1000)) / 1000);
        boolean clickable = !this.game.state.hasHitAreas();
        int centerX = canvas.getWidth() / 2;
        this.drawButton(canvas, centerX, top, null, 13, clickable, this.game, this.touching && this.game.state.hitAreaAt(this.touchX, this.touchY) == 0);
        this.drawButton(canvas, centerX, top + rowStep, null, 14, clickable, this.game, this.touching && this.game.state.hitAreaAt(this.touchX, this.touchY) == 1);
        // Third button
        if (ScreenConfig.touchEnabled) {
            // With touch enabled, sprite 23 goes through drawCentered, which centres it vertically
            // on the background; otherwise sprite 12 is drawn as a normal button.
            this.drawCentered(canvas, centerX, top + rowStep * 2, null, this.sprites[23], clickable, this.game, this.touching && this.game.state.hitAreaAt(this.touchX, this.touchY) == 2);
        } else {
            this.drawButton(canvas, centerX, top + rowStep * 2, null, 12, clickable, this.game, this.touching && this.game.state.hitAreaAt(this.touchX, this.touchY) == 2);
        }
        this.drawSoundButton(canvas, clickable);
    }

    public void drawSmallSprite(Canvas canvas, int x, int y, int i) {
        this.smallSprites[i].drawAt(canvas, x, y);
    }

    public void drawSmallSpriteTinted(Canvas canvas, int x, int y, int i, int alpha) {
        this.smallSprites[i].drawWithAlpha(canvas, x, y, alpha);
    }

    public void drawLargeSprite(Canvas canvas, int x, int y, int i) {
        this.scaledSprites[i].drawAt(canvas, x, y);
    }

    public void drawLargeSpriteTinted(Canvas canvas, int x, int y, int i, int alpha) {
        this.scaledSprites[i].drawWithAlpha(canvas, x, y, alpha);
    }

    /**
     * A negative index draws nothing; otherwise the index selects, through
     * ScreenConfig.curtainSprites, an entry of sprites.
     */
    public void drawCurtain(Canvas canvas, int x, int y, int index) {
        if (index < 0) {
            return;
        }
        this.sprites[ScreenConfig.curtainSprites[index]].drawAt(canvas, x, y);
    }

    /**
     * Background 25 replaces 15 when pressed, and the label sprite is centred both horizontally
     * and vertically within that background; for example, a background 100 high and a label 40
     * high put the label 30 pixels below y.
     */
    public void drawButton(Canvas canvas, int centerX, int y, String label, int spriteIndex, boolean clickable, GameContext game, boolean pressed) {
        int backgroundIndex = pressed ? 25 : 15;
        this.drawSprite(canvas, centerX - (this.sprites[backgroundIndex].getWidth() / 2), y, null, backgroundIndex, clickable);
        this.sprites[spriteIndex].drawCenteredHorizontally(canvas, centerX, y + ((this.sprites[backgroundIndex].getHeight() - this.sprites[spriteIndex].getHeight()) / 2));
    }

    /**
     * All drawing goes through the current game state, which picks the screen method to call.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        this.game.state.draw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Returning true claims the gesture, so the view keeps receiving its MOVE and UP events.
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                this.touching = true;
                if (!this.touchPending) {
                    this.touchX = (int) motionEvent.getX();
                    this.touchY = (int) motionEvent.getY();
                    this.touchPending = true;
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                this.touching = false;
                if (!this.releasePending) {
                    this.releaseX = (int) motionEvent.getX();
                    this.releaseY = (int) motionEvent.getY();
                    this.releasePending = true;
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                this.touchX = (int) motionEvent.getX();
                this.touchY = (int) motionEvent.getY();
            }
        }
        return true;
    }

    /**
     * The label is centred on x and drawn at y - anchorY + elapsed; for example, y 500, anchorY 60
     * and elapsed 20 put it at 460.
     */
    public void drawBonusText(Canvas canvas, int x, int y, int score, int anchorY, int elapsed) {
        String text = "+" + score;
        int textWidth = this.textRenderer.measureWidth(text);
        this.textRenderer.drawText(canvas, x - (textWidth / 2), y - (anchorY - elapsed), text);
    }

    /**
     * Shows icons[1] with sound on and icons[2] with sound off, inset from the top-right by 1/24
     * of the width and 1/40 of the height (30 and 32 pixels on a 720×1280 view). The hit area is
     * widened by those same margins on each side.
     */
    void drawSoundButton(Canvas canvas, boolean clickable) {
        SpriteBitmap soundIcon = this.icons[1];
        if (!this.game.soundOn) {
            soundIcon = this.icons[2];
        }
        int x = (this.viewRight - soundIcon.getWidth()) - (this.viewWidth / 24);
        int y = this.viewTop + (this.viewHeight / 40);
        soundIcon.drawAt(canvas, x, y);
        if (clickable) {
            this.game.state.addHitArea(x - (this.viewWidth / 24), y - (this.viewHeight / 40), x + soundIcon.getWidth() + (this.viewWidth / 24), y + soundIcon.getWidth() + (this.viewHeight / 40));
        }
    }

    /**
     * Returns early when sprites is not loaded yet; a null sprites[16] or sprites[20] skips only
     * that part. scrollY is normally zero or negative and lifts the background image and its tiled
     * strip together.
     */
    public void drawScrollBackground(Canvas canvas, int scrollY) {
        if (this.sprites == null) {
            return;
        }
        if (this.sprites[16] != null) {
            if (this.backgroundSprite == null) {
                canvas.drawColor(this.sprites[16].getBottomCenterPixel());
            } else {
                canvas.drawColor(this.backgroundSprite.getBottomCenterPixel());
            }
            this.sprites[16].drawAt(canvas, 0f, scrollY);
            if (this.backgroundSprite != null) {
                int tiles = (canvas.getWidth() / this.backgroundSprite.getWidth()) + 1;
                for (int column = 0; column < tiles; column += 1) {
                    this.backgroundSprite.drawAt(canvas, this.backgroundSprite.getWidth() * column, this.sprites[16].getHeight() + scrollY);
                }
            }
        }
        if (this.sprites[20] != null) {
            // The overlay's top edge sits below viewTop by its own height times
            // ScreenConfig.scaleMultiplier.
            this.sprites[20].drawCenteredHorizontally(canvas, canvas.getWidth() / 2, (int) (this.viewTop + this.sprites[20].getHeight() * ScreenConfig.scaleMultiplier));
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The game loop runs only while the surface exists, so it is started here.
        this.paused = false;
        this.startThread();
    }

    /**
     * Stops the loop and waits for the thread to end, retrying the join after interruptions. Once
     * this returns, the thread is no longer drawing to the surface being destroyed.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        boolean retry = true;
        this.paused = true;
        this.gameThread.setRunning(false);
        while (retry) {
            try {
                this.gameThread.join();
                retry = false;
            } catch (InterruptedException ignored) {
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    /**
     * Text wider than the clip stays still for the first 50 ticks of each cycle, then slides left
     * one pixel per tick until the cycle of visibleWidth + 50 wraps. For example, visible width
     * 200 and period 120 give phase 120 and offset 70. The text is drawn with textPaint, not the
     * bitmap font.
     */
    public void drawScrollingText(Canvas canvas, int x, int y, String text, int right, int period) {
        canvas.save();
        int height = canvas.getHeight();
        int offset = 0;
        canvas.clipRect(x, 0, right, height);
        int textWidth = (int) this.textPaint.measureText(text);
        int visibleWidth = right - x;
        // Text wider than the clip scrolls after a short pause
        if (textWidth > visibleWidth) {
            int phase = period % (visibleWidth + 50);
            if (phase >= 50) {
                offset = phase - 50;
            }
        }
        canvas.drawText(text, x - offset, y, this.textPaint);
        canvas.restore();
    }

    /**
     * Clearing touchPending first means each press is dispatched once. Returns true only when the
     * state accepts the press; a tap on an unmatched tile steers the pattern by the tap's distance
     * from the view centre, which is negative to the left, before the state handles the tile.
     */
    public boolean processClick() {
        if (this.touchPending) {
            int x = this.touchX;
            int y = this.touchY;
            this.touchPending = false;
            if (this.game.state.acceptsPress(x, y)) {
                return true;
            }
            if (this.game.level == null) {
                return false;
            }
            Tile tile = this.game.tileRenderer.tileAt(x, y, this.game.level.board);
            if (tile != null && !tile.isMatched()) {
                if (this.game.pattern != null) {
                    this.game.pattern.steer(x - (this.getWidth() / 2));
                }
                this.game.state.handleEvent(tile);
            }
        }
        return false;

    }

    public void setDensity(Float density) {
    }

    public void playWinSound() {
        this.playRandomSound(SOUNDS_GAME_WIN);
    }

    public void playOkSound() {
        this.playRandomSound(SOUNDS_GAME_OK);
    }

    public void playWrongSound() {
        this.playRandomSound(SOUNDS_GAME_WRONG);
    }

    /**
     * When clickable, the sprite's full bounds at x, y are appended as the next hit area.
     */
    public void drawSpriteAt(Canvas canvas, SpriteBitmap sprite, int x, int y, Paint paint, boolean clickable) {
        sprite.drawAt(canvas, x, y);
        if (clickable) {
            this.game.state.addHitArea(x, y, sprite.getWidth() + x, sprite.getHeight() + y);
        }
    }

}
