/*
 * Shows the settings screen, inflating its preference entries from the prfs XML resource.
 */
package tallavex.app.ylongly7.com.tallavex;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Settings: the "sortby" order of MainActivity's list, and the entry that opens FeedBackActivity.
 */
public class SetActivity extends PreferenceActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.prfs);
    }
}
