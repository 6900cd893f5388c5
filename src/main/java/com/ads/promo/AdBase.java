package com.ads.promo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Holds one interstitial and the bound activity. attach must run before any other method, because
 * every path here uses that activity.
 */
public abstract class AdBase {

  // Store base url
  private final String storeUrl = "https://play.google.com/store/apps/developer?id=";

  /* Interstitial ads */
  InterstitialAd interstitial;

  /* Common */
  private Activity activity;

  /**
   * Replaces any earlier interstitial with a fresh one and starts loading it. In listenerMode 1
   * the listener's onAdLoaded shows it; in mode 2 it does not.
   */
  void loadInterstitial(int listenerMode) {
    // Interstitial ad. Init the ad and add the listener for the ad being loaded
    interstitial = new InterstitialAd(activity);
    interstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
    AdRequest adRequest = new AdRequest.Builder().build();
    interstitial.loadAd(adRequest);
    interstitial.setAdListener(new InterstitialListener(this, listenerMode));
  }

  /**
  * Binds the activity and starts loading an interstitial.
  */
  public final void attach(
  		android.app.Activity act,				    
  		int listenerMode) {
    // The activity must be bound before loading, because the interstitial is built from it.
    activity = act;
    loadInterstitial(listenerMode);    
  }

  /**
   * Routes openStore through the bound activity's UI thread.
   */
  public final void openStoreOnUiThread() {
    activity.runOnUiThread(new OpenStoreRunnable(this));
  }

  public final void openStore() {
    // The developer id is appended to the base URL as it stands, with no URL encoding.
    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(storeUrl
        + "SAMPLE STUDIO"));
    activity.startActivity(i);
  }

  // ////////////////////// Interstitial ads ////////////////////////////////////

  public final void showInterstitial() {
    // The ad is shown only when an interstitial exists and is loaded. A new load starts only
    // when none exists, so an existing one that is not ready is left alone.
    if ((interstitial != null) && (interstitial.isLoaded())) {
      interstitial.show();
    } else {
      // Try again
      if (interstitial == null) {
        loadInterstitial(2);
      }
    }
  }

  // /////////////////////  Exit Dialog ///////////////////////////////////////
  public final void showExitDialog() {
    // build and show the exit confirmation dialog
    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    builder.setTitle("Confirm");
    builder.setMessage("You sure you want to exit?");
    builder.setPositiveButton("Exit", new ExitClickListener(this));
    builder.setNeutralButton("Cancel", new CancelClickListener(this));
    builder.setNegativeButton("More", new MoreClickListener(this));
    // Back and outside touches do not close the dialog, so the user must pick one of the three
    // buttons.
    builder.setCancelable(false);
    builder.show();
  }

}
