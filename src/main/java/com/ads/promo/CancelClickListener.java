/*
 * Handler for the exit dialog's Cancel button: cancels and then dismisses the dialog, leaving the
 * app running.
 */
package com.ads.promo;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
 
  final AdBase owner;
  CancelClickListener(AdBase owner) {
    this.owner = owner;
  }

  public final void onClick(DialogInterface dialog, int which) {
    dialog.cancel();
    dialog.dismiss();
  }

}
