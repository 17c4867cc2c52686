package app.ads;

/**
 * Holds the time rules shared by timed ads; all times are in milliseconds.
 */
public abstract class TimedAdBase extends AdMobManager {
    protected String adUnitId;
    protected long showIntervalMs;
    protected long requestIntervalMs;
    protected long sessionIntervalMs;
    protected long lastShownTime = 0L;

    /** Determines if a new ad should be loaded. */
    protected boolean shouldLoad(Object adInstance) {
        if (!isReadyToShow()) return false;
        if (adsDisabled) return false;
        // The load gap is measured from the last show, not the last load.
        if (System.currentTimeMillis() - lastShownTime < requestIntervalMs) return false;
        // Blocks while a recent interaction falls inside sessionIntervalMs; lastInteractionTime is
        // static, so it is shared by all ads.
        if (System.currentTimeMillis() - lastInteractionTime < sessionIntervalMs) return false;
        // Returns false on a null instance even when every time rule passes.
        return adInstance != null;
    }

    /** Determines if an ad is allowed to be shown based on time intervals. */
    protected boolean shouldShow() {
        if (!isReadyToShow()) return false;
        if (adsDisabled) return false;
        if (System.currentTimeMillis() - lastShownTime < showIntervalMs) return false;
        // Unlike shouldLoad, it does not look at any ad instance.
        return System.currentTimeMillis() - lastInteractionTime >= sessionIntervalMs;
    }

    /** Restores the sound if it was muted for an ad. */
    public void show() {
        // Only restores sound; the actual display belongs to subclasses.
        unmuteSoundIfNeeded();
    }
}
