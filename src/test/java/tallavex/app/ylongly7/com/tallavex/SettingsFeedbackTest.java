/*
 * Drives the app under Robolectric: one test picks the pack sort order in settings and checks the
 * main list follows it, and the others submit feedback and check the toasts and the backend's
 * request log. Each feedback test sets the feedback field before calling send, and settle runs the
 * pending work before every check.
 */
package tallavex.app.ylongly7.com.tallavex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import utils.UtilStaticMethod;

@RunWith(RobolectricTestRunner.class)
public class SettingsFeedbackTest extends AppTestSupport {

    @Test
    public void sortOrderSetInSettingsOrdersMainListAndFeedbackEntryOpensFeedback() throws Exception {
        saveDownloadedPack("cats", "2026-01-01");
        saveDownloadedPack("dogs", "2026-02-01");
        // Only cats gets used time, so sorting by used time is what can move it ahead of dogs.
        ExpInfoHelper.getInstance(app).addUsedTime("cats.zip");
        ActivityController<MainActivity> mainController = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        MainActivity main = mainController.get();
        ListView packs = (ListView) main.findViewById(R.id.act_main_listview);
        // Rows 3 and 4 hold the two saved packs, and before any sort choice dogs comes first.
        assertEquals(Arrays.asList("dogs", "cats"), rowNames(packs).subList(3, 5));

        ((RelativeLayout) main.findViewById(R.id.act_base_titlerightcontainer)).getChildAt(0).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SetActivity.class.getName(), next.getComponent().getClassName());
        // Main is paused now and resumed after the choice, as a return from settings would do, and
        // the new order is checked only after that resume.
        mainController.pause();
        SetActivity set = Robolectric.buildActivity(SetActivity.class, next).setup().get();
        ListView settings = set.getListView();
        clickRow(settings, 0);
        AlertDialog choices = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Entry 1 of the sort choices is the one stored as usedtime, as the assertion below
        // checks.
        clickRow(choices.getListView(), 1);
        // ListPreference closes its dialog through a post on the dialog's decor view, which the
        // host doesn't run; closing it here applies the choice as that post would.
        choices.dismiss();
        settle();
        assertEquals("usedtime", PreferenceManager.getDefaultSharedPreferences(app).getString("sortby", null));

        mainController.resume();
        settle();
        assertEquals(Arrays.asList("cats", "dogs"), rowNames(packs).subList(3, 5));

        // Row 1 of settings is the feedback entry.
        clickRow(settings, 1);
        assertEquals(FeedBackActivity.class.getName(), shadowOf(set).getNextStartedActivity().getComponent().getClassName());
    }

    private FeedBackActivity feedback;

    /**
     * The contact text never changes, so the tests vary only the content.
     */
    private void send(String content) throws Exception {
        ((EditText) feedback.findViewById(R.id.act_fb_edt_content)).setText(content);
        ((EditText) feedback.findViewById(R.id.act_fb_edt_contant)).setText("qq 12345");
        feedback.findViewById(R.id.act_fb_btn).performClick();
        settle();
    }

    @Test
    public void feedbackIsSentOnceWithItsFieldsThenWaitsTwoHours() throws Exception {
        startBackend("");
        feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();

        // Empty content is refused with a toast, and the single logged request below shows that it
        // never reached the backend.
        send("");
        assertEquals(feedback.getString(R.string.feedbackcannotnull), ShadowToast.getTextOfLatestToast());
        send("很好用 & nice");
        assertEquals(feedback.getString(R.string.feedbackok), ShadowToast.getTextOfLatestToast());
        // A send made right after a success is held back by the wait, so it logs nothing.
        send("again");
        assertEquals(feedback.getString(R.string.havejustfeedback), ShadowToast.getTextOfLatestToast());

        List<String> got = requests();
        assertEquals(1, got.size());
        // The backend logs the kind, then the decoded query fields in order. The content keeps its
        // & only because the app encodes it; a raw & would split it into a content of 很好用 and an
        // extra field.
        assertEquals("feedback {pkg=" + feedback.getPackageName() + ", date=" + UtilStaticMethod.getCurentDate()
                + ", content=很好用 & nice, contact=qq 12345, appname=" + feedback.getString(R.string.app_name) + ", sn=null}", got.get(0));
    }

    @Test
    public void feedbackWithBackendDownSaysNeterrorAndStartsNoWait() throws Exception {
        feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        send("hello");
        // With no backend running the send fails, and lastfeedback staying 0 shows that no wait
        // was started, so the retry below is let through.
        assertEquals(feedback.getString(R.string.neterror), ShadowToast.getTextOfLatestToast());
        assertEquals(0, PreferenceManager.getDefaultSharedPreferences(feedback).getLong("lastfeedback", 0));

        startBackend("");
        send("hello");
        assertEquals(feedback.getString(R.string.feedbackok), ShadowToast.getTextOfLatestToast());
        // The failed attempt logged nothing, so the retry is the first request.
        assertTrue(requests().get(0).contains("content=hello"));
    }
}
