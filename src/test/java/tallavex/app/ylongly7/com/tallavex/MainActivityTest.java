/*
 * Drives MainActivity through Robolectric: the pack list shows three built-in packs, then
 * downloaded packs, then a last "down" row; tapping a row fills the grid with that pack's
 * pictures, and tapping a cell opens a preview dialog whose buttons send or save the picture.
 * Expected bytes are read straight from the zips by entry index, so the tests check what the app
 * writes against the source.
 */
package tallavex.app.ylongly7.com.tallavex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTestSupport {
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private ListView list;
    private GridView grid;

    private void launch() throws Exception {
        // setup() runs create, start, resume and visible; settle then lets the pack list's
        // background load finish.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        settle();
        list = (ListView) main.findViewById(R.id.act_main_listview);
        grid = (GridView) main.findViewById(R.id.act_main_gridView);
    }

    private void openPack(int row) throws Exception {
        clickRow(list, row);
        settle();
    }

    /** Taps a grid cell and gives back the preview dialog it opens. */
    private Dialog preview(int cell) {
        // A fresh cell view is passed as the tapped view; the dialog comes from Robolectric's
        // record of the last one shown.
        grid.performItemClick(grid.getAdapter().getView(cell, null, grid), cell, 0);
        return ShadowDialog.getLatestDialog();
    }

    private byte[] assetEntry(String zip, int index) throws Exception {
        // Entry indexes count every zip entry, as entryBytes does.
        return entryBytes(main.getAssets().open(zip), index);
    }

    private byte[] savedEntry(String zip, int index) throws Exception {
        return entryBytes(new FileInputStream(new File(FileHelper.getFileSavedDir(), zip)), index);
    }

    @Test
    public void mainScreenShowsTitleBarAndBuiltInPacksThenTheDownRow() throws Exception {
        saveDownloadedPack("dogs", "2026-01-01");
        launch();

        assertEquals(main.getString(R.string.app_name), ((TextView) main.findViewById(R.id.act_base_title_tv)).getText().toString());
        ImageView set = (ImageView) ((RelativeLayout) main.findViewById(R.id.act_base_titlerightcontainer)).getChildAt(0);
        assertEquals(R.drawable.title_bar_set, shadowOf(set.getDrawable()).getCreatedFromResId());
        // Order: the three built-in packs, then the downloaded dogs, then the down row last.
        assertEquals(Arrays.asList(main.getString(R.string.expname_jgz), main.getString(R.string.expname_emoji),
                main.getString(R.string.expname_tieba), "dogs", main.getString(R.string.down)), rowNames(list));
        // Position 4 is the down row, right after the four packs.
        ImageView downIcon = (ImageView) list.getAdapter().getView(4, null, list).findViewById(R.id.listitem_exp_imv);
        assertEquals(R.drawable.down, shadowOf(downIcon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void openingAPackShowsItsPicturesFromAssetsOrTheSavedZip() throws Exception {
        saveDownloadedPack("dogs", "2026-01-01");
        launch();

        openPack(1);
        // Row 1 is the emoji built-in pack; its four pictures come from assets, the first decoded
        // 64 pixels wide.
        assertEquals(4, grid.getAdapter().getCount());
        ImageView cell = (ImageView) grid.getAdapter().getView(0, null, grid);
        assertEquals(64, ((BitmapDrawable) cell.getDrawable()).getBitmap().getWidth());
        // Row 3 is the downloaded dogs pack, read from its saved zip with two pictures.
        openPack(3);
        assertEquals(2, grid.getAdapter().getCount());
    }

    @Test
    public void previewShowsThePictureAGifThroughGifDrawableAndCountsTheUse() throws Exception {
        saveDownloadedPack("cats", "2026-01-01");
        launch();
        openPack(3);

        RelativeLayout shown = (RelativeLayout) preview(1).findViewById(R.id.dlg_exppre_preview);
        // Cell 1 of cats is a gif and shows in a GifImageView with a GifDrawable; cell 0 is a
        // still picture in a plain ImageView.
        assertTrue(find(shown, GifImageView.class).getDrawable() instanceof GifDrawable);
        shown = (RelativeLayout) preview(0).findViewById(R.id.dlg_exppre_preview);
        assertNotNull(((BitmapDrawable) find(shown, ImageView.class).getDrawable()).getBitmap());

        // Each preview counts one use, so the two previews leave usedtime at 2.
        Cursor c = ExpInfoHelper.getInstance(app).getReadableDatabase()
                .rawQuery("select usedtime from expinfo where filename = ?", new String[]{"cats.zip"});
        assertTrue(c.moveToFirst());
        assertEquals(2, c.getInt(0));
        c.close();
    }

    @Test
    public void sendSharesTheTappedPictureAsTempFileOfBuiltInAndDownloadedPacks() throws Exception {
        saveDownloadedPack("dogs", "2026-01-01");
        launch();

        openPack(0);
        preview(2).findViewById(R.id.dlg_exppre_send).performClick();
        Intent sent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("image/*", sent.getType());
        File temp = new File(FileHelper.getFileSavedDir(), "temp.jpg");
        assertEquals(Uri.fromFile(temp), sent.getParcelableExtra(Intent.EXTRA_STREAM));
        assertArrayEquals(assetEntry("jgz.zip", 2), Files.readAllBytes(temp.toPath()));

        openPack(3);
        // From the downloaded dogs pack the temp file takes the .png extension instead, so the
        // temp name follows the picture's type.
        preview(1).findViewById(R.id.dlg_exppre_send).performClick();
        sent = shadowOf(main).getNextStartedActivity();
        temp = new File(FileHelper.getFileSavedDir(), "temp.png");
        assertEquals(Uri.fromFile(temp), sent.getParcelableExtra(Intent.EXTRA_STREAM));
        assertArrayEquals(savedEntry("dogs.zip", 1), Files.readAllBytes(temp.toPath()));
    }

    @Test
    public void saveWritesThePictureUnderPackNameAndPosition() throws Exception {
        launch();

        openPack(1);
        preview(2).findViewById(R.id.dlg_exppre_btnsave).performClick();
        // The saved name is the pack's shown name, the cell position and the entry's extension;
        // here the emoji name, 2 and .gif.
        File saved = new File(FileHelper.getFileSavedDir(), main.getString(R.string.expname_emoji) + "2.gif");
        assertArrayEquals(assetEntry("emoji.zip", 2), Files.readAllBytes(saved.toPath()));
        // The toast joins successsaved with the saved file's path.
        assertEquals(main.getString(R.string.successsaved) + saved.getPath(), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void longPressAsksBeforeDeletingADownloadedPack() throws Exception {
        saveDownloadedPack("dogs", "2026-01-01");
        launch();
        File zip = new File(FileHelper.getFileSavedDir(), "dogs.zip");
        File thumb = new File(FileHelper.getFileSavedDir(), "dogs.png");

        // Whatever dialog was latest before, possibly none; the long press on the down row must
        // not replace it.
        Dialog ask = ShadowDialog.getLatestDialog();
        // Position 4 is the down row: the long press is not consumed and asks nothing.
        assertFalse(list.getOnItemLongClickListener().onItemLongClick(list, null, 4, 0));
        assertSame(ask, ShadowDialog.getLatestDialog());

        list.getOnItemLongClickListener().onItemLongClick(list, null, 3, 0);
        ask = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.todelect) + "\"dogs\"" + main.getString(R.string.ma),
                ((TextView) ask.findViewById(R.id.twobtndlg_tv)).getText().toString());
        // The right button cancels: the row and both files stay.
        ask.findViewById(R.id.twobtndlg_btnright).performClick();
        settle();
        assertEquals(5, list.getAdapter().getCount());
        assertTrue(zip.exists() && thumb.exists());

        list.getOnItemLongClickListener().onItemLongClick(list, null, 3, 0);
        // The left button deletes the record, the zip and the thumbnail, and the list loses its
        // row.
        ShadowDialog.getLatestDialog().findViewById(R.id.twobtndlg_btnleft).performClick();
        settle();
        assertEquals(main.getString(R.string.delected) + "\"dogs\"", ShadowToast.getTextOfLatestToast());
        assertEquals(4, list.getAdapter().getCount());
        assertFalse(zip.exists() || thumb.exists());
    }

    @Test
    public void gridActionsStayOnTheShownPackWhenATapOrAReloadMovesRows() throws Exception {
        saveDownloadedPack("cats", "2026-01-01");
        launch();
        File dir = new File(FileHelper.getFileSavedDir());

        // A tap while cats is still loading is dropped, and so is its row.
        clickRow(list, 3);
        clickRow(list, 1);
        settle();
        preview(0).findViewById(R.id.dlg_exppre_btnsave).performClick();
        // cats0.png shows the grid holds cats, not emoji, after the two quick taps.
        assertArrayEquals(savedEntry("cats.zip", 0), Files.readAllBytes(new File(dir, "cats0.png").toPath()));

        // A newer download takes row 3 on resume; the grid's pack is now row 4.
        saveDownloadedPack("dogs", "2026-03-01");
        // Resuming reloads the list; the grid keeps showing cats without another tap.
        controller.pause().resume();
        settle();
        // Grid actions still use cats, so the file name comes from cats, not from the pack now at
        // cats' old row.
        preview(2).findViewById(R.id.dlg_exppre_btnsave).performClick();
        assertArrayEquals(savedEntry("cats.zip", 2), Files.readAllBytes(new File(dir, "cats2.jpg").toPath()));

        // Row 4 is now cats; deleting the pack the grid shows empties the grid.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 4, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.twobtndlg_btnleft).performClick();
        settle();
        assertEquals(0, grid.getAdapter().getCount());
    }
}
