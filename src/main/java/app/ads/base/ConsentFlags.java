package app.ads.base;

/**
 * Tracks whether ad consent was given.
 */
public abstract class ConsentFlags {
    public static boolean consentGiven = false;

    /**
     * Marks that the user has given ad consent.
     */
    public static void markConsentGiven() {
        // One-way switch; nothing shown sets it back to false.
        consentGiven = true;
    }
}
