// Stand-in for the consent service behind app.consent.form: one provider per application, whose
// ConsentManager keeps the consent status in a SharedPreferences file of its own and whose form
// "shows" by recording consent as obtained. Everything answers at once, on the caller's thread.
package app.consent.internal;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import app.consent.form.ConsentForms;
import app.consent.form.ConsentLoader;
import app.consent.form.ConsentManager;
import app.consent.form.ConsentRequest;

public class ConsentSdkProvider {
    /** Name of the preferences file holding the status. */
    public static final String PREFS_NAME = "consent_standin";
    private static final String KEY_STATUS = "consentStatus";

    /** Status values as BaseAdActivity reads them. */
    public static final int STATUS_UNKNOWN = 0;
    public static final int STATUS_REQUIRED = 2;
    public static final int STATUS_OBTAINED = 3;

    private static ConsentSdkProvider instance;

    private final Context owner;
    private final SharedPreferences prefs;
    private final Manager consentManager = new Manager();
    private final FormLoader formLoader = new FormLoader();

    private ConsentSdkProvider(Context appContext) {
        this.owner = appContext;
        this.prefs = appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * One provider per application context; a new application (as in each test) gets a new one.
     */
    public static synchronized ConsentSdkProvider getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (appContext == null) {
            appContext = context;
        }
        if (instance == null || instance.owner != appContext) {
            instance = new ConsentSdkProvider(appContext);
        }
        return instance;
    }

    public ConsentManager getConsentManager() {
        return consentManager;
    }

    public FormLoader getFormLoader() {
        return formLoader;
    }

    private int readStatus() {
        return prefs.getInt(KEY_STATUS, STATUS_UNKNOWN);
    }

    private void writeStatus(int status) {
        prefs.edit().putInt(KEY_STATUS, status).commit();
    }

    private class Manager implements ConsentManager {
        private boolean formAvailable = false;

        @Override
        public int getConsentStatus() {
            return readStatus();
        }

        @Override
        public boolean isFormAvailable() {
            return formAvailable;
        }

        /**
         * With no status stored (first request, or after reset) consent is required; a stored
         * status is kept. A form is available either way, so it can be shown again.
         */
        @Override
        public void requestConsent(Activity activity, ConsentRequest consentRequest,
                DismissListener dismissListener, ErrorListener errorListener) {
            if (readStatus() == STATUS_UNKNOWN) {
                writeStatus(STATUS_REQUIRED);
            }
            formAvailable = true;
            if (dismissListener != null) {
                dismissListener.onDismissed();
            }
        }

        @Override
        public void reset() {
            prefs.edit().remove(KEY_STATUS).commit();
            formAvailable = false;
        }
    }

    /** Hands out the consent form. */
    public class FormLoader {
        public void loadForm(ConsentForms.LoadListener loadListener, ConsentForms.ErrorListener errorListener) {
            if (loadListener != null) {
                loadListener.onLoaded(new Form());
            }
        }
    }

    private class Form implements ConsentLoader {
        /**
         * The user "agrees" at once: consent is recorded as obtained and the form's dismissal is
         * reported as onError(null), the way BaseAdActivity expects it.
         */
        @Override
        public void load(Activity activity, ErrorListener errorListener) {
            writeStatus(STATUS_OBTAINED);
            if (errorListener != null) {
                errorListener.onError(null);
            }
        }
    }
}
