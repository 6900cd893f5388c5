/*
 * Runnable that calls the owner's openStore, so it can be posted to the UI thread.
 */
package com.ads.promo;

final class OpenStoreRunnable implements Runnable {

  final AdBase owner;

  OpenStoreRunnable(AdBase owner) {    
    this.owner = owner;
  }

  public final void run() {
    owner.openStore();    
  }

}
