/*
 * Stand-in for the ad service's listener, not the real SDK: it has only the members that
 * InterstitialListener overrides, and each does nothing here.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

  /** The ad has loaded. */
  public void a() {
  }

  public void b() {
  }

  /** The ad was closed. */
  public void c() {
  }

  public void d() {
  }

  public void onAdFailedToLoad(int errorCode) {
  }

}
