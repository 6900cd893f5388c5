/*
 * Handler for the exit dialog's Exit button: ends the whole process at once with status 0.
 */
package com.ads.promo;

import android.content.DialogInterface;

final class ExitClickListener implements DialogInterface.OnClickListener {
    
  final AdBase owner;

  ExitClickListener(AdBase owner) {
    this.owner = owner;
  }

  public final void onClick(DialogInterface arg0, int arg1) {            
    System.exit(0);
  }
}
