/*
 * Shows Baidu banner and interstitial ads inside a host activity and pings a start-up URL.
 * Building an instance fires a background GET to the appstarturl resource with the package name
 * attached, and the reply is ignored. showAd2 and showAD fill a caller-chosen LinearLayout with a
 * banner. showAd2 also toggles the adcont panel and its close button, while showAD first asks
 * ValueGetter whether ads are on. showCPADasync loads an interstitial and has a worker thread poll
 * until it is ready, then hands display back to the calling thread through a Handler.
 */
package tallavex.app.ylongly7.com.tallavex;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;
import com.baidu.mobads.InterstitialAd;
import com.baidu.mobads.InterstitialAdListener;

import java.io.IOException;

import org.json.JSONObject;
import org.jsoup.Jsoup;

import utils.AsynkCall;

public class AD {

    /**
     * Interstitial built by showCPADasync. It is shared with the polling thread and with the
     * Handler that displays it.
     */
    private InterstitialAd interstitialad;
    private static AD ins;
    private String wapsid;
    private float p_baidu;
    private float p_ad;
    private String baiduid;
    private int ratiowaps = 0;
    private int ratiobaidu = 10;
    /**
     * Activity from getInstance. Every view lookup and resource read goes through it, so for
     * showAd2 its layout must contain adcont and act_base_adclose.
     */
    private Activity context;

    /**
     * Sends the start-up ping on a background thread. The page content is discarded, and a network
     * failure only prints the stack trace.
     */
    private AD(Activity ct) {
        context = ct;
        AsynkCall.Execute(new AsynkCall.Call() {
            @Override
            public void predo() {

            }

            @Override
            public void background() {
                String url = context.getString(R.string.appstarturl) + "?pkg=" + context.getPackageName();
                try {
                    Jsoup.connect(url).get();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void afterdo() {

            }
        });
    }

    public interface OnAdListener {
        void onShow();
    }

    /**
     * Builds a new AD for the given activity on every call and replaces the stored instance, so
     * each call also sends another start-up ping.
     */
    public static AD getInstance(Activity ct) {
        ins = new AD(ct);
        return ins;
    }


    /**
     * Shows a banner in the layout adlytid inside the adcont panel. The close button hides the
     * panel and appears only once the banner reports onAdShow. A failed load hides the panel at
     * once. The app id and secret both come from the baiduid resource.
     */
    public void showAd2(int adlytid) {
        String baiduid = context.getResources().getString(R.string.baiduid);
        AdView.setAppSid(context, baiduid);
        AdView.setAppSec(context, baiduid);

        context.findViewById(R.id.adcont).setVisibility(View.VISIBLE);
        final Button btn = (Button) context.findViewById(R.id.act_base_adclose);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeAD();
            }
        });


        AdView adv = new AdView(context, context.getString(R.string.baidubannerid));
        adv.setListener(new AdViewListener() {
            @Override
            public void onAdReady(AdView adView) {

            }

            @Override
            public void onAdShow(JSONObject jsonObject) {
                btn.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdClick(JSONObject jsonObject) {

            }

            @Override
            public void onAdFailed(String s) {
                closeAD();
            }

            @Override
            public void onAdSwitch() {

            }
        });
        // Clearing the container first means a repeated call leaves a single banner in it.
        LinearLayout container = (LinearLayout) context.findViewById(adlytid);
        container.removeAllViews();
        container.addView(adv);
    }

    /**
     * Hides the whole adcont panel, so the banner and close button inside it disappear too.
     */
    public void closeAD() {
        context.findViewById(R.id.adcont).setVisibility(View.GONE);
    }

    /**
     * Looks up isshowad and baiduadid through ValueGetter, with the defaults true and the baiduid
     * resource. The banner app id is set from the second value. The banner is added unless the
     * first value is exactly false. OnFailed does nothing, so a failed lookup shows no banner.
     */
    public void showAD(final int adlytid) {
        InterstitialAd.setAppSec(context, context.getResources().getString(R.string.baiduid));
        InterstitialAd.setAppSid(context, context.getResources().getString(R.string.baiduid));
        final String baiduid = context.getResources().getString(R.string.baiduid);
        ValueGetter.getInstance(context).getValue(new String[]{"isshowad", "baiduadid"},
                new String[]{"true", baiduid}, new ValueGetter.OnGetValueListener() {
                    @Override
                    public void OnValueGetted(String[] ret) {
                        AdView.setAppSid(context, ret[1]);
                        AdView.setAppSec(context, ret[1]);
                        // Any value other than the string false, including the default true, shows
                        // the banner.
                        if (!ret[0].equals("false")) {
                            AdView adv = new AdView(context, context.getString(R.string.baidubannerid));
                            LinearLayout container = (LinearLayout) context.findViewById(adlytid);
                            container.removeAllViews();
                            container.addView(adv);
                        }
                    }

                    @Override
                    public void OnFailed(String[] defaultret) {

                    }

                    @Override
                    public void onWhichKey(String key, String value) {

                    }
                });
    }

    /**
     * Loads an interstitial and shows it once the SDK reports it ready, then calls
     * adListener.onShow when it is presented. Call this on a thread that has a Looper, normally
     * the main thread, because the Handler below binds to the calling thread's looper.
     */
    public void showCPADasync(final OnAdListener adListener) {
        InterstitialAd.setAppSec(context, context.getResources().getString(R.string.baiduid));
        InterstitialAd.setAppSid(context, context.getResources().getString(R.string.baiduid));
        interstitialad = new InterstitialAd(context, context.getString(R.string.baiducpid));
        interstitialad.loadAd();
        interstitialad.setListener(new InterstitialAdListener() {
            @Override
            public void onAdReady() {

            }

            @Override
            public void onAdPresent() {
                adListener.onShow();
            }

            @Override
            public void onAdFailed(String s) {

            }

            @Override
            public void onAdDismissed() {

            }

            @Override
            public void onAdClick(InterstitialAd interstitialAd) {

            }
        });
        // Runs on the calling thread's looper, so showAd happens there and not on the polling
        // thread.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Log.i("intersad", "called");
                interstitialad.showAd(context);
            }
        };
        // polls once a second, five times, for a loaded interstitial
        Runnable r = new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < 5; i++) {
                    try {
                        Thread.sleep(1000);
                        // Each poll that finds the ad ready posts its own message. An ad that is
                        // not ready within about five seconds is never shown by this call.
                        if (interstitialad.isAdReady())
                            handler.sendEmptyMessage(0);
                        Log.i("ADrun", "called");
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        Thread t = new Thread(r);
        t.start();
    }


}
