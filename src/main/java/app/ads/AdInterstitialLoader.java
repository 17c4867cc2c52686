package app.ads;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.l;
import com.google.android.gms.ads.m;

/**
 * Wrapper for AdMob Interstitial loader
 */
public class AdInterstitialLoader extends TimedAdBase {

    // The ad to load/show
    private com.google.android.gms.ads.b0.a_2 interstitialAd;

    // Event listener
    private AdMobManager.Listener listener = null;

    /**
     * Initialize the loader
     *
     * @param activity Activity to use. Full screen ads require an activity.
     * @param handler  Handler to run AdMob actions within.
     * @param disabled Specify if ad loading is disabled.
     * @param debug    Specify if debugging is enabled or not.
     */
    public AdInterstitialLoader(Activity activity, Handler handler, boolean disabled, boolean debug,
            String adUnitId, long show, long session, long reload, AdMobManager.Listener listener) {
        // Clearing the shared interaction time lets the first interstitial be considered without
        // waiting on an earlier interaction.
        AdMobManager.lastInteractionTime = 0;
        showIntervalMs = show;
        requestIntervalMs = reload;
        sessionIntervalMs = session;

        this.activity = activity;
        this.adUnitId = adUnitId;
        this.handler = handler;
        // Starting the show timer at construction means the first ad waits one show interval after
        // the loader is created.
        this.lastShownTime = System.currentTimeMillis();
        this.debugLogging = debug;

        this.adsDisabled = disabled;
        this.listener = listener;
    }

    /**
     * Load ad async.
     */
    public void loadAd() {
        // Loading is skipped when timing or disabled rules forbid showing, so no request is made
        // for an ad that could not be displayed.
        if (!shouldShow()) {
            return;
        }

        // Only one interstitial is held at a time, so a request while one is already loaded does
        // nothing.
        if (interstitialAd != null) {
            return;
        }

        // Perform on the handler's thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                AdRequest.Builder adRequestBuilder = new AdRequest.Builder();

                // The request carries the common extras and the global child-directed flag from
                // AdMobManager before it is built.
                AdRequest request = addAdRequestExtras(adRequestBuilder, AdMobManager.tagForChildren).build();

                com.google.android.gms.ads.b0.a_2.a(activity, adUnitId, request, new com.google.android.gms.ads.b0.b_2() {
                    @Override
                    public void a(m adError) {
                        Log.i("TSP_ADMOB", adError.c());
                        // On a load failure the field stays null, so a later loadAd call can
                        // request again.
                        interstitialAd = null;
                    }

                    @Override
                    public void b(com.google.android.gms.ads.b0.a_2 loadedInterstitialAd) {
                        interstitialAd = loadedInterstitialAd;

                        Log.i("TSP_ADMOB", "onAdLoaded");
                    }
                });
            }
        });
    }

    /**
     * Drops the held ad so a new one can be loaded.
     */
    public void clearAd() {
        interstitialAd = null;
    }

    /**
     * Try to show interstitial immediately.
     *
     * @param soundMuted      If sound/music is muted at the time show is called
     * @param setMuteIfNeeded Set to true if it should handle muting for the user
     */
    public boolean showAd(boolean soundMuted, boolean setMuteIfNeeded) {
        // The result reports only whether showing was scheduled, because the actual display
        // happens later on the handler thread.
        if (!shouldLoad(interstitialAd)) {
            return false;
        }

        // Perform on the handler's thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                interstitialAd.b(new l() {
                    @Override
                    public void a() {
                        // Called when fullscreen content is dismissed.
                        Log.d("TAG", "The ad was dismissed.");
                        // Dismissal clears the ad so a fresh one can be loaded for the next show.
                        clearAd();

                        if (listener != null) {
                            listener.onAdClosed();
                        }
                    }

                    @Override
                    public void b(com.google.android.gms.ads.a_2 adError) {
                        // Called when fullscreen content failed to show.
                        Log.d("TAG", "The ad failed to show.");
                        clearAd();

                        if (listener != null) {
                            // The open callback also fires when showing fails, so listeners still
                            // receive an event for the attempt.
                            listener.onAdOpened();
                        }
                    }

                    @Override
                    public void d() {
                        // Make sure we can't show an ad twice
                        interstitialAd = null;

                        if (listener != null) {
                            listener.onAdOpened();
                        }

                        // Called when fullscreen content is shown.
                        Log.d("TAG", "The ad was shown.");
                    }
                });

                // The interaction and the mute state are recorded before the ad is displayed, so
                // timing and audio are settled first.
                recordInteraction();

                // Remember mute state
                updateMuteState(soundMuted, setMuteIfNeeded);

                // Mute if requested
                muteSoundIfNeeded();

                // This uses the field rather than a captured copy, so it would hit a null if a
                // callback cleared the field between posting and running.
                interstitialAd.d(activity);
            }
        });
        return true;
    }
}
