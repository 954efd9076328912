// Stand-in for Google Mobile Ads (search.SearchAdRequest).
package com.google.android.gms.ads.search;

import java.util.HashSet;
import java.util.Set;

public final class SearchAdRequest {
    private final Set<String> testDevices;
    private final String query;

    private SearchAdRequest(Builder builder) {
        testDevices = new HashSet<String>(builder.testDevices);
        query = builder.query;
    }

    public static final class Builder {
        private final Set<String> testDevices = new HashSet<String>();
        private String query;

        public Builder addTestDevice(String deviceId) {
            testDevices.add(deviceId);
            return this;
        }

        public Builder setQuery(String query) {
            this.query = query;
            return this;
        }

        public SearchAdRequest build() {
            return new SearchAdRequest(this);
        }
    }
}
