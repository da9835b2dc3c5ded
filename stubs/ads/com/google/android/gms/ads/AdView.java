// Stand-in for Google Mobile Ads' banner AdView: no network, draws nothing; keeps the last request.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    private AdRequest request;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        this.request = request;
    }

    /** The last request loaded, for tests. */
    public AdRequest getAdRequest() {
        return request;
    }
}
