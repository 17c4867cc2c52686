/*
 * Checks single game rules one at a time under Robolectric: high-score ordering, session scoring
 * and clock text, board matching, hit areas, screen levels, cached remote preferences,
 * interstitial ad gating, ad request tags, sprite cropping, the privacy dialog and the rating
 * prompt. Before each test, the local servers start and a fresh MainActivity is created, and its
 * game context supplies the prefs and high-score table. After each test the activity is destroyed.
 * Several tests write static fields such as ScreenConfig sizes, AdMobManager flags and
 * PrivacyDialog.game directly, instead of going through the game's own flow.
 */
package com.alleto.memoryfruits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import app.ads.AdInterstitialLoader;
import app.ads.AdMobManager;
import app.bitmap.SpriteBitmap;
import app.core.RemotePreferences;
import standin.LocalServers;

/** The rules the jobs rest on, each part on its own, without the game's thread. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private GameContext game;

    @Before
    public void create() throws Exception {
        // Starts the servers before the activity is created, so the start-up fetch of remote
        // preferences that creation begins has something to reach.
        LocalServers.start("");
        controller = Robolectric.buildActivity(MainActivity.class).create();
        activity = controller.get();
        game = Host.game(activity);
    }

    @After
    public void destroy() {
        // Destroys each test's activity so the next test builds its own.
        controller.destroy();
    }

    @Test
    public void highScoresOrderTiesAndQualifying() {
        HighScores scores = game.highscores;
        scores.setDifficulty(Difficulty.Hard);
        // Blank slots score -1, so any score qualifies while the table has one.
        assertTrue(scores.qualifies(0));
        // A and C tie at 50, and the later one, C, is expected to rank below A, so its slot, 2, is
        // reported as lastInsertIndex.
        scores.addScore(50, "A");
        scores.addScore(80, "B");
        scores.addScore(50, "C");
        ScoreEntry[] table = scores.currentScores();
        assertEquals("B", table[0].playerName);
        assertEquals("A", table[1].playerName);
        assertEquals("C", table[2].playerName);
        assertEquals(2, scores.lastInsertIndex);
        assertEquals(-1, table[3].score);
        // Fills every remaining blank slot with 60, which ranks above both 50s, until C sits in
        // the last slot.
        while (table[table.length - 1].score < 0)
            scores.addScore(60, "F");
        assertEquals("C", scores.currentScores()[table.length - 1].playerName);
        // Qualifying needs a score strictly above the last entry: 50 ties C and fails, while 51
        // passes.
        assertFalse(scores.qualifies(50));
        assertTrue(scores.qualifies(51));
        // A score below the last entry is not inserted, so C stays last.
        scores.addScore(40, "LOW");
        assertEquals("C", scores.currentScores()[table.length - 1].playerName);
    }

    @Test
    public void sessionScoreIsPointsPlusSquaredTimeLeft() {
        GameSession session = new GameSession(4, 4, 17);
        // Moving the start back 40000 ms stands for 40 seconds elapsed. The bonus of 64 is 8
        // squared, the squared time left that the test name describes.
        session.startTime -= 40000;
        assertEquals(64, session.getTimeBonus());
        assertEquals("00:40", session.getTimeText());
        // At 125 seconds in total the text reads 02:05, and the bonus has dropped to 0.
        session.startTime -= 85000;
        assertEquals("02:05", session.getTimeText());
        assertEquals(0, session.getTimeBonus());
        ReflectionHelpers.setField(session, "points", 7);
        assertEquals("007", session.getPointsText());
        assertEquals(7, session.getScore());
        ReflectionHelpers.setField(session, "points", 1234);
        // Only the last three digits are shown: 1234 becomes "234", just as 7 is padded to "007".
        assertEquals("234", session.getPointsText());
    }

    @Test
    public void pairsScoreByTurnsAndTheLastPairStopsTheClock() throws Exception {
        GameSession session = new GameSession(2, 2, 2);
        CardGrid board = session.board;
        assertFalse(board.isComplete());
        // Showing the unmatched cards turns them face up but does not count as completing the
        // board.
        board.showUnmatched();
        assertTrue(board.cards[1][1].isForward());
        assertFalse(board.isComplete());
        Tile[] tiles = { board.cards[0][0], board.cards[0][1], board.cards[1][0], board.cards[1][1] };
        // Every ordered pair of same-kind tiles is tried, but matched tiles are skipped, so each
        // of the two pairs is checked only once.
        for (Tile tile : tiles)
            for (Tile other : tiles)
                if (tile != other && tile.kind == other.kind && !tile.isMatched()) {
                    board.firstCard = tile;
                    board.secondCard = other;
                    session.checkMatches();
                }
        // Each tile was turned once (age 1), so each pair adds 15 + 15.
        assertEquals(60, session.getPoints());
        assertTrue(board.isComplete());
        // Once the board is complete the clock is expected to freeze: neither a real 1.1 s wait
        // nor a 5000 ms shift of the start time changes the elapsed seconds.
        int frozen = session.getElapsedSeconds();
        Thread.sleep(1100);
        session.shiftStartTime(5000);
        assertEquals(frozen, session.getElapsedSeconds());
        Tile tile = new Tile(0);
        // A tile turned five times is expected to be worth no points.
        for (int age = 0; age < 5; age++)
            tile.startForward();
        assertEquals(0, tile.points());
    }

    @Test
    public void hitAreasMissOnEdgesAndTheFirstWins() {
        GameState state = new TitleState(null);
        // Before any hit, lastHitIndex reports -1.
        assertEquals(-1, state.lastHitIndex());
        state.addHitArea(0, 0, 100, 100);
        state.addHitArea(50, 50, 150, 150);
        // Both points lie on an edge of the first area, (0,50) on its left and (100,10) on its
        // right, and both miss, so the edges count as outside.
        assertEquals(-1, state.hitAreaAt(0, 50));
        assertEquals(-1, state.hitAreaAt(100, 10));
        // The point (60,60) lies inside both areas, and the first area added wins.
        assertEquals(0, state.hitAreaAt(60, 60));
        assertEquals(1, state.hitAreaAt(120, 120));
        assertEquals(1, state.lastHitIndex());
    }

    @Test
    public void screenConfigPicksTheLevelFromTheShorterSide() {
        // Each case holds a shorter side and the expected level. The height is twice the width, so
        // the width is always the shorter side, and the cases probe the boundaries at 300, 400 and
        // 600.
        int[][] cases = { { 299, 0 }, { 300, 1 }, { 399, 1 }, { 400, 2 }, { 600, 3 } };
        for (int[] c : cases) {
            ScreenConfig.screenWidth = c[0];
            ScreenConfig.displayWidth = c[0];
            ScreenConfig.displayHeight = c[0] * 2;
            ScreenConfig.configure(activity, 1.5f);
            assertEquals(c[1], ScreenConfig.resolutionLevel);
        }
        // This checks the banner offset left by the last case, a 600 side at density 1.5.
        assertEquals(83, ScreenConfig.bannerOffset);
        ScreenConfig.screenWidth = 600;
        ScreenConfig.displayWidth = 600;
        ScreenConfig.displayHeight = 800;
        ScreenConfig.configure(activity, 1f);
        assertEquals(0.8f, ScreenConfig.scaleFactor, 0.001f);
    }

    @Test
    public void remotePreferencesReadCachedLinesWithTypedDefaults() {
        // The cached data is framed by "!OK" and "!END" lines and holds key=value lines. A line
        // with a second '=', such as c=1=2, is expected to give the default.
        game.prefs.putString("MyRemotePreferences13Data", "!OK\na=5\nb=x\nc=1=2\n!END");
        // Stamps the cache with the current time as its fetch time.
        game.prefs.putLong("MyRemotePreferences13", System.currentTimeMillis());
        RemotePreferences remote = new RemotePreferences("MEMFRUITS", game.prefs, 1, false);
        assertEquals(5, remote.getInt("a", 0));
        assertEquals(5L, remote.getLong("a", 0L));
        // The stored 5 is expected to read as true.
        assertTrue(remote.getBoolean("a", false));
        // The value "x" is not a number, so the int read falls back to its default of 7.
        assertEquals(7, remote.getInt("b", 7));
        assertEquals("x", remote.getString("b", "d"));
        assertEquals("d", remote.getString("c", "d"));
        assertEquals("d", remote.getString("missing", "d"));
    }

    @Test
    public void remotePreferencesKeepOldDataAndBackOffWhenTheFetchFails() throws Exception {
        // The game's own start-up fetch ends first, so it can't overwrite the data below.
        assertTrue(Host.runUntil(() -> game.prefs.getString("MyRemotePreferences13Data", "").startsWith("!OK"), 60000));
        // Stopping the servers makes the fetch started by the true flag below fail.
        LocalServers.stop();
        game.prefs.putString("MyRemotePreferences13Data", "!OK\na=5\n!END");
        RemotePreferences remote = new RemotePreferences("MEMFRUITS", game.prefs, 1, true);
        // Gives the failing fetch half a second to finish before the checks.
        Thread.sleep(500);
        assertEquals(5, remote.getInt("a", 0));
        long threeDays = 3L * 24 * 3600 * 1000;
        // After the failure, the fetch timestamp is expected to sit about three days from now,
        // within 10 s, so the next fetch waits, while the old value 5 stays readable.
        assertTrue(Math.abs(game.prefs.millisSince("MyRemotePreferences13") - threeDays) < 10000);
    }

    @Test
    public void timedAdsNeedConsentAgreementAndTheirIntervals() {
        Handler handler = new Handler(Looper.getMainLooper());
        List<String> events = new ArrayList<>();
        // The listener records the open and close callbacks in order. The intervals passed here
        // are all 0.
        AdInterstitialLoader loader = new AdInterstitialLoader(activity, handler, false, false, "unit", 0, 0, 0, new AdMobManager.Listener() {
            public void onAdOpened() {
                events.add("opened");
            }

            public void onAdClosed() {
                events.add("closed");
            }
        });
        loader.loadAd();
        shadowOf(Looper.getMainLooper()).idle();
        // No ad shows while canShowAds and consentReady are unset.
        assertFalse(loader.showAd(true, false));
        // These flags are static, so they stay set for the loaders created later in this test.
        AdMobManager.canShowAds = true;
        AdMobManager.consentReady = true;
        loader.loadAd();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(loader.showAd(true, false));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("opened", "closed"), events);
        // The shown ad is gone, and a recent show blocks the next one for the session interval.
        assertFalse(loader.showAd(true, false));
        // This loader's second interval argument is 60000, so an interaction recorded through the
        // first loader is expected to hold it back.
        AdInterstitialLoader waiting = new AdInterstitialLoader(activity, handler, false, false, "unit", 0, 60000, 0, null);
        loader.recordInteraction();
        waiting.loadAd();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(waiting.showAd(true, false));
        // With the third argument true, the loader never shows an ad.
        AdInterstitialLoader disabled = new AdInterstitialLoader(activity, handler, true, false, "unit", 0, 0, 0, null);
        disabled.loadAd();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(disabled.showAd(true, false));
    }

    @Test
    public void adConfigurationTagsFollowTheArguments() {
        // The expected tags are 0 for child-directed and 1 for under-age.
        AdMobManager.configure(activity, false, true, true);
        RequestConfiguration configuration = MobileAds.getRequestConfiguration();
        assertEquals(0, (int) ReflectionHelpers.getField(configuration, "childDirectedTag"));
        assertEquals(1, (int) ReflectionHelpers.getField(configuration, "underAgeTag"));
    }

    @Test
    public void anAllTransparentSpriteIsKeptWhole() {
        // A freshly created ARGB_8888 bitmap is fully transparent, and cropping is expected to
        // leave its width at 4 instead of cutting it away.
        SpriteBitmap sprite = new SpriteBitmap(Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888));
        ReflectionHelpers.callInstanceMethod(sprite, "cropTransparentEdges");
        assertEquals(4, sprite.bitmap.getWidth());
    }

    @Test
    public void privacyDialogIsSkippedOnceAgreed() {
        PrivacyDialog.game = game;
        boolean[] agreed = { false };
        PrivacyListener listener = new PrivacyListener() {
            public void onAgree() {
                agreed[0] = true;
            }

            public void onExit() {
            }
        };
        // When the key "privacy" is not yet stored, the dialog shows and the listener is not
        // called.
        assertTrue(PrivacyDialog.showPrivacyDialog(activity, R.string.priv_title, "text", "privacy", true, listener));
        assertFalse(agreed[0]);
        // Once the key is true, the dialog is skipped: the call returns false and calls onAgree at
        // once.
        game.prefs.putBoolean("privacy", true);
        assertFalse(PrivacyDialog.showPrivacyDialog(activity, R.string.priv_title, "text", "privacy", true, listener));
        assertTrue(agreed[0]);
        // The plain policy view from About always shows.
        assertTrue(PrivacyDialog.showPrivacyDialog(activity, R.string.priv_title, "text", "privacy", false, null));
    }

    @Test
    public void ratingIsDueAfterEnoughGamesLaunchesAndAWin() {
        // The rating conditions used here are two launches, a won last game and games played.
        // After both add calls, the stored count in "ile_gier" is expected to be 3, and the prompt
        // then shows.
        game.prefs.putInt("LAUNCHES", 2);
        RatingPrompt.setLastWon(game, true);
        RatingPrompt.addGamesPlayed(game, 3);
        assertFalse(RatingPrompt.isRatingDue(game));
        RatingPrompt.addGamesPlayed(game, 0);
        assertEquals(3, game.prefs.getInt("ile_gier"));
        assertTrue(RatingPrompt.maybeShowRating(game, 1));
        // A lost last game, a single launch or a stored "rated" flag each keep the prompt from
        // showing.
        RatingPrompt.setLastWon(game, false);
        assertFalse(RatingPrompt.isRatingDue(game));
        RatingPrompt.setLastWon(game, true);
        game.prefs.putInt("LAUNCHES", 1);
        assertFalse(RatingPrompt.isRatingDue(game));
        game.prefs.putInt("LAUNCHES", 2);
        game.prefs.putBoolean("rated", true);
        assertFalse(RatingPrompt.maybeShowRating(game, 0));
    }
}
