// Stand-in for the Facebook Audience Network SDK (not the real SDK): the AdChoices mark, shown as
// a small "Ad" label.
package com.facebook.ads;

import android.content.Context;
import android.widget.TextView;

public class AdChoicesView extends TextView {

    public AdChoicesView(Context context, NativeAd nativeAd, boolean expandable) {
        super(context);
        setText("Ad");
        setTextSize(10);
    }
}
