package com.ads.promo;

import com.google.android.gms.ads.AdListener;

/**
 * Mode 1 shows the interstitial as soon as it has loaded. onAdClosed always reloads in mode 2,
 * which never shows it automatically.
 */
final class InterstitialListener extends AdListener {

  final AdBase owner;
  
  private final int mode;        
  
  InterstitialListener(AdBase owner, int mode) {
    this.owner = owner;
    this.mode = mode;
  }

  @Override
  public final void onAdLoaded() {        
  
    if(mode == 1) { // mode 1 shows the ad right away
      owner.interstitial.show();
    }
    
  }

  @Override
  public final void onAdFailedToLoad(int arg0) {
    // Drop the failed ad, so that the next show request loads a new one.
    owner.interstitial = null;
  }

  @Override
  public final void onAdOpened() {
    
  }

  @Override
  public final void onAdClosed() {
    // Load a new interstitial
    owner.loadInterstitial(2);
    
  }

  @Override
  public final void onAdLeftApplication() {
    
  }

}
