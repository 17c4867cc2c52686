// Stand-in for the ad SDK's RequestConfiguration, as AdMobManager.configure uses it: the values set
// through the builder (two tag values, content rating, test devices), copied back by toBuilder().
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.List;

public class RequestConfiguration {
    private final int childDirectedTag;
    private final int underAgeTag;
    private final String maxAdContentRating;
    private final List<String> testDeviceIds;

    private RequestConfiguration(Builder builder) {
        this.childDirectedTag = builder.childDirectedTag;
        this.underAgeTag = builder.underAgeTag;
        this.maxAdContentRating = builder.maxAdContentRating;
        this.testDeviceIds = new ArrayList<String>(builder.testDeviceIds);
    }

    public Builder toBuilder() {
        Builder builder = new Builder();
        builder.childDirectedTag = childDirectedTag;
        builder.underAgeTag = underAgeTag;
        builder.maxAdContentRating = maxAdContentRating;
        builder.testDeviceIds = new ArrayList<String>(testDeviceIds);
        return builder;
    }

    public static class Builder {
        // -1 means not set.
        private int childDirectedTag = -1;
        private int underAgeTag = -1;
        private String maxAdContentRating = null;
        private List<String> testDeviceIds = new ArrayList<String>();

        /** 1 or 0. */
        public Builder setTagForChildDirectedTreatment(int value) {
            this.childDirectedTag = value;
            return this;
        }

        /** 1 or 0. */
        public Builder setTagForUnderAgeOfConsent(int value) {
            this.underAgeTag = value;
            return this;
        }

        public Builder setMaxAdContentRating(String rating) {
            this.maxAdContentRating = rating;
            return this;
        }

        public Builder setTestDeviceIds(List<String> ids) {
            this.testDeviceIds = ids == null ? new ArrayList<String>() : new ArrayList<String>(ids);
            return this;
        }

        public RequestConfiguration build() {
            return new RequestConfiguration(this);
        }
    }
}
