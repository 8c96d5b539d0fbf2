package tallavex.app.ylongly7.com.tallavex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTestSupport {

    @Test
    public void mainScreenShowsTitleBarAndBuiltInPacksThenTheDownRow() throws Exception {
        saveDownloadedPack("dogs", "2026-01-01");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();

        assertEquals(main.getString(R.string.app_name), ((TextView) main.findViewById(R.id.act_base_title_tv)).getText().toString());
        ImageView set = (ImageView) ((RelativeLayout) main.findViewById(R.id.act_base_titlerightcontainer)).getChildAt(0);
        assertEquals(R.drawable.title_bar_set, shadowOf(set.getDrawable()).getCreatedFromResId());
        ListView list = (ListView) main.findViewById(R.id.act_main_listview);
        assertEquals(Arrays.asList(main.getString(R.string.expname_jgz), main.getString(R.string.expname_emoji),
                main.getString(R.string.expname_tieba), "dogs", main.getString(R.string.down)), rowNames(list));
    }
}
