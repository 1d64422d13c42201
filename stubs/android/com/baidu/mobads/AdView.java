// Stand-in for the Baidu ad SDK's banner: an empty view that loads no ad.
package com.baidu.mobads;

import android.content.Context;
import android.widget.RelativeLayout;

public class AdView extends RelativeLayout {

    public AdView(Context context, String placeId) {
        super(context);
    }
}
