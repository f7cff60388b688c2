/** Stand-in for the mediation SDK's targeting data: keeps the last keyword list. */
package com.applovin.sdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppLovinTargetingData {
    private volatile List<String> keywords = Collections.emptyList();

    AppLovinTargetingData() {
    }

    /** Replaces the keywords with a copy of the list; null clears them. */
    public void setKeywords(List<String> keywords) {
        this.keywords = keywords == null
                ? Collections.emptyList() : Collections.unmodifiableList(new ArrayList<>(keywords));
    }

    public List<String> getKeywords() {
        return keywords;
    }
}
