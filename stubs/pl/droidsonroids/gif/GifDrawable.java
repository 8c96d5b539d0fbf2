/*
 * Stand-in for the GIF library's drawable, whose decoder is native Android code that can't load
 * on the JVM host: it decodes and shows the GIF's first frame only.
 */
package pl.droidsonroids.gif;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.IOException;
import java.io.InputStream;

public class GifDrawable extends BitmapDrawable {

    public GifDrawable(InputStream stream) throws IOException {
        super(null, firstFrame(stream));
    }

    private static Bitmap firstFrame(InputStream stream) throws IOException {
        byte[] bytes = stream.readAllBytes();
        Bitmap bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        if (bmp == null) {
            throw new IOException("not a picture");
        }
        return bmp;
    }
}
