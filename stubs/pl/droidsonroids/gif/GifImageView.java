/*
 * Stand-in for the GIF library's view: a plain ImageView that shows whatever drawable it is given.
 */
package pl.droidsonroids.gif;

import android.content.Context;
import android.widget.ImageView;

public class GifImageView extends ImageView {

    public GifImageView(Context context) {
        super(context);
    }
}
