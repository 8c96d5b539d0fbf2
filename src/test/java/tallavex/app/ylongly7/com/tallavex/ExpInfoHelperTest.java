/*
 * Tests ExpInfoHelper's pack records against a real database: lookup by zip name, refusing a
 * second row for the same zip, deleting only downloaded files, and inserts that still land when
 * other calls run first.
 */
package tallavex.app.ylongly7.com.tallavex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class ExpInfoHelperTest extends AppTestSupport {

    @Test
    public void storedPacksAreFoundByFileNameKeptOnceAndOnlyTheyAreDeleted() throws Exception {
        saveDownloadedPack("dogs", "2026-01-01");
        ExpInfoHelper helper = ExpInfoHelper.getInstance(app);

        List<ExpDate> found = helper.getExpInfoByFname("dogs.zip");
        assertEquals(1, found.size());
        // The row keeps the thumbnail name given when the pack was saved.
        assertEquals("dogs.png", found.get(0).thumbfilename);

        final boolean[] added = {false};
        helper.addAExpInfo("dogs again", "dogs.zip", "dogs.png", "", "2026-03-01", () -> added[0] = true);
        // Inserts run one after another: once cats is in, a second dogs row would be too.
        saveDownloadedPack("cats", "2026-03-01");
        // The duplicate's callback never ran, so a repeated zip name is not inserted.
        assertFalse(added[0]);
        // The refused insert adds nothing to the five rows listed.
        assertEquals(5, helper.getAllExp("date").size());

        File builtInCopy = new File(FileHelper.getFileSavedDir(), "jgz.zip");
        // A file named like the built-in jgz pack sits in the saved dir; deleting jgz's record
        // must leave it.
        Files.write(builtInCopy.toPath(), new byte[]{1});
        helper.delectARecord("jgz.zip", "jgz.jpg");
        assertTrue(builtInCopy.exists());
        // Deleting a downloaded pack removes both its record and its zip from the saved dir.
        helper.delectARecord("dogs.zip", "dogs.png");
        assertFalse(helper.existExp("dogs.zip"));
        assertFalse(new File(FileHelper.getFileSavedDir(), "dogs.zip").exists());
    }

    @Test
    public void anInsertStillPendingWhenPacksAreListedOrUsedIsKept() throws Exception {
        List<Runnable> pending = new ArrayList<>();
        // Holds each AsyncTask's work in pending instead of running it, so the insert is still
        // waiting when the other calls run.
        ShadowPausedAsyncTask.overrideExecutor(pending::add);
        ExpInfoHelper helper = ExpInfoHelper.getInstance(app);
        helper.addAExpInfo("dogs", "dogs.zip", "dogs.png", "", "2026-01-01", () -> { });

        helper.getAllExp("date");
        helper.addUsedTime("jgz.zip");
        // Runs the held insert last; the row must appear even though listing and addUsedTime went
        // first.
        pending.get(0).run();
        assertTrue(helper.existExp("dogs.zip"));
    }
}
