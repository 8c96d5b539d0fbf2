/*
 * Builds every titled screen on one layout: onCreate sets act_base and keeps its content
 * container, the setcustomLayout overloads put a subclass's views into that container, and
 * showWaitView lays a wait view on top until some code sends "removewaitview" through
 * MessageCallbackManager. The title text follows each title change, and showAd hands the ad
 * frame's id to AD.
 */
package baseclasses;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import tallavex.app.ylongly7.com.tallavex.AD;
import tallavex.app.ylongly7.com.tallavex.R;

import utils.MessageCallbackManager;

/**
 * A screen with the app's title bar (the activity's title, and act_base_titlerightcontainer at its
 * right), a content container below it and the ad frame at the bottom.
 */
public class BaseTitledActivity extends Activity {
    /**
     * Set in onCreate; the setcustomLayout methods and showWaitView fail with a
     * NullPointerException if called before it.
     */
    private ViewGroup container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_base);
        container = (ViewGroup) findViewById(R.id.act_base_viewcontainer);
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        ((TextView) findViewById(R.id.act_base_title_tv)).setText(title);
    }

    public void setcustomLayout(int layoutId) {
        getLayoutInflater().inflate(layoutId, container);
    }

    public void setcustomLayout(View view) {
        container.addView(view);
    }

    /**
     * Covers the content with the wait view until a "removewaitview" message arrives.
     */
    public void showWaitView() {
        // attachToRoot is false so the wait view itself comes back, not the container, and
        // removeView can later take off exactly this view.
        final View waitView = getLayoutInflater().inflate(R.layout.waitview, container, false);
        container.addView(waitView);
        // Binding replaces any earlier listener for this name, so after two calls a message
        // removes only the newer wait view.
        MessageCallbackManager.getInstance().bindMessage("removewaitview", new MessageCallbackManager.MessageListener() {
            @Override
            public void onMessageReceive(Bundle data) {
                container.removeView(waitView);
            }
        });
    }

    public void showAd() {
        AD.getInstance(this).showAd2(R.id.act_base_adview);
    }
}
