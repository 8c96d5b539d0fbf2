/*
 * Gathers static helpers for starting an activity, reading pictures out of zip packs from assets
 * or files, encoding URL text and converting hours. The zip readers share two private cores,
 * zipToBmps to decode every entry and entryOfIndex to stop at one entry, so asset and file sources
 * behave the same; both turn an IOException into an empty list or null rather than throwing.
 */
package utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import tallavex.app.ylongly7.com.tallavex.FileHelper;
import tallavex.app.ylongly7.com.tallavex.ZipPhotoInfo;

public class StaticMethod {

    /**
     * Starts cls over the caller, which stays open beneath it. enterAnim and exitAnim are
     * transition resources (0: none), applied only when withAnim is set.
     */
    public static void JumpActivity(Activity from, Class<?> cls, int enterAnim, int exitAnim, boolean withAnim) {
        from.startActivity(new Intent(from, cls));
        if (withAnim) {
            from.overridePendingTransition(enterAnim, exitAnim);
        }
    }

    public static ArrayList<ZipPhotoInfo> assetsZiptoBmp(String assetName, Context context) {
        try {
            return zipToBmps(context.getAssets().open(assetName));
        } catch (IOException e) {
            // Any IOException, even after some entries were already decoded, yields an empty list.
            return new ArrayList<>();
        }
    }

    public static ArrayList<ZipPhotoInfo> ziptoBmps(String zipPath) {
        try {
            return zipToBmps(new FileInputStream(zipPath));
        } catch (IOException e) {
            return new ArrayList<>();
        }
    }

    /**
     * One ZipPhotoInfo per file entry, in zip order, with the entry's extension as subName.
     */
    private static ArrayList<ZipPhotoInfo> zipToBmps(InputStream raw) throws IOException {
        ArrayList<ZipPhotoInfo> ret = new ArrayList<>();
        ZipInputStream zis = new ZipInputStream(raw);
        try {
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                // Directory entries are skipped here, so list positions can differ from the entry
                // indexes entryOfIndex counts when a zip holds directories.
                if (entry.isDirectory()) {
                    continue;
                }
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int count;
                // ZipInputStream.read returns -1 at the end of the current entry, so this copies
                // exactly one entry's bytes.
                while ((count = zis.read(buffer)) > 0) {
                    bytes.write(buffer, 0, count);
                }
                ZipPhotoInfo info = new ZipPhotoInfo();
                // decodeByteArray gives null for bytes it can't decode, so bmp can be null for
                // entries that are not pictures.
                info.bmp = BitmapFactory.decodeByteArray(bytes.toByteArray(), 0, bytes.size());
                info.subName = FileHelper.getFileSubName(entry.getName());
                ret.add(info);
            }
        } finally {
            zis.close();
        }
        return ret;
    }

    /**
     * A stream of the index-th entry of the zip file, counting every entry as
     * FileHelper.saveOneFileFromZip does; null when the file can't be read or has no such entry.
     */
    public static InputStream zipPictureISofIndex(String zipPath, int index) {
        try {
            return entryOfIndex(new FileInputStream(zipPath), index);
        } catch (IOException e) {
            return null;
        }
    }

    public static InputStream assetzipPictureISofIndex(Context context, String assetName, int index) {
        try {
            return entryOfIndex(context.getAssets().open(assetName), index);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * On a match the open ZipInputStream is returned positioned at that entry; reads from it give
     * that entry's bytes, and the caller must close it. A negative or too large index reaches the
     * end, closes the stream and returns null.
     */
    private static InputStream entryOfIndex(InputStream raw, int index) throws IOException {
        ZipInputStream zis = new ZipInputStream(raw);
        for (int i = 0; zis.getNextEntry() != null; i++) {
            if (i == index) {
                return zis;
            }
        }
        zis.close();
        return null;
    }

    public static String urlEncoder(String s) {
        try {
            // For example "a b&c" becomes "a+b%26c". UTF-8 is a charset every Java platform must
            // support, so the exception is not expected.
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public static long hourstoMs(int hours) {
        // The long factors keep the product in long arithmetic: 2 hours gives 7,200,000 ms, and
        // counts from 597 hours up don't wrap as int math would.
        return hours * 60L * 60L * 1000L;
    }
}
