package com.alleto.memoryfruits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RatingBar;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import com.google.android.gms.ads.AdView;

import app.ads.AdMobManager;
import app.analytics.internal.AnalyticsSession;
import app.consent.internal.ConsentSdkProvider;
import standin.LocalServers;

/** One test a job, each through the running game on the default small screen. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {
    /**
     * Owns the activity's lifecycle for one test; stop() pauses, stops and destroys through it.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    /**
     * Read through reflection from the activity's private "game" field, and shared with the game's
     * thread, which changes state and prefs while tests poll them.
     */
    private GameContext game;

    /**
     * Gives start() the running test's method name before the test body runs.
     */
    @Rule
    public TestName name = new TestName();

    @Before
    public void start() throws Exception {
        // The remote settings test is served its settings from the start, as the game fetches them then.
        LocalServers.start(name.getMethodName().equals("remoteSettingsAreFetchedAndRead") ? "forceRatingNrGames=1\nshowStars=0" : "");
        controller = Host.start();
        activity = controller.get();
        game = Host.game(activity);
        // Fails setup if game.paused is still false after 60000 ms of game time.
        assertTrue(Host.runUntil(() -> game.paused, 60000));
    }

    @After
    public void stop() throws Exception {
        Host.stop(controller);
    }

    /**
     * Polls every 20 ms of game time for up to 60 s; isInstance also accepts subclasses of the
     * given screen.
     */
    private boolean reach(Class<? extends GameState> screen) throws Exception {
        return Host.runUntil(() -> screen.isInstance(game.state), 60000);
    }

    private void toMenu(boolean agree) throws Exception {
        assertTrue(reach(TitleState.class));
        // A tap at (2, 2) leaves the title screen.
        Host.tap(activity, 2, 2);
        assertTrue(reach(MenuScreen.class));
        // Gives the menu 100 ms to raise the privacy dialog before its button is pressed.
        Host.run(100);
        // With agree false the dialog is left open for the caller to inspect or answer.
        if (agree)
            button(DialogInterface.BUTTON_POSITIVE);
        Host.run(500);
    }

    /**
     * Cast to AlertDialog, so the latest dialog has to be one for getButton to work.
     */
    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void button(int which) {
        dialog().getButton(which).performClick();
        // Idling the main looper runs whatever the click posted before the test asserts on it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String started() {
        // Each call takes one intent off the queue of started activities, so two calls in a row
        // see two different starts, and null means none is left.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return intent == null ? null : intent.getDataString();
    }

    /** Shows the level end screen of the current level and taps past it. */
    private void passLevelEnd() {
        // Replaces the screen directly instead of finishing a board, then taps past it as a player
        // would.
        game.state = new LevelEndState(game);
        Host.tap(activity, 2, 2);
    }

    /** The menu after the games, enough launches and a win, with the policy agreed for good. */
    private void menuWithRatingDue(int games) throws Exception {
        toMenu(true);
        // These values have to be in place before the menu is entered again below, because the new
        // MenuScreen decides on the prompt.
        game.prefs.putInt("ile_gier", games);
        game.prefs.putInt("LAUNCHES", 2);
        game.prefs.putBoolean("lastwon", true);
        game.prefs.putBoolean("privacy", true);
        game.state = new MenuScreen(game);
        // 600 ms lets the menu raise the rating dialog.
        Host.run(600);
    }

    /** Taps the cell of the tile, where TileRenderer drew it: rows along x, columns down. */
    private void tapTile(Tile tile) throws Exception {
        // board.cards is indexed [row][col], with row moving along x and col down the screen.
        CardGrid board = game.level.board;
        int originX = ReflectionHelpers.getField(game.tileRenderer, "originX");
        int originY = ReflectionHelpers.getField(game.tileRenderer, "originY");
        // Scans every cell for the same object, not an equal one. For example, with originX 10,
        // cellSize 60 and the tile in row 2, the tap lands at x = 10 + 120 + 30 = 160, the cell's
        // middle.
        for (int row = 0; row < board.getRows(); row++)
            for (int col = 0; col < board.getCols(); col++)
                if (board.cards[row][col] == tile)
                    Host.tap(activity, originX + ScreenConfig.cellSize * row + ScreenConfig.cellSize / 2,
                            originY + ScreenConfig.cellSize * col + ScreenConfig.cellSize / 2);
    }

    /** Plays the board pair by pair through the taps, up to the level end screen. */
    private void playBoard() throws Exception {
        // Flattens the board into one list so pairs can be removed as they are played.
        List<Tile> tiles = new ArrayList<>();
        for (Tile[] column : game.level.board.cards)
            for (Tile tile : column)
                tiles.add(tile);
        while (!tiles.isEmpty()) {
            Tile first = tiles.remove(0);
            // The first remaining tile with the same kind is its partner; get() throws
            // NoSuchElementException and fails the test if the kind has no partner left.
            Tile second = tiles.stream().filter(t -> t.kind == first.kind).findFirst().get();
            tiles.remove(second);
            // Each pair starts from PlayState, since a match may lead through other screens before
            // play resumes.
            assertTrue(Host.runUntil(() -> game.state instanceof PlayState, 60000));
            Host.run(100);
            tapTile(first);
            assertTrue(reach(SecondCardState.class));
            tapTile(second);
            // The pair has been judged once the state has left both card states; only then are
            // both tiles checked as matched.
            assertTrue(Host.runUntil(() -> !(game.state instanceof SecondCardState) && !(game.state instanceof FirstCardState), 60000));
            assertTrue(first.isMatched() && second.isMatched());
        }
        // Once the last pair is matched, the board has to end on the level end screen.
        assertTrue(reach(LevelEndState.class));
    }

    @Test
    public void startGoesFromSplashThroughTitleToMenu() throws Exception {
        // The splash draws the loading bar, full once the art is loaded.
        int barMiddle = Host.screen.getHeight() * 9 / 10 + 2;
        // Polls the pixel in the middle column of that row until it holds the bar's colour.
        assertTrue(Host.runUntil(() -> Host.screen.getPixel(Host.screen.getWidth() / 2, barMiddle) == 0xff0072ab, 60000));
        assertTrue(reach(TitleState.class));
        assertTrue(reach(MenuScreen.class));
        // The count starts from zero in each test, so this first start has to leave exactly 1.
        assertEquals(1, game.prefs.getInt("LAUNCHES"));
    }

    @Test
    public void splashButtonRevokesPrivacyAndResetsConsent() throws Exception {
        // Marks the policy as agreed so the test can show the splash button taking that back.
        game.prefs.putBoolean("privacy", true);
        // Consent obtained on an earlier run: only a reset asks for it again (2), and the form records it (3).
        SharedPreferences consent = activity.getSharedPreferences(ConsentSdkProvider.PREFS_NAME, 0);
        consent.edit().putInt("consentStatus", 3).commit();
        List<Integer> statuses = new ArrayList<>();
        // Records the value of each key that changes in the consent prefs, in order.
        SharedPreferences.OnSharedPreferenceChangeListener listener = (prefs, key) -> statuses.add(prefs.getInt(key, 0));
        consent.registerOnSharedPreferenceChangeListener(listener);
        // The tap's position comes from the 320-pixel-wide screen: padding = 320 / 12 + 1 = 27, so
        // the tap lands at x 160 and y 27 + 13 = 40.
        int padding = 320 / 12 + 1;
        Host.tap(activity, 160, padding + padding / 2);
        Host.run(200);
        assertFalse(game.prefs.getBoolean("privacy"));
        // The activity's private flag, read through reflection, marks consent for reset on the
        // next start.
        assertTrue((Boolean) ReflectionHelpers.getField(activity, "resetOnStart"));
        // The policy is no longer agreed, so the menu raises the privacy dialog again and toMenu
        // leaves it open.
        toMenu(false);
        assertTrue(dialog().isShowing());
        assertEquals(List.of(0, 2, 3), statuses);
    }

    @Test
    public void privacyDialogAgreeSavesChoiceAndAllowsAds() throws Exception {
        toMenu(false);
        assertEquals(activity.getString(R.string.priv_title), shadowOf(dialog()).getTitle());
        // Ticking the box saves the choice at once, before any dialog button is pressed.
        Host.find(dialog().getWindow().getDecorView(), CheckBox.class).setChecked(true);
        assertTrue(game.prefs.getBoolean("privacy"));
        // The neutral button opens the policy page while the dialog is still up to be agreed.
        button(DialogInterface.BUTTON_NEUTRAL);
        assertEquals("https://www.app.example/ap", started());
        button(DialogInterface.BUTTON_POSITIVE);
        // AdMobManager.canShowAds is static, and agreeing sets it.
        assertTrue(AdMobManager.canShowAds);
    }

    @Test
    public void privacyDialogExitFinishes() throws Exception {
        toMenu(false);
        button(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void consentFlowAfterSplashConfiguresAds() throws Exception {
        // Consent is not ready yet while the game is on the splash.
        assertFalse(AdMobManager.consentReady);
        toMenu(false);
        assertTrue(AdMobManager.consentReady);
    }

    @Test
    public void soundIconTogglesAndIsKept() throws Exception {
        toMenu(true);
        boolean before = game.soundOn;
        // In the menu, hit area 3 is the sound icon.
        Host.tapArea(activity, 3);
        assertTrue(Host.runUntil(() -> game.soundOn != before, 60000));
        // The saved value is read with the old state as default, so it only passes if the new
        // state was written.
        assertEquals(!before, game.prefs.getBoolean("lastSoundState", before));
    }

    @Test
    public void easyLevelIsPlayedToItsEnd() throws Exception {
        toMenu(true);
        // Menu area 0 leads to level select.
        Host.tapArea(activity, 0);
        assertTrue(reach(LevelSelectState.class));
        // Level select's area 6 raises a dialog, which is dismissed before the level is picked.
        Host.tapArea(activity, 6);
        Host.run(200);
        assertTrue(dialog().isShowing());
        dialog().dismiss();
        // Area 1 starts a level in Easy mode.
        Host.tapArea(activity, 1);
        assertTrue(reach(PlayState.class));
        assertEquals(Difficulty.Easy, game.mode);
        // A wrong pair first: both cards turn back, unmatched.
        Tile first = game.level.board.cards[0][0];
        // Uses column 2 if cards[0][1] shares the first card's kind; with each kind in one pair,
        // the chosen card then differs in kind from the first.
        Tile other = game.level.board.cards[0][game.level.board.cards[0][1].kind == first.kind ? 2 : 1];
        Host.run(100);
        tapTile(first);
        assertTrue(reach(SecondCardState.class));
        tapTile(other);
        // A mismatch passes back through FirstCardState before play resumes.
        assertTrue(reach(FirstCardState.class));
        assertTrue(reach(PlayState.class));
        // After a mismatch both cards are unmatched and turned face down again.
        assertFalse(first.isMatched() || other.isMatched() || first.isForward() || other.isForward());
        playBoard();
        assertTrue(game.level.getPoints() > 0);
    }

    @Test
    public void childModeShowsCardsAndNeedsBackTwice() throws Exception {
        toMenu(true);
        Host.tapArea(activity, 0);
        assertTrue(reach(LevelSelectState.class));
        // Level select's area 0 starts the mode that shows the cards first through PeekState.
        Host.tapArea(activity, 0);
        assertTrue(reach(PeekState.class));
        assertTrue(game.level.board.cards[0][0].isForward());
        assertTrue(reach(PlayState.class));
        // The first back press only shows a toast and keeps the board.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        Host.run(200);
        assertEquals(activity.getString(R.string.toast_backtomenu), ShadowToast.getTextOfLatestToast());
        assertTrue(game.state instanceof PlayState);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertTrue(reach(MenuScreen.class));
        // The menu was reached by the second back press; showing the level end screen from there
        // and tapping past it leads to level select.
        passLevelEnd();
        assertTrue(reach(LevelSelectState.class));
    }

    @Test
    public void challengeRunsThreeBoardsAndCarriesTheScore() throws Exception {
        toMenu(true);
        Host.tapArea(activity, 0);
        assertTrue(reach(LevelSelectState.class));
        Host.tapArea(activity, 4);
        int carried = 0;
        // The three boards' sizes in order, as {rows, cols}.
        for (int[] size : new int[][] { { 4, 3 }, { 4, 4 }, { 5, 4 } }) {
            assertTrue(reach(PlayState.class));
            assertEquals(Difficulty.Challenge, game.mode);
            assertEquals(size[0], game.level.board.getRows());
            assertEquals(size[1], game.level.board.getCols());
            // Each board starts with game.score equal to the sum of the scores of the boards
            // already played.
            assertEquals(carried, game.score);
            playBoard();
            carried += game.level.getScore();
            // Tapping at (2, 2) leaves the level end screen for the next board, or for name entry
            // after the third.
            Host.tap(activity, 2, 2);
        }
        assertTrue(reach(NameEntryState.class));
        assertEquals(carried, game.score);
    }

    @Test
    public void qualifyingScoreIsNamedSavedAndShown() throws Exception {
        toMenu(true);
        game.mode = Difficulty.Easy;
        game.highscores.setDifficulty(Difficulty.Easy);
        // A fresh session stands in for a finished board, so passLevelEnd leads straight to the
        // score check.
        game.level = new GameSession(4, 3, 17);
        passLevelEnd();
        assertTrue(reach(NameEntryState.class));
        Host.run(200);
        assertEquals(activity.getString(R.string.enterName), shadowOf(dialog()).getTitle());
        // The name is typed with surrounding spaces, and it has to be stored without them.
        Host.find(dialog().getWindow().getDecorView(), EditText.class).setText("  ANNA  ");
        button(DialogInterface.BUTTON_POSITIVE);
        assertTrue(reach(ScoresState.class));
        // lastInsertIndex 0 means the score went into the top slot.
        assertEquals(0, game.highscores.lastInsertIndex);
        // A new HighScores reads back from storage, showing that the name and score were written
        // and not only kept in memory.
        HighScores saved = new HighScores(activity);
        saved.setDifficulty(Difficulty.Easy);
        assertEquals("ANNA", saved.currentScores()[0].playerName);
        assertEquals(game.score, saved.currentScores()[0].score);
    }

    @Test
    public void highScoresClearNeedsTwoTapsAndOtherTapGoesToMenu() throws Exception {
        toMenu(true);
        // Menu area 1 opens the difficulty choice, and its area 1 picks Medium, whose table is
        // shown.
        Host.tapArea(activity, 1);
        assertTrue(reach(DifficultyState.class));
        Host.tapArea(activity, 1);
        assertTrue(reach(ScoresState.class));
        assertEquals(Difficulty.Medium, game.mode);
        game.highscores.addScore(50, "BOB");
        // The first tap on area 0 only warns with a toast and leaves the table as it was.
        Host.tapArea(activity, 0);
        Host.run(200);
        assertEquals(activity.getString(R.string.toast_clearhighscores), ShadowToast.getTextOfLatestToast());
        assertEquals(50, game.highscores.currentScores()[0].score);
        Host.tapArea(activity, 0);
        // After the second tap the top slot holds -1, which is what an empty slot reads.
        assertTrue(Host.runUntil(() -> game.highscores.currentScores()[0].score == -1, 60000));
        // Any tap outside the clear area returns to the menu.
        Host.tap(activity, 2, 2);
        assertTrue(reach(MenuScreen.class));
    }

    @Test
    public void challengeScoreIsSubmittedAndItsCodeOpened() throws Exception {
        toMenu(true);
        game.mode = Difficulty.Challenge;
        // The challenge score is put straight into the table and the scores screen is entered
        // directly, without playing.
        game.highscores.setDifficulty(Difficulty.Challenge);
        game.highscores.addScore(300, "ANN");
        game.state = new ScoresState(game);
        Host.tapArea(activity, 1);
        assertTrue(Host.runUntil(() -> LocalServers.lastScoreCode != null, 60000));
        assertEquals("https", LocalServers.lastScoreScheme);
        assertEquals("ANN", LocalServers.lastScoreForm.get("name"));
        assertEquals("300", LocalServers.lastScoreForm.get("punkty"));
        // The form's "random" field carries the table's seed as decimal text.
        assertEquals("" + game.highscores.seed, LocalServers.lastScoreForm.get("random"));
        // 500 ms lets the game open the page that carries the code returned by the server.
        Host.run(500);
        assertEquals("https://games.example/games/memory/memory.php?kod=" + LocalServers.lastScoreCode
                + "&name=ANN&random=" + game.highscores.seed + "&fb=on&konkurs=1", started());
    }

    @Test
    public void aboutOpensHomePageOurGamesAndPolicy() throws Exception {
        toMenu(true);
        // Menu area 2 raises the dialog listing the studio's games; its positive button opens the
        // store search.
        Host.tapArea(activity, 2);
        Host.run(200);
        assertEquals(activity.getString(R.string.our_games), shadowOf(dialog()).getTitle());
        button(DialogInterface.BUTTON_POSITIVE);
        Host.run(200);
        assertEquals(MarketLinks.searchUrl(), started());
        // MenuState, not MenuScreen, is the screen whose area 0 opens the home page and whose last
        // area holds the policy link.
        game.state = new MenuState(game);
        Host.tapArea(activity, 0);
        Host.run(200);
        assertEquals("https://www.app.example", started());
        int[] link = game.state.hitAreas.get(game.state.lastHitIndex());
        // Taps 2 pixels above the bottom edge of the last hit area, in its middle column: for an
        // area from y 300 to 340, the tap lands at y 338.
        Host.tap(activity, (link[0] + link[2]) / 2, link[3] - 2);
        Host.run(200);
        assertEquals(activity.getString(R.string.priv_title), shadowOf(dialog()).getTitle());
    }

    @Test
    public void ratingPromptLeadsToTheStorePage() throws Exception {
        // With 4 games, enough launches and a win, the menu raises the star prompt.
        menuWithRatingDue(4);
        // Five stars switch the prompt to its second message, whose positive button records the
        // rating and opens the store page.
        Host.find(dialog().getWindow().getDecorView(), RatingBar.class).setRating(5);
        Host.run(600);
        assertEquals(activity.getString(R.string.please_rate_second), shadowOf(dialog()).getMessage());
        button(DialogInterface.BUTTON_POSITIVE);
        Host.run(200);
        assertTrue(game.prefs.getBoolean("rated"));
        assertEquals(MarketLinks.marketUrl("com.alleto.memoryfruits"), started());
    }

    @Test
    public void lowStarsThankAndLaterSilences() throws Exception {
        menuWithRatingDue(4);
        // The neutral button sets ratingDismissed, and while that flag is set maybeShowRating
        // returns false.
        button(DialogInterface.BUTTON_NEUTRAL);
        assertTrue(game.ratingDismissed);
        assertFalse(RatingPrompt.maybeShowRating(game, 0));
        // Clearing the flag and entering the menu again brings the prompt back for the low-star
        // path.
        game.ratingDismissed = false;
        game.state = new MenuScreen(game);
        Host.run(600);
        // Two stars close the prompt with a thank-you toast and still mark the game as rated.
        Host.find(dialog().getWindow().getDecorView(), RatingBar.class).setRating(2);
        Host.run(200);
        assertEquals(activity.getString(R.string.thank_you), ShadowToast.getTextOfLatestToast());
        assertTrue(game.prefs.getBoolean("rated"));
    }

    @Test
    public void backKeyLeavesScreensAndVolumeKeysAdjustMusic() throws Exception {
        toMenu(true);
        Host.tapArea(activity, 0);
        assertTrue(reach(LevelSelectState.class));
        // Back from level select goes to the menu and keeps the activity running.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertTrue(reach(MenuScreen.class));
        assertFalse(activity.isFinishing());
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        // Volume down lowers the music stream by exactly one step, from 5 to 4.
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, null);
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // Back from the menu finishes the activity.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void bannerHidesOnLevelSelectAndInterstitialMutesUntilStop() throws Exception {
        // A failed first load shows no banner, and the menu's next load asks again.
        AdView primary = ReflectionHelpers.getField(activity.bannerAd, "primaryBanner");
        // An empty ad unit id makes the first banner load fail, so the menu shows no banner.
        primary.setAdUnitId("");
        toMenu(true);
        Host.run(1000);
        assertNull(Host.banner(activity));
        // With the real id restored, entering the menu again loads the banner.
        primary.setAdUnitId(ReflectionHelpers.getField(activity.bannerAd, "primaryAdUnitId"));
        game.state = new MenuScreen(game);
        Host.run(1000);
        assertNotNull(Host.banner(activity));
        Host.tapArea(activity, 0);
        assertTrue(reach(LevelSelectState.class));
        Host.run(200);
        // The banner is taken out of the layout on level select and comes back on the menu.
        assertNull(Host.banner(activity));
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertTrue(reach(MenuScreen.class));
        Host.run(1000);
        assertNotNull(Host.banner(activity));

        game.soundOn = false;
        // Sound is off and lastShownTime is reset to 0 before two menu entries, after which the
        // music stream is muted.
        ReflectionHelpers.setField(activity.adHelper, "lastShownTime", 0L);
        game.state = new MenuScreen(game);
        Host.run(1000);
        game.state = new MenuScreen(game);
        Host.run(200);
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        assertTrue(audio.isStreamMute(AudioManager.STREAM_MUSIC));
        // Pausing and stopping the activity unmutes the music stream again.
        controller.pause().stop();
        assertFalse(audio.isStreamMute(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void remoteSettingsAreFetchedAndRead() throws Exception {
        // Served at the start (see start()): one game is enough, and the plain rate dialog shows.
        assertTrue(Host.runUntil(() -> game.remotePrefs.getInt("forceRatingNrGames", 4) == 1, 60000));
        assertEquals("MEMFRUITS", LocalServers.lastSettingsForm.get("app"));
        // One game is enough here, because the served value replaced the threshold of 4 used in
        // the other rating tests.
        menuWithRatingDue(1);
        assertEquals(activity.getString(R.string.please_rate), shadowOf(dialog()).getMessage());
        // With the served setting, the prompt has no RatingBar.
        assertNull(Host.find(dialog().getWindow().getDecorView(), RatingBar.class));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void levelEndSecondButtonOpensTheStudioPage() throws Exception {
        toMenu(true);
        game.mode = Difficulty.Easy;
        game.level = new GameSession(4, 3, 17);
        game.state = new LevelEndState(game);
        Host.tapArea(activity, 1);
        Host.run(200);
        assertEquals("https://www.app.example", started());
        // Opening the page leaves the game on the level end screen.
        assertTrue(game.state instanceof LevelEndState);
    }

    @Test
    public void timeAwayIsNotCounted() throws Exception {
        toMenu(true);
        game.level = new GameSession(4, 3, 17);
        // startTime is moved forward by the time spent without window focus, so that time does not
        // count towards the level.
        long start = game.level.startTime;
        activity.onWindowFocusChanged(false);
        Thread.sleep(1000);
        activity.onWindowFocusChanged(true);
        // After 1000 ms away, startTime has moved on by at least 1000.
        assertTrue(game.level.startTime - start >= 1000);
    }

    @Test
    public void levelStartIsTracked() throws Exception {
        toMenu(true);
        Host.tapArea(activity, 0);
        assertTrue(reach(LevelSelectState.class));
        // Level select's area 2 starts a level; the newest analytics event has to be its
        // level_start.
        Host.tapArea(activity, 2);
        assertTrue(reach(PlayState.class));
        List<Bundle> events = AnalyticsSession.getInstance(activity, null, null, null, null).events;
        assertEquals("level_start", events.get(events.size() - 1).getString("name"));
    }

    @Test
    public void crashHandlerClosesOnKnownCrashesAndForwardsOthers() throws Exception {
        List<Throwable> forwarded = new ArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // The recorder has to be the default handler before the second activity starts, so the
        // handler that activity installs forwards to it.
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> forwarded.add(throwable));
        ActivityController<MainActivity> secondController = Host.start();
        try {
            MainActivity second = secondController.get();
            Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
            RuntimeException other = new RuntimeException("boom");
            // An exception without the ads package in its message goes on to the earlier handler
            // and leaves the activity open.
            handler.uncaughtException(Thread.currentThread(), other);
            assertEquals(other, forwarded.get(0));
            assertFalse(second.isFinishing());
            // A message naming the ads package finishes the activity and is not forwarded, so the
            // count stays at 1.
            handler.uncaughtException(Thread.currentThread(), new RuntimeException("at com.google.android.gms.ads"));
            assertTrue(second.isFinishing());
            assertEquals(1, forwarded.size());
        } finally {
            Host.stop(secondController);
            // The default handler is put back even when an assertion fails, so later tests run
            // with the usual one.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }
}
