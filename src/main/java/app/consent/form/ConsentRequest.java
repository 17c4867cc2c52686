/*
 * Immutable consent request parameters copied from its Builder: a child-directed flag, optional
 * debug settings and an optional debug key.
 */
package app.consent.form;

import androidx.annotation.RecentlyNonNull;
import androidx.annotation.RecentlyNullable;

public class ConsentRequest {
    private final String debugKey;

    private final ConsentInfo consentInfo;

    private final boolean tagForChildren;

    ConsentRequest(Builder builder) {
        this.tagForChildren = builder.tagForChildren;
        this.debugKey = builder.debugKey;
        this.consentInfo = builder.consentInfo;
    }

    @RecentlyNullable
    public ConsentInfo getConsentInfo() {
        return this.consentInfo;
    }

    public boolean isTagForChildren() {
        return this.tagForChildren;
    }

    @RecentlyNullable
    public final String getDebugKey() {
        return this.debugKey;
    }

    /**
     * Only the child-directed flag has a setter, so requests built here leave consentInfo and
     * debugKey null, which matches the nullable getters.
     */
    public static final class Builder {
        private ConsentInfo consentInfo;
        private String debugKey;
        private boolean tagForChildren;

        @RecentlyNonNull
        public ConsentRequest build() {
            return new ConsentRequest(this);
        }

        @RecentlyNonNull
        public Builder setTagForChildren(boolean tagForChildren) {
            this.tagForChildren = tagForChildren;
            return this;
        }
    }
}
