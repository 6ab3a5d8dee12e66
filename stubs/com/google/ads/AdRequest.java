/*
 * STAND-IN (stubs/): replaces com.google.ads.AdRequest of the old AdMob SDK, which is not served.
 * Only what the app calls: FileManagerMain does `new AdRequest()` and hands it to AdView.loadAd.
 * There is no ad network here, so a request carries nothing and is never sent anywhere.
 */
package com.google.ads;

public class AdRequest {

    public AdRequest() {
    }
}
