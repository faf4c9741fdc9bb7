package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK's AdListener, which no registry here serves. Ad services
 * are not rebuilt: with no ad service, no ad ever loads and onAdLoaded is never called.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }
}
