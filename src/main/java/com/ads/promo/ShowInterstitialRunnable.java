/*
 * Runnable that asks AdManager's shared instance, which must already exist, to show an
 * interstitial.
 */
package com.ads.promo;

final class ShowInterstitialRunnable implements Runnable {

  ShowInterstitialRunnable() {
  }

  public final void run() {    
    AdManager.instance.showInterstitial();    
  }

}
