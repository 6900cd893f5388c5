/*
 * Runnable that shows the exit dialog on AdManager's shared instance, which must already exist.
 */
package com.ads.promo;

final class ShowExitDialogRunnable implements Runnable {
      
  ShowExitDialogRunnable() {
  }

  public final void run() {
    AdManager.instance.showExitDialog();
  }

}
