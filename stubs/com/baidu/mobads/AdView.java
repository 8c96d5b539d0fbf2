/*
 * Stand-in for the ad SDK's banner view (the ad service is not rebuilt): a plain orange strip
 * labelled "AD" that tells its listener it was shown once it is attached to a window.
 */
package com.baidu.mobads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import org.json.JSONObject;

public class AdView extends TextView {
    private AdViewListener listener;

    public AdView(Context context, String adPlaceId) {
        super(context);
        setText("AD");
        setGravity(Gravity.CENTER);
        setTextColor(Color.BLACK);
        setBackgroundColor(0xFFFFCC80);
        setMinHeight((int) (50 * context.getResources().getDisplayMetrics().density));
    }

    /** The stand-in serves every app id. */
    public static void setAppSid(Context context, String appSid) {
    }

    /** The stand-in serves every app id. */
    public static void setAppSec(Context context, String appSec) {
    }

    public void setListener(AdViewListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only onAdShow ever fires here, with an empty object on each attach, while the SDK also
        // reports ready, failure and clicks.
        if (listener != null) {
            listener.onAdShow(new JSONObject());
        }
    }
}
