/*
 * Holds the ad settings that every ad type shares, plus the audio handling around full-screen ads.
 * Consent, personalization, child-directed tagging and the last interaction time are static, so
 * all instances see one state, and isReadyToShow needs both canShowAds and consentReady. configure
 * writes the child and age tags, the content rating and the test devices into the SDK request
 * configuration, then starts the SDK. addAdRequestExtras adds network extras to each request. For
 * interstitials, updateMuteState takes a snapshot of the music stream's mute state, and the mute
 * and unmute helpers act only when that snapshot allows it.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

public class AdMobManager {
    protected Activity activity;
    protected Handler handler;
    /**
     * Read by addAdRequestExtras: false adds the npa extra to the request.
     */
    public static boolean personalizedAds = false;
    /**
     * Must be true together with canShowAds for isReadyToShow; resetConsentFlags clears both.
     */
    public static boolean consentReady = false;
    protected static boolean tagForChildren = true;
    protected static boolean tagForUnderAge = true;
    protected static boolean debugMode = true;
    /**
     * Epoch milliseconds set by recordInteraction; static, so every ad instance measures from the
     * same interaction.
     */
    protected static long lastInteractionTime = 0;
    private static String maxAdContentRating = "G";
    protected boolean debugLogging = false;
    protected boolean adsDisabled = false;
    public static boolean canShowAds = false;
    /**
     * Handed to the SDK as its test device list in configure.
     */
    protected static String[] testDeviceIds = new String[]{
            "97FF083F7469F99354D570CDA633A0E2",
            "B62F5DAE26E9CDADD78AE543D4A12715",
            "E82B463BDD9E04AFAE65D543F36795B8",
            "925A7B0832209CF935D2524C4CFF66CC",
            "62D918E07B4A8C3142FA7BE80CE7F90F",
            "B15BF9128369817F8CCDCA6E905A8D13",
            "43980DD4624B0DD976C59DDA95E25F3A",
            "FBEBC71081EAEAEACEE1116096C3D522",
            "4F115DA2B9A85AADBEDAEF92A28BC3C8",
            "3F6D2AC3FF821D66EB0CED4DDF152FBA",
            "975B69D90EC103C83B915458FAEA3043",
            "E268EBD71EFDF300F39E4A913CF4092C",
            "A2DA2582201E1249C2F7C0A688FF3DED",
            "10512DF59BBDB3CCA9F0760BF46A6698",
            "98C61ED732BA0F1C8A5B875BC04837C6",
            "5306003C5AA8D926A2D5DB341CCA1770",
            "5134744F65745132C4BE69B4E2C160B5",
            "641F398772D134DCDF6565B4A0F6A63A",
            "8D0012E79696ACA1A6F615A3F58AEA96",
            "8E453A57F6705009C1B3A6645C5D783E",
            "94C801FE40FC6B8347580D1B35444ED1",
            "2D597250CD853E2C3625061D1F636BAB",
            "624D7E97A077A098F17D6D5CD16B6A16"
    };
    /**
     * Snapshot of the music stream mute state, taken by updateMuteState before an interstitial.
     */
    protected boolean muted = false;
    /**
     * While true, muteSoundIfNeeded and unmuteSoundIfNeeded do nothing; it starts true, so sound
     * is untouched until updateMuteState clears it.
     */
    protected boolean ignoreMuteChanges = true;

    /**
     * Resets internal consent flags.
     */
    public static void resetState() {
        resetConsentFlags();
    }

    /**
     * Configures global ad settings such as COPPA, under-age status, and test device list.
     */
    public static void configure(Context context, boolean childDirected, boolean ageRestricted, boolean debug) {
        tagForChildren = childDirected;
        tagForUnderAge = ageRestricted;
        debugMode = debug;

        List<String> testDeviceList = Arrays.asList(testDeviceIds);

        // toBuilder keeps the current configuration and overrides only these fields; each boolean
        // becomes tag value 1 or 0, and the rating here is the literal "G", not the field.
        MobileAds.setRequestConfiguration(MobileAds.getRequestConfiguration().toBuilder()
                .setTagForChildDirectedTreatment(childDirected ? 1 : 0)
                .setTagForUnderAgeOfConsent(ageRestricted ? 1 : 0)
                .setMaxAdContentRating("G")
                .setTestDeviceIds(testDeviceList)
                .build());

        MobileAds.initialize(context, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initStatus) {
                // Initialization complete.
            }
        });
    }

    /**
     * Resets flags related to user consent status.
     */
    private static void resetConsentFlags() {
        canShowAds = false;
        consentReady = false;
    }

    protected void muteSound() {
        if (debugLogging) System.out.println("trying to Mute Sound");
        try {
            AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
            // ADJUST_MUTE exists from API 23 (M), and older releases fall back to setStreamMute;
            // any exception is swallowed, so the volume stays as it was.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_MUTE, 0);
            } else {
                audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
            }
        } catch (Exception e) {
            if (debugLogging) System.out.println("trying to Mute Sound:" + e);
        }
    }

    protected void unmuteSound() {
        if (debugLogging) System.out.println("trying to unMute Sound");
        try {
            AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
            // Mirror of muteSound: API 23+ uses ADJUST_UNMUTE, older releases use
            // setStreamMute(false).
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_UNMUTE, 0);
            } else {
                audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
            }
        } catch (Exception e) {
            if (debugLogging) System.out.println("trying to unMute Sound:" + e);
        }
    }

    /**
     * Collects AdMob network extras into one bundle and attaches it only if something was added.
     * Example: personalizedAds false and familiesContent true give npa="1",
     * is_designed_for_families=true and max_ad_content_rating="G".
     */
    protected AdRequest.Builder addAdRequestExtras(AdRequest.Builder adRequestBuilder, boolean familiesContent) {
        Bundle extras = new Bundle();

        boolean useExtras = false;
        if (!personalizedAds) {
            extras.putString("npa", "1");
            useExtras = true;
            if (debugLogging) System.out.println("Adding npa info to admob");
        }

        if (familiesContent) {
            extras.putBoolean("is_designed_for_families", true);
            useExtras = true;
            if (debugLogging) System.out.println("designed for families: true");
        }

        // maxAdContentRating starts as "G" and nothing shown reassigns it, so this branch by
        // itself makes the bundle get attached.
        if (maxAdContentRating != null) {
            extras.putString("max_ad_content_rating", maxAdContentRating);
            useExtras = true;
        }

        if (useExtras) {
            adRequestBuilder = adRequestBuilder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
            if (debugLogging) System.out.println("Something added to the adrequest!");
        }

        return adRequestBuilder;
    }

    protected boolean isReadyToShow() {
        return canShowAds && consentReady;
    }

    /**
     * Mutes only when updateMuteState cleared ignoreMuteChanges and the stream was audible before
     * the ad.
     */
    protected void muteSoundIfNeeded() {
        if (!ignoreMuteChanges) {
            if (!muted) muteSound();
        }
    }

    /**
     * Same condition as muteSoundIfNeeded, because muted holds the pre-ad snapshot, not the
     * current state.
     */
    protected void unmuteSoundIfNeeded() {
        if (!ignoreMuteChanges) {
            if (!muted) unmuteSound();
        }

        // Re-arming the flag turns later calls into no-ops until the next updateMuteState, so
        // sound is restored at most once per ad.
        ignoreMuteChanges = true;
    }

    public void recordInteraction() {
        lastInteractionTime = System.currentTimeMillis();
    }

    /**
     * Only a non-open interstitial can enable mute handling: isOpenAd=false and
     * isInterstitial=true with an audible stream leave ignoreMuteChanges false. Every other case,
     * including a failed lookup, leaves it true.
     */
    protected void updateMuteState(boolean isOpenAd, boolean isInterstitial) {
        if (!isOpenAd && isInterstitial) {
            try {
                AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
                // Looked up by reflection; if the lookup or the call throws, the catch block sets
                // ignoreMuteChanges so sound is left alone.
                Method method = AudioManager.class.getMethod("isStreamMute", int.class);

                muted = (Boolean) method.invoke(audioManager, AudioManager.STREAM_MUSIC);
                ignoreMuteChanges = false;

                if (debugLogging)
                    System.out.println("ignoreChangeMute:" + ignoreMuteChanges + " isMuted:" + muted);

                // A stream the user had already muted is left alone, so closing the ad does not
                // unmute it.
                if (muted) ignoreMuteChanges = true;
            } catch (Exception e) {
                ignoreMuteChanges = true;
                if (debugLogging) System.out.println(e);
            }

            if (debugLogging)
                System.out.println("ignoreChangeMute:" + ignoreMuteChanges + " isMuted:" + muted);
        } else {
            ignoreMuteChanges = true;
        }
    }

    /**
     * Callbacks for a full-screen ad opening and closing.
     */
    public interface Listener {
        void onAdOpened();

        void onAdClosed();
    }
}
