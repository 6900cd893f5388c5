/*
 * Stand-in for the ad service's interstitial, not the real SDK: no network and nothing drawn. A
 * load completes later on the main looper and reports to the listener's onAdLoaded, or, while a
 * test has set offline, to onAdFailedToLoad; show() only records the show in shows and reports
 * the ad closed through the listener's onAdClosed.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class InterstitialAd {

  /** How many interstitials have been shown in this process. */
  public static int shows;

  /** Set by a test: loads fail as they would with no network. */
  public static boolean offline;

  private AdListener listener;
  private boolean loaded;

  public InterstitialAd(Context context) {
  }

  public void setAdUnitId(String adUnitId) {
  }

  public void setAdListener(AdListener listener) {
    this.listener = listener;
  }

  public void loadAd(AdRequest request) {
    new Handler(Looper.getMainLooper()).post(new Runnable() {
      public void run() {
        if (offline) {
          if (listener != null) {
            listener.onAdFailedToLoad(2);
          }
          return;
        }
        loaded = true;
        if (listener != null) {
          listener.onAdLoaded();
        }
      }
    });
  }

  /** Whether an ad is loaded and ready to show. */
  public boolean isLoaded() {
    return loaded;
  }

  /** Shows the ad; here the show is only counted, and the ad is closed at once. */
  public void show() {
    loaded = false;
    shows++;
    if (listener != null) {
      listener.onAdClosed();
    }
  }

}
