// Stand-in for Facebook Audience Network (com.facebook.ads.AdChoicesView): the AdChoices mark of a native ad, an empty View.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdChoicesView extends View {

    public AdChoicesView(Context context, NativeAd nativeAd, boolean expandable) {
        super(context);
    }
}
