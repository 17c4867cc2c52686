/*
 * Error code and message handed to the consent flow's error listeners.
 */
package app.consent.form;

import androidx.annotation.RecentlyNonNull;

public class FormError {
    private final int code;
    private final String message;

    public FormError(int errorCode, @RecentlyNonNull String message) {
        this.code = errorCode;
        this.message = message;
    }
}
