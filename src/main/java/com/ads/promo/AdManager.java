/*
 * Static front end for the ads: initialize and the post methods run their work on the stored
 * activity's UI thread, so setActivity must come first and initialize before any show.
 */
package com.ads.promo;

import android.app.Activity;

public final class AdManager extends AdBase { 
	
  static AdManager instance = null;
  static Activity activity = null;
  
  public static void setActivity(Activity act) {
    activity = act;       
  }
  
  public static void initialize(String key) {    
    activity.runOnUiThread(new InitAdRunnable(key));    
  }
  
  public static void postShowInterstitial() {
    activity.runOnUiThread(new ShowInterstitialRunnable());    
  }
  
  public static void postShowExitDialog() {
    activity.runOnUiThread(new ShowExitDialogRunnable());    
  }

}
