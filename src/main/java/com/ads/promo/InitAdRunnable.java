package com.ads.promo;

final class InitAdRunnable implements Runnable {

  private final String key;
  private final int mode;
  
  InitAdRunnable(String key) {
    this.key = key;    
    // Mode 1 makes the first interstitial show as soon as the listener's onAdLoaded runs.
    this.mode = 1;    
  }

  public final void run() {
    // Create the shared instance and start loading an interstitial
    AdManager.instance = new AdManager();
    AdManager.instance.attach(AdManager.activity, mode);         
  }

}
