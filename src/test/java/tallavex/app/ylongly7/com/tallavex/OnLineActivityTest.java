/*
 * Tests the online catalog screen, reached from MainActivity's last row: it shows a wait view over
 * an empty list, loads the pack list from the backend on DEFAULT_PORT, and removes the wait view
 * whether or not loading worked. Each row has a thumbnail loaded later, a name, a count and date
 * line, and a download button disabled for packs already saved; a download saves zip, thumbnail
 * and record so MainActivity lists the pack after resuming.
 */
package tallavex.app.ylongly7.com.tallavex;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import backend.BackendServer;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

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
        // The last row of the main list is the down row, which starts OnLineActivity.
        clickRow(packs, packs.getAdapter().getCount() - 1);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(OnLineActivity.class.getName(), next.getComponent().getClassName());
        // Only create runs here; with the main looper paused, nothing the catalog load posts back
        // can run yet, so the wait view is still in place.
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
        // Two packs come from the backend; the catalog still lists dogs even though it is already
        // saved.
        assertEquals(2, catalog.getAdapter().getCount());
        View cats = row(0);
        assertEquals("cats", text(cats, R.id.li_olexp_text1));
        // The second line is the sum, R.string.zhang, a space and today's date in getCurentDate's
        // format.
        assertEquals("3" + online.getString(R.string.zhang) + " " + UtilStaticMethod.getCurentDate(), text(cats, R.id.li_olexp_text2));
        Button download = (Button) cats.findViewById(R.id.li_olexp_btn);
        assertEquals(online.getString(R.string.btn_text_download), download.getText().toString());
        assertTrue(download.isEnabled());
        ImageView thumb = (ImageView) cats.findViewById(R.id.li_olexp_img);
        // The placeholder load1 shows first; the real thumbnail, 64 pixels wide, arrives
        // asynchronously.
        assertEquals(R.drawable.load1, shadowOf(thumb.getDrawable()).getCreatedFromResId());
        waitUntil(() -> thumb.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) thumb.getDrawable()).getBitmap().getWidth() == 64);

        Button saved = (Button) row(1).findViewById(R.id.li_olexp_btn);
        // dogs was saved before the catalog opened, so its button reads hasdownload and is
        // disabled.
        assertEquals(online.getString(R.string.btn_text_hasdownload), saved.getText().toString());
        assertFalse(saved.isEnabled());
        // A recycled row takes the state of the pack it now shows.
        View recycled = catalog.getAdapter().getView(0, row(1), catalog);
        assertTrue(recycled.findViewById(R.id.li_olexp_btn).isEnabled());
    }

    @Test
    public void catalogWithBackendDownIsEmptyAndTheWaitViewGoes() throws Exception {
        // No backend is started, so the catalog request fails.
        openCatalog();
        settle();
        assertEquals(0, catalog.getAdapter().getCount());
        // The wait view is gone even after the failed load.
        assertEquals(1, content.getChildCount());
    }

    @Test
    public void downloadSavesZipThumbnailAndRowThenMainListsIt() throws Exception {
        startBackend("");
        openCatalog();
        settle();
        File dir = new File(FileHelper.getFileSavedDir());
        // A row recycled for dogs while cats downloads keeps showing dogs.
        View recycled = row(0);
        // Starting the cats download and then rebinding the same view to position 1 checks that
        // the download's finish does not touch a row that now shows dogs.
        recycled.findViewById(R.id.li_olexp_btn).performClick();
        catalog.getAdapter().getView(1, recycled, catalog);
        waitUntil(() -> new File(dir, "cats.png").length() > 0 && ExpInfoHelper.getInstance(app).existExp("cats.zip"));
        // Runs anything the download posted after its files and record appeared.
        shadowMainLooper().idle();
        Button dogs = (Button) recycled.findViewById(R.id.li_olexp_btn);
        assertEquals(online.getString(R.string.btn_text_download), dogs.getText().toString());
        assertTrue(dogs.isEnabled());

        dogs.performClick();
        // Waits for the button to disable and both files and the record to exist, as the download
        // finishes on other threads.
        waitUntil(() -> !dogs.isEnabled() && new File(dir, "dogs.png").length() > 0
                && ExpInfoHelper.getInstance(app).existExp("dogs.zip"));
        assertEquals(online.getString(R.string.btn_text_hasdownload), dogs.getText().toString());
        assertTrue(new File(dir, "dogs.zip").length() > 0);
        // The success toast names the pack in quotes followed by downsuccess.
        assertEquals("\"dogs\"" + online.getString(R.string.downsuccess), ShadowToast.getTextOfLatestToast());

        mainController.pause().resume();
        settle();
        List<String> names = rowNames((ListView) mainController.get().findViewById(R.id.act_main_listview));
        // Both downloads sit at rows 3 and 4 after the built-in packs; a set comparison leaves
        // their order open.
        assertEquals(new HashSet<>(Arrays.asList("cats", "dogs")), new HashSet<>(names.subList(3, 5)));
    }

    @Test
    public void catalogStopsBeforeAnEntryWithANumberForAString() throws Exception {
        // The first entry is well-formed; the second differs in giving sum as a number.
        byte[] json = ("[{\"showname\":\"cats\",\"dirname\":\"cats\",\"sum\":\"3\",\"date\":\"2026-01-01\",\"thumbfilename\":\"cats.png\",\"zipfile\":\"cats.zip\"},"
                + "{\"showname\":\"dogs\",\"dirname\":\"dogs\",\"sum\":2,\"date\":\"2026-01-01\",\"thumbfilename\":\"dogs.png\",\"zipfile\":\"dogs.zip\"}]").getBytes(UTF_8);
        // A plain JDK HTTP server answers on the port the app calls, serving only the catalog
        // path.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", BackendServer.DEFAULT_PORT), 0);
        server.createContext("/exp/explist", exchange -> {
            exchange.getResponseHeaders().set("Content-Type", "text/plain");
            exchange.sendResponseHeaders(200, json.length);
            exchange.getResponseBody().write(json);
            exchange.close();
        });
        server.start();
        try {
            openCatalog();
            settle();
        } finally {
            // Stopped in finally so the port is free for later tests even when something above
            // fails.
            server.stop(0);
        }
        // Parsing keeps the entries read before the bad one, and the wait view still goes.
        assertEquals(1, catalog.getAdapter().getCount());
        assertEquals(1, content.getChildCount());
    }

    @Test
    public void failedDownloadPutsTheButtonBackAndToastsDownfail() throws Exception {
        startBackend("");
        openCatalog();
        settle();
        // Removing the zip after the catalog has loaded makes that pack's download fail.
        new File(backendDir, "packs/cats.zip").delete();
        Button button = (Button) row(0).findViewById(R.id.li_olexp_btn);
        button.performClick();
        waitUntil(() -> ("\"cats\"" + online.getString(R.string.downfail)).equals(ShadowToast.getTextOfLatestToast()));

        // The button reset may come after the toast, so it gets its own wait.
        waitUntil(() -> button.getText().toString().equals(online.getString(R.string.btn_text_download)));
        assertTrue(button.isEnabled());
        // A failed download leaves no record.
        assertFalse(ExpInfoHelper.getInstance(app).existExp("cats.zip"));
    }
}
