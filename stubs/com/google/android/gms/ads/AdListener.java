/*
 * Stand-in for the ad service's listener, not the real SDK: it has only the members that
 * InterstitialListener overrides, and each does nothing here.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

  public void onAdLoaded() {
  }

  public void onAdOpened() {
  }

  public void onAdClosed() {
  }

  public void onAdLeftApplication() {
  }

  public void onAdFailedToLoad(int errorCode) {
  }

}
