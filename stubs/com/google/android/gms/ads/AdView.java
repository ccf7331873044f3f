// Stand-in for Google Mobile Ads' banner AdView: a view that layouts hold and that draws a plain
// grey bar when visible; loadAd fetches nothing and reports a loaded banner.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    private AdListener adListener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.LTGRAY);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** Reports onAdLoaded, on the main thread after this call returns, to the listener set by then. */
    public void loadAd(AdRequest adRequest) {
        // No ad size or unit id is required here, unlike the SDK's AdView.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }
        });
    }
}
