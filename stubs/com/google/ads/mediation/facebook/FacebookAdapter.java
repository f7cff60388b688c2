/** Stand-in for the Facebook mediation adapter of Google Mobile Ads: only names whose extras a request carries. */
package com.google.ads.mediation.facebook;

public class FacebookAdapter {
}
