/*
 * Android Handler that acts only on message code 3, asking AdManager to post an interstitial;
 * every message then has what set to 0 before the base handleMessage runs.
 */
package com.prinerix.game;

import android.os.Handler;
import android.os.Message;
import com.ads.promo.AdManager;

final class ShooterHandler extends Handler {

    final PrineRixAcitivity activity;

    ShooterHandler(final PrineRixAcitivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(final Message message) {
        switch (message.what) {
            case 3:
                AdManager.postShowInterstitial();
                break;
        }
        message.what = 0;
        super.handleMessage(message);
    }
}
