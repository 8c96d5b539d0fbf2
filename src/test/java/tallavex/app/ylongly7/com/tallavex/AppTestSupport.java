/*
 * Gives each Robolectric test a clean app and helpers to drive it: @Before clears three
 * singletons, startBackend runs BackendServer on a temporary folder, and @After stops it. settle
 * and waitUntil bridge the app's worker threads and Robolectric's paused main looper, and the
 * remaining helpers read list rows, zip entries and child views the way the app's own screens
 * produce them.
 */
package tallavex.app.ylongly7.com.tallavex;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.fail;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipInputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;

/** What the app's tests share: fresh singletons, the backend stand-in, and waiting for the app's threads. */
public abstract class AppTestSupport {
    static final File STUB_PACKS = new File("stubs/backend/packs");

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    BackendServer backend;
    File backendDir;
    Context app;

    @Before
    public void freshApp() throws Exception {
        // Each listed class keeps a static instance tied to an earlier test's application and
        // database; nulling it makes the next getInstance build a new one.
        for (Class<?> c : new Class<?>[]{ExpInfoHelper.class, OnlineDataHelper.class, ValueGetter.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopBackend() {
        if (backend != null) {
            // Stopping frees DEFAULT_PORT so the next test can start its own server there.
            backend.stop();
        }
    }

    /** Starts the backend stand-in on a folder holding the shipped packs and these values. */
    void startBackend(String values) throws IOException {
        // TemporaryFolder throws if the folder already exists, so this can run once per test; the
        // rule deletes it afterwards.
        backendDir = tmp.newFolder("backend");
        File packs = new File(backendDir, "packs");
        packs.mkdir();
        for (File f : STUB_PACKS.listFiles()) {
            Files.copy(f.toPath(), new File(packs, f.getName()).toPath());
        }
        Files.write(new File(backendDir, "values.properties").toPath(), values.getBytes(UTF_8));
        backend = new BackendServer(BackendServer.DEFAULT_PORT, backendDir);
        backend.start();
    }

    List<String> requests() throws IOException {
        File log = new File(backendDir, "requests.log");
        // With no request logged yet this gives an empty list instead of failing.
        return log.exists() ? Files.readAllLines(log.toPath(), UTF_8) : new ArrayList<String>();
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Polls every 20 ms; idling on each round runs whatever worker threads have posted to the
        // main looper since, which the paused looper would otherwise hold.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowMainLooper().idle();
            if (condition.getAsBoolean()) {
                return;
            }
        }
        fail("timed out");
    }

    /** Lets every AsynkCall finish its background step, then runs what they left on the main thread. */
    static void settle() throws InterruptedException {
        // Idling can run an afterdo that starts another AsynkCall, so the loop repeats until a
        // pass ends with none alive.
        do {
            while (asynkCallRunning()) {
                Thread.sleep(10);
            }
            shadowMainLooper().idle();
        } while (asynkCallRunning());
    }

    private static boolean asynkCallRunning() {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // Matches the thread name AsynkCall.Execute gives its workers; other background
            // threads are not waited for.
            if (t.getName().equals("AsynkCall") && t.isAlive()) {
                return true;
            }
        }
        return false;
    }

    /** A downloaded pack as the app keeps it: zip and thumbnail in the saved dir, its row in database.db. */
    void saveDownloadedPack(String name, String date) throws Exception {
        for (String type : new String[]{".zip", ".png"}) {
            Files.copy(new File(STUB_PACKS, name + type).toPath(), new File(FileHelper.getFileSavedDir(), name + type).toPath());
        }
        final boolean[] added = {false};
        ExpInfoHelper.getInstance(app).addAExpInfo(name, name + ".zip", name + ".png", "", date, () -> added[0] = true);
        // addAExpInfo finishes asynchronously and calls back; waiting keeps the row in place
        // before the test goes on.
        waitUntil(() -> added[0]);
    }

    /** The names on the list's rows, as its adapter shows them. */
    static List<String> rowNames(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter build a fresh row, so each name reflects only
            // that position.
            View row = list.getAdapter().getView(i, null, list);
            names.add(((TextView) row.findViewById(R.id.listitem_exp_tv)).getText().toString());
        }
        return names;
    }

    static void clickRow(ListView list, int position) {
        // A freshly built row is passed as the clicked view, with row id 0.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
    }

    /** The bytes of the index-th entry of a zip. */
    static byte[] entryBytes(InputStream zip, int index) throws IOException {
        try (ZipInputStream zis = new ZipInputStream(zip)) {
            // Every entry counts, directories included, matching how StaticMethod.entryOfIndex
            // counts.
            for (int i = 0; i < index; i++) {
                zis.getNextEntry();
            }
            zis.getNextEntry();
            return zis.readAllBytes();
        }
    }

    static <T extends View> T find(ViewGroup root, Class<T> type) {
        // Looks only at direct children and returns the first of the type, or null when none is.
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            if (type.isInstance(child)) {
                return type.cast(child);
            }
        }
        return null;
    }
}
