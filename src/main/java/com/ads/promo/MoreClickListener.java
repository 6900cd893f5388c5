/*
 * Handler for the exit dialog's More button: asks the owner to open the developer's store page on
 * the UI thread.
 */
package com.ads.promo;

import android.content.DialogInterface;

final class MoreClickListener implements DialogInterface.OnClickListener {

  final AdBase owner;
  
  MoreClickListener(AdBase owner) {
    this.owner = owner;
  }

  public final void onClick(DialogInterface dialog, int which) {    
    owner.openStoreOnUiThread(); 
  }

}
