/*
 * Holds a Bitmap together with a subName string, with no behaviour.
 */
package tallavex.app.ylongly7.com.tallavex;

import android.graphics.Bitmap;

public class ZipPhotoInfo {
    public Bitmap bmp;
    public String subName;
}
