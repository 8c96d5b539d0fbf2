package tallavex.app.ylongly7.com.tallavex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import utils.UtilStaticMethod;

@RunWith(RobolectricTestRunner.class)
public class OnLineActivityTest extends AppTestSupport {
    private ActivityController<MainActivity> mainController;
    private OnLineActivity online;
    private ListView catalog;
    private ViewGroup content;

    /** From the main screen's "down" row to the catalog, as a user gets there. */
    private void openCatalog() throws Exception {
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        MainActivity main = mainController.get();
        ListView packs = (ListView) main.findViewById(R.id.act_main_listview);
        clickRow(packs, packs.getAdapter().getCount() - 1);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(OnLineActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<OnLineActivity> controller = Robolectric.buildActivity(OnLineActivity.class, next).create();
        online = controller.get();
        content = (ViewGroup) online.findViewById(R.id.act_base_viewcontainer);
        catalog = (ListView) content.getChildAt(0);
        // The wait view covers the list until the catalog is there.
        assertEquals(2, content.getChildCount());
        assertNotNull(find((ViewGroup) content.getChildAt(1), ProgressBar.class));
        controller.start().resume().visible();
    }

    private View row(int position) {
        return catalog.getAdapter().getView(position, null, catalog);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void catalogListsTheBackendsPacksAfterTheWaitView() throws Exception {
        startBackend("");
        saveDownloadedPack("dogs", "2026-01-01");
        openCatalog();
        settle();
        assertEquals(1, content.getChildCount());
        assertEquals(2, catalog.getAdapter().getCount());
        View cats = row(0);
        assertEquals("cats", text(cats, R.id.li_olexp_text1));
        assertEquals("3" + online.getString(R.string.zhang) + " " + UtilStaticMethod.getCurentDate(), text(cats, R.id.li_olexp_text2));
        Button download = (Button) cats.findViewById(R.id.li_olexp_btn);
        assertEquals(online.getString(R.string.btn_text_download), download.getText().toString());
        assertTrue(download.isEnabled());
        ImageView thumb = (ImageView) cats.findViewById(R.id.li_olexp_img);
        assertEquals(R.drawable.load1, shadowOf(thumb.getDrawable()).getCreatedFromResId());
        waitUntil(() -> thumb.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) thumb.getDrawable()).getBitmap().getWidth() == 64);

        Button saved = (Button) row(1).findViewById(R.id.li_olexp_btn);
        assertEquals(online.getString(R.string.btn_text_hasdownload), saved.getText().toString());
        assertFalse(saved.isEnabled());
        // A recycled row takes the state of the pack it now shows.
        View recycled = catalog.getAdapter().getView(0, row(1), catalog);
        assertTrue(recycled.findViewById(R.id.li_olexp_btn).isEnabled());
    }

    @Test
    public void catalogWithBackendDownIsEmptyAndTheWaitViewGoes() throws Exception {
        openCatalog();
        settle();
        assertEquals(0, catalog.getAdapter().getCount());
        assertEquals(1, content.getChildCount());
    }

    @Test
    public void downloadSavesZipThumbnailAndRowThenMainListsIt() throws Exception {
        startBackend("");
        openCatalog();
        settle();
        Button button = (Button) row(0).findViewById(R.id.li_olexp_btn);
        button.performClick();
        File dir = new File(FileHelper.getFileSavedDir());
        waitUntil(() -> !button.isEnabled() && new File(dir, "cats.png").length() > 0
                && ExpInfoHelper.getInstance(app).existExp("cats.zip"));

        assertEquals(online.getString(R.string.btn_text_hasdownload), button.getText().toString());
        assertTrue(new File(dir, "cats.zip").length() > 0);
        assertEquals("\"cats\"" + online.getString(R.string.downsuccess), ShadowToast.getTextOfLatestToast());

        mainController.pause().resume();
        settle();
        assertEquals("cats", rowNames((ListView) mainController.get().findViewById(R.id.act_main_listview)).get(3));
    }

    @Test
    public void failedDownloadPutsTheButtonBackAndToastsDownfail() throws Exception {
        startBackend("");
        openCatalog();
        settle();
        new File(backendDir, "packs/cats.zip").delete();
        Button button = (Button) row(0).findViewById(R.id.li_olexp_btn);
        button.performClick();
        waitUntil(() -> ("\"cats\"" + online.getString(R.string.downfail)).equals(ShadowToast.getTextOfLatestToast()));

        waitUntil(() -> button.getText().toString().equals(online.getString(R.string.btn_text_download)));
        assertTrue(button.isEnabled());
        assertFalse(ExpInfoHelper.getInstance(app).existExp("cats.zip"));
    }
}
