/*
 * Screen for sending user feedback as a GET request to the appfeedbackurl resource. On create it
 * registers a maketoast handler with MessageCallbackManager, so the background request can report
 * its result as a toast. The send button URL-encodes content, contact, date and app name, and
 * appends the package name and device id. It sends only if more than two hours have passed since
 * the last successful send, recorded under lastfeedback in the default shared preferences.
 */
package tallavex.app.ylongly7.com.tallavex;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import baseclasses.BaseTitledActivity;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Date;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

import utils.AsynkCall;
import utils.MessageCallbackManager;
import utils.StaticMethod;
import utils.UtilStaticMethod;

public class FeedBackActivity extends BaseTitledActivity {

    private EditText edt_content;
    private EditText edt_contact;
    private String url;
    private Button btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setcustomLayout(R.layout.act_feedback);
        setTitle(R.string.act_title_feedback);
        edt_content = (EditText) findViewById(R.id.act_fb_edt_content);
        edt_contact = (EditText) findViewById(R.id.act_fb_edt_contant);
        btn = (Button) findViewById(R.id.act_fb_btn);
        // Lets code on the AsynkCall background path show a toast by sending a Bundle whose toast
        // key holds the text.
        MessageCallbackManager.getInstance().bindMessage("maketoast", new MessageCallbackManager.MessageListener() {
            @Override
            public void onMessageReceive(Bundle data) {
                String s = data.getString("toast");
                Toast.makeText(FeedBackActivity.this, s, Toast.LENGTH_SHORT).show();
            }
        });
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String content = edt_content.getText().toString();
                // The content is encoded before the emptiness check below, so that check tests the
                // encoded text.
                content = StaticMethod.urlEncoder(content);
                if (!content.equals("") && content != null) {

                    url = getString(R.string.appfeedbackurl);
                    String contact = edt_contact.getText()
                            .toString();
                    contact = StaticMethod.urlEncoder(contact);
                    String pkg = getPackageName();
                    String date = UtilStaticMethod.getCurentDate();
                    date = StaticMethod
                            .urlEncoder(date);
                    String appname = getString(R.string.app_name);
                    appname = StaticMethod.urlEncoder(appname);
                    TelephonyManager tm = (TelephonyManager) FeedBackActivity.this
                            .getSystemService(Context.TELEPHONY_SERVICE);
                    // Reading the device id needs the READ_PHONE_STATE permission.
                    String sn = tm.getDeviceId();
                    // Only content, contact, date and app name are encoded, while pkg and sn are
                    // appended as they are.
                    url = url + "?pkg=" + pkg + "&date=" + date + "&content=" + content + "&contact=" + contact + "&appname=" + appname + "&sn=" + sn;
                    Log.i("url ", url);
                    SharedPreferences sprf = PreferenceManager.getDefaultSharedPreferences(FeedBackActivity.this);
                    // Defaults to 0 when no feedback has been sent yet, so the first attempt
                    // passes the time check.
                    long lastfeedback = sprf.getLong("lastfeedback", 0);
                    Date d = new Date();
                    long currentms = d.getTime();
                    Log.i("time  ", currentms - lastfeedback + "  " + currentms + "  " + lastfeedback + "  " + StaticMethod.hourstoMs(2));
                    // at most one feedback every two hours
                    if (currentms - lastfeedback > StaticMethod.hourstoMs(2)) {
                        AsynkCall.Execute(new AsynkCall.Call() {

                            @Override
                            public void predo() {

                            }

                            @Override
                            public void background() {
                                try {
                                    Document doc = Jsoup.connect(url).get();
                                    doc.charset(Charset.forName("UTF-8"));
                                    Bundle b = new Bundle();
                                    b.putString("toast", getString(R.string.feedbackok));
                                    MessageCallbackManager.getInstance().sendMessage("maketoast", b);
                                    Date d = new Date();
                                    long currentms = d.getTime();
                                    SharedPreferences sprf = PreferenceManager.getDefaultSharedPreferences(FeedBackActivity.this);
                                    // The timestamp is stored only after the request succeeds, so
                                    // a network error does not start the two-hour wait.
                                    sprf.edit().putLong("lastfeedback", currentms).commit();
                                } catch (IOException e) {

                                    // Any IOException from the request, including Jsoup's
                                    // error-status exception, reports neterror.
                                    Bundle b = new Bundle();
                                    b.putString("toast", getString(R.string.neterror));
                                    MessageCallbackManager.getInstance().sendMessage("maketoast", b);
                                }
                            }

                            @Override
                            public void afterdo() {

                            }
                        });
                    } else {
                        // Reached when two hours or less have passed. With a last send at 10:00, a
                        // tap at 11:30 lands here, while a tap at 12:01 sends.
                        Bundle b = new Bundle();
                        b.putString("toast", getString(R.string.havejustfeedback));
                        MessageCallbackManager.getInstance().sendMessage("maketoast", b);
                    }
                } else {
                    // This runs on the main thread, so the toast is shown directly rather than
                    // through maketoast.
                    Toast.makeText(FeedBackActivity.this, getString(R.string.feedbackcannotnull), Toast.LENGTH_SHORT).show();

                }
            }
        });

    }
}
