/*
 * Checks the ad behaviour under Robolectric with the paused main looper: the banner frame stays
 * hidden until two seconds of looper time pass after launch, its close button hides it, the app
 * start ping reaches the backend, backend values switch the banner off, and the interstitial
 * reports to its listener.
 */
package tallavex.app.ylongly7.com.tallavex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.view.View;
import android.widget.LinearLayout;

import com.baidu.mobads.AdView;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdTest extends AppTestSupport {

    private MainActivity launchMain() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return main;
    }

    @Test
    public void bannerShowsTwoSecondsAfterResumeClosesAndPingsAppStart() throws Exception {
        startBackend("");
        MainActivity main = launchMain();
        View frame = main.findViewById(R.id.adcont);
        assertEquals(View.GONE, frame.getVisibility());

        // The main looper's clock only moves when told; advancing it two seconds runs the delayed
        // show.
        shadowMainLooper().idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, frame.getVisibility());
        assertTrue(((LinearLayout) main.findViewById(R.id.act_base_adview)).getChildAt(0) instanceof AdView);
        View close = main.findViewById(R.id.act_base_adclose);
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        assertEquals(View.GONE, frame.getVisibility());
        settle();
        // The request log holds just the app start ping with the package name; showing and closing
        // the banner add no request.
        assertEquals(Arrays.asList("appstart {pkg=" + main.getPackageName() + "}"), requests());

        // A second screen shows its own banner after the same delay, even though the banner was
        // closed on the main screen.
        OnLineActivity online = Robolectric.buildActivity(OnLineActivity.class).setup().get();
        shadowMainLooper().idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, online.findViewById(R.id.adcont).getVisibility());
    }

    @Test
    public void remoteSwitchShowsBannerWithDefaultsAndHidesItOnFalse() throws Exception {
        // No backend is running here, so showAD falls back to its defaults and still adds an
        // AdView.
        MainActivity main = launchMain();
        LinearLayout container = (LinearLayout) main.findViewById(R.id.act_base_adview);

        AD.getInstance(main).showAD(R.id.act_base_adview);
        settle();
        assertTrue(container.getChildAt(0) instanceof AdView);

        container.removeAllViews();
        // With isshowad=false from the backend the container gets no child.
        startBackend("isshowad=false\nbaiduadid=remote-id\n");
        AD.getInstance(main).showAD(R.id.act_base_adview);
        settle();
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void interstitialLoadsShowsAndTellsTheListener() throws Exception {
        MainActivity main = launchMain();
        final boolean[] shown = {false};
        AD.getInstance(main).showCPADasync(() -> shown[0] = true);
        // The interstitial loads off the main thread, so waitUntil keeps idling the looper until
        // the listener has run.
        waitUntil(() -> shown[0]);
    }
}
