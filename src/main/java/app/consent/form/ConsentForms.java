/*
 * Static entry points for the consent flow: each call resolves ConsentSdkProvider.getInstance for
 * the given context, then either returns its consent manager or has its form loader load a form,
 * reporting through LoadListener or ErrorListener.
 */
package app.consent.form;

import android.content.Context;

import androidx.annotation.RecentlyNonNull;

import app.consent.internal.ConsentSdkProvider;

public final class ConsentForms {
    @RecentlyNonNull
    public static ConsentManager getConsentManager(@RecentlyNonNull Context context) {
        return ConsentSdkProvider.getInstance(context).getConsentManager();
    }

    public static void loadForm(@RecentlyNonNull Context context, @RecentlyNonNull LoadListener loadListener, @RecentlyNonNull ErrorListener errorListener) {
        ConsentSdkProvider.getInstance(context).getFormLoader().loadForm(loadListener, errorListener);
    }

    public interface ErrorListener {
        void onError(@RecentlyNonNull FormError formError);
    }

    public interface LoadListener {
        void onLoaded(@RecentlyNonNull ConsentLoader consentLoader);
    }
}
