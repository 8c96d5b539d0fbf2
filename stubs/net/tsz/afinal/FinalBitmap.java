/*
 * Stand-in for the image loader, which no registry serves: loads a local file path or an http URL
 * into an ImageView off the main thread, showing the configured loading image meanwhile.
 */
package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class FinalBitmap {
    private int loadingImage;

    public static FinalBitmap create(Context context) {
        return new FinalBitmap();
    }

    public FinalBitmap configLoadingImage(int resId) {
        loadingImage = resId;
        return this;
    }

    /**
     * A path that isn't there, or a picture that can't be had, leaves the view as it is. The view
     * keeps only the picture of the last uri asked for it.
     */
    public void display(final View view, final String uri) {
        final ImageView imageView = (ImageView) view;
        final boolean remote = uri.startsWith("http://") || uri.startsWith("https://");
        imageView.setTag(uri);
        if (!remote && !new File(uri).isFile()) {
            return;
        }
        if (loadingImage != 0) {
            imageView.setImageResource(loadingImage);
        }
        // Each call starts its own thread and keeps no cache, so a uri is read or fetched again
        // every time, while afinal's loader caches bitmaps in memory and on disk.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bmp = remote ? fetch(uri) : BitmapFactory.decodeFile(uri);
                if (bmp == null) {
                    return;
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (uri.equals(imageView.getTag())) {
                            imageView.setImageBitmap(bmp);
                        }
                    }
                });
            }
        }).start();
    }

    private static Bitmap fetch(String url) {
        try (InputStream in = new URL(url).openStream()) {
            byte[] bytes = in.readAllBytes();
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IOException e) {
            return null;
        }
    }
}
