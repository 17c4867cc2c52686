package app.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.m;

/**
 * Shows an AdMob banner anchored to the bottom centre of a RelativeLayout, using up to two AdViews
 * loaded from one shared request. attachTo builds the views and their load listeners. loadAd,
 * gated by consent, posts a delayed load; each load callback goes through onBannerLoaded to
 * updateVisibleBanner, which passes the pending banner to showBanner on the handler thread.
 * currentBanner, pendingBanner, loadPending and paused are shared by these paths. hide, pause,
 * resume and destroy follow the host's lifecycle.
 */
public class BannerAd extends AdMobManager {
    private final String primaryAdUnitId;
    private final String secondaryAdUnitId;
    private AdView primaryBanner;
    private AdView secondaryBanner;
    /**
     * Static, and read when a view is built, so setLargeBanner must run before attachTo or
     * getBannerHeight to affect the banners.
     */
    private static boolean useLargeBanner = false;

    /**
     * 0 means no banner is in the container, 1 the primary, 2 the secondary.
     */
    private int currentBanner = 0;
    /**
     * Starts at 1 and nothing shown changes it, so the primary banner is the one put on screen.
     */
    private int pendingBanner = 1;
    /**
     * Set when a load is posted and cleared only by attachTo or a primary load failure; after a
     * success, later loadAd calls just re-run updateVisibleBanner.
     */
    private boolean loadPending = false;
    private boolean firstShow = true;

    protected boolean primaryLoaded = false;
    protected boolean secondaryLoaded = false;

    /**
     * Set by hide so that a load finishing while hidden is not shown; updateVisibleBanner and
     * loadAd clear it.
     */
    private boolean paused = false;
    private final Listener listener;
    private RelativeLayout container;
    private boolean viewsRemoved = false;

    public BannerAd(Activity activity, Handler handler, boolean disableAds, boolean enableDebugLogging, String adUnitId1, String adUnitId2, Listener listener) {
        this.activity = activity;
        this.listener = listener;
        primaryAdUnitId = adUnitId1;
        secondaryAdUnitId = adUnitId2;
        this.handler = handler;
        this.adsDisabled = disableAds;
        this.debugLogging = enableDebugLogging;
    }

    // Shows the specified banner and updates state
    private void showBanner(AdView banner, int bannerId) {
        if (handler != null) {
            // Posted so the view changes run on the handler's thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (banner != null) {
                        if (container == null && !viewsRemoved) return;

                        // Takes out whichever banner is showing, so only one is attached at a
                        // time.
                        if (!viewsRemoved) //attempt to re-remove
                            removeBanners();

                        try {
                            if (!viewsRemoved) {
                                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                                        getBannerHeight(activity)
                                );
                                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                                container.addView(banner, params);
                            }
                            // Set only after addView succeeds; if addView throws, currentBanner
                            // stays 0 from removeBanners, so a later updateVisibleBanner tries
                            // again.
                            currentBanner = bannerId;

                            // The listener hears about the first display only.
                            if (firstShow) {
                                firstShow = false;
                                if (listener != null) listener.onAdLoaded();
                            }
                        } catch (Exception ignored) {
                        }
                    }
                }
            });
        }
    }

    public static void setLargeBanner(boolean value) {
        useLargeBanner = value;
    }

    // Initializes the primary banner if not created
    private void ensurePrimaryBanner() {
        // Created lazily, so attachTo and getBannerHeight can both call this without making a
        // second view.
        if (primaryBanner == null) {
            primaryBanner = new AdView(activity);
            primaryBanner.setAdUnitId(primaryAdUnitId);
            if (useLargeBanner)
                primaryBanner.setAdSize(AdSize.LARGE_BANNER);
            else
                primaryBanner.setAdSize(AdSize.BANNER);

        }
    }

    // Removes both banners from the container
    synchronized private void removeBanners() {
        // Only the view recorded as current is removed; failures are ignored and the state still
        // becomes 0.
        if (currentBanner == 1) {
            try {
                if (primaryBanner != null && container != null) container.removeView(primaryBanner);
            } catch (Exception ignored) {
            }
        }

        if (currentBanner == 2) {
            try {
                if (secondaryBanner != null && container != null) container.removeView(secondaryBanner);
            } catch (Exception ignored) {
            }
        }

        currentBanner = 0;
    }

    // Called when a banner has been loaded
    synchronized private void onBannerLoaded(int bannerId) {
        if (paused) {
            return;
            //Activity was paused, no longer showing to the user!
        }

        updateVisibleBanner();
    }

    // Gets the adaptive ad size for the screen width
    private AdSize getAdaptiveSize() {
        AdSize adSize;
        final Display display = activity.getWindowManager()
                .getDefaultDisplay();
        final DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        final float widthPixels = outMetrics.widthPixels;
        final float density = outMetrics.density;
        // Width in dp; for example, 1080 px at density 2.75 gives 392.
        final int adWidth = (int) (widthPixels / density);

        adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
        return adSize;
    }

    // Resumes the banners from pause
    public void resume() {
        if (this.primaryBanner != null) {
            primaryBanner.resume();
        }
        if (this.secondaryBanner != null) {
            secondaryBanner.resume();
        }
    }

    // Pauses the banners
    public void pause() {
        if (primaryBanner != null) {
            primaryBanner.pause();
        }
        if (secondaryBanner != null) {
            secondaryBanner.pause();
        }
    }

    // Attaches the banner views to the given container
    public void attachTo(RelativeLayout container) {
        this.container = container;

        if (adsDisabled) return;

        ensurePrimaryBanner();

        // With large banners on, the secondary takes the adaptive size for the current width while
        // the primary takes LARGE_BANNER.
        if (secondaryAdUnitId != null) {
            secondaryBanner = new AdView(activity);
            secondaryBanner.setAdUnitId(secondaryAdUnitId);
            if (useLargeBanner)
                secondaryBanner.setAdSize(getAdaptiveSize());
            else
                secondaryBanner.setAdSize(AdSize.BANNER);
        }

        // Both views share one params object sized to the primary banner's height.
        if (container != null) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    getBannerHeight(activity)
            );

            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);

            if (primaryBanner != null)
                primaryBanner.setLayoutParams(params);
            if (secondaryBanner != null)
                secondaryBanner.setLayoutParams(params);
        }

        // Reattaching clears any pending load so the next loadAd issues a fresh request.
        loadPending = false;

        if (primaryBanner != null) {
            primaryBanner.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();

                    primaryLoaded = true;
                    onBannerLoaded(1);
                }

                @Override
                public void onAdFailedToLoad(m error) {
                    super.onAdFailedToLoad(error);

                    // A failed load ends the pending one, so the next loadAd requests again.
                    loadPending = false;
                }
            });
        }

        if (secondaryBanner != null) {
            secondaryBanner.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();

                    secondaryLoaded = true;
                    onBannerLoaded(2);
                }
            });
        }
    }

    //shows the pending banner if it is loaded and a change is necessary
    synchronized public void updateVisibleBanner() {
        if (adsDisabled) return;
        // Clearing paused here means that calling this also re-enables showing after hide.
        paused = false;

        // Returns with no change when nothing was requested, when the pending banner is already
        // visible, or when it has not finished loading.
        if (!loadPending) return;
        if (currentBanner == pendingBanner) return;

        AdView targetBanner = null;

        if (pendingBanner == 1) {
            if (!primaryLoaded) return; //the pending banner is not loaded yet, so we can't show it
            targetBanner = primaryBanner;
        }

        if (pendingBanner == 2) {
            if (!secondaryLoaded) return; //the pending banner is not loaded yet, so we can't show it
            targetBanner = secondaryBanner;
        }

        showBanner(targetBanner, pendingBanner);
    }

    // Starts loading an ad if conditions are met
    public void loadAd() {
        if (!isReadyToShow()) return;
        if (adsDisabled) return;

        paused = false;

        // A request is already out or done, so only the display is refreshed; nothing is loaded
        // again.
        if (loadPending) {
            updateVisibleBanner();
            return;
        }

        if (handler != null) {
            // Set before posting so calls during the 200 ms delay don't queue a second load; with
            // no handler, nothing is loaded.
            loadPending = true;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AdRequest.Builder requestBuilder = new AdRequest.Builder();
                    // The child-directed flag goes in as the families-content flag.
                    AdRequest request = addAdRequestExtras(requestBuilder, AdMobManager.tagForChildren).build();

                    if (primaryBanner != null) {
                        try {
                            primaryBanner.loadAd(request);
                            if (debugLogging)
                                System.out.println("admobView loadAd Started");
                        } catch (Exception ignored) {
                        }
                    }

                    if (secondaryBanner != null) {
                        try {
                            secondaryBanner.loadAd(request);
                            if (debugLogging)
                                System.out.println("admobViewSecondary loadAd Started");
                        } catch (Exception ignored) {
                        }
                    }
                }
            }, 200);
        }
    }

    // Returns the banner height in pixels
    public int getBannerHeight(Context context) {
        // Disabled ads take no space; otherwise the primary banner may be created here just to
        // read its size.
        if (adsDisabled) return 0;
        ensurePrimaryBanner();
        if (primaryBanner != null) {
            AdSize adSize = primaryBanner.getAdSize();
            if (adSize != null) {
                return adSize.getHeightInPixels(context);
            }
        }
        return 0;
    }

    // Hides the banners from view
    public void hide() {
        if (adsDisabled) return;

        paused = true;

        // Nothing can be on screen unless a load was requested, so removal is skipped.
        if (!loadPending) return;

        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    removeBanners();
                }
            });
        }
    }

    // Destroys both banners to free resources
    public void destroy() {
        // Runs on the calling thread, unlike hide, before the views are destroyed.
        removeBanners();

        if (primaryBanner != null) {
            primaryBanner.destroy();
        }
        if (secondaryBanner != null) {
            secondaryBanner.destroy();
        }
    }

    /**
     * Fired once, when a banner is first added to the container.
     */
    public interface Listener {
        void onAdLoaded();
    }
}
