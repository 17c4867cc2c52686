package app.ads.base;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import app.ads.AdInterstitialLoader;
import app.ads.AdMobManager;
import app.ads.BannerAd;
import app.consent.form.ConsentForms;
import app.consent.form.ConsentLoader;
import app.consent.form.ConsentManager;
import app.consent.form.ConsentRequest;
import app.consent.form.FormError;

public abstract class BaseAdActivity extends Activity {

    /**
     * Consent management objects.
     */
    protected ConsentManager consentManager;
    protected ConsentLoader consentLoader;

    public Handler handler;
    public AdInterstitialLoader adHelper;
    public BannerAd bannerAd;

    private boolean resetOnStart = false;
    private boolean personalizedAds = true;
    /**
     * These three flags default to the most restrictive setting until setAdFlags changes them.
     */
    private boolean childDirected = true;
    private boolean underAge = true;

    /**
     * Launches consent flow and waits for response.
     * @param forChildren True if content is child-directed.
     */
    public void loadConsentForm(boolean forChildren) {
        // Children tag is the only option set on the request.
        ConsentRequest request = new ConsentRequest.Builder()
                .setTagForChildren(forChildren)
                .build();

        consentManager = ConsentForms.getConsentManager(this);
        // Reset happens before requesting, so a stored consent is cleared and the request starts
        // fresh.
        if (resetOnStart) {
            consentManager.reset();
        }

        consentManager.requestConsent(
                this,
                request,
                new ConsentManager.DismissListener() {
                    @Override
                    public void onDismissed() {
                        // Reached when the request finishes; either way ads end up enabled, just
                        // by different routes.
                        if (consentManager.isFormAvailable()) {
                            // A form exists, so continue with the loading flow.
                            showConsentForm();
                        } else {
                            // No form available, but we can show ads immediately.
                            onConsentFinished(false, false, true);
                        }
                    }
                },
                new ConsentManager.ErrorListener() {
                    // On failure nothing else runs, so onConsentFinished is never called and ads
                    // stay unconfigured.
                    @Override
                    public void onError(FormError formError) {
                        // Nothing to do when the request fails.
                    }
                }
        );
    }

    /**
     * Loads and displays a consent form if required.
     */
    public void showConsentForm() {
        ConsentForms.loadForm(
                this,
                new ConsentForms.LoadListener() {
                    @Override
                    public void onLoaded(ConsentLoader formLoader) {
                        consentLoader = formLoader;

                        // Status 2 means a form is shown; any other value ends the flow with ads
                        // enabled and not personalized.
                        if (consentManager.getConsentStatus() == 2) {
                            // Check the form again once it reports back.
                            formLoader.load(BaseAdActivity.this, new ConsentLoader.ErrorListener() {
                                @Override
                                public void onError(FormError formError) {
                                    // A load error retries the whole load with no limit, so a
                                    // persistent error keeps looping.
                                    showConsentForm();
                                }
                            });
                        } else {
                            onConsentFinished(false, false, true);
                        }
                    }
                },
                new ConsentForms.ErrorListener() {
                    // A load failure stops the flow here; ads remain disabled.
                    @Override
                    public void onError(FormError formError) {
                        // Nothing to do when the form fails to load.
                    }
                }
        );
    }

    /**
     * Called when consent flow completes.
     * @param personalized True if personalized ads are allowed.
     * @param remember True if consent was given.
     * @param enable True if ads can be shown now.
     */
    public void onConsentFinished(boolean personalized, boolean remember, boolean enable) {
        // Writes static state shared by every AdMobManager instance in the process.
        AdMobManager.consentReady = enable;
        AdMobManager.personalizedAds = personalized;

        if (remember) {
            ConsentFlags.markConsentGiven();
        }

        // Start loading ads after configuration.
        scheduleAdLoad();
    }

    /**
     * Sets configuration flags for ads.
     */
    protected void setAdFlags(boolean personalized, boolean child, boolean under13) {
        this.personalizedAds = personalized;
        this.childDirected = child;
        this.underAge = under13;
    }

    /**
     * Controls whether consent should be reset on start.
     */
    public void setResetOnStart(boolean reset) {
        this.resetOnStart = reset;
    }

    /**
     * Schedules ad loading with small delay.
     */
    public void scheduleAdLoad() {
        // Sends personalizedAds as childDirected, childDirected as ageRestricted, and underAge as
        // debug, by position.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AdMobManager.configure(BaseAdActivity.this, personalizedAds, childDirected, underAge);
                if (bannerAd != null) {
                    bannerAd.loadAd();
                }
                if (adHelper != null) {
                    adHelper.loadAd();
                }
            }
        }, 200);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Create the handler, falling back to the default constructor on failure.
        if (handler == null) {
            // Uses this thread's looper, normally the main one; if that fails it falls back to the
            // no-argument constructor.
            try {
                handler = new Handler(Looper.myLooper());
            } catch (Exception e) {
                handler = new Handler();
            }
        }
    }
}
