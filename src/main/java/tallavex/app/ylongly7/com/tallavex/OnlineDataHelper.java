/*
 * Fetches the pack catalog from the server and turns it into ExpInfo entries. getCatolog downloads
 * expurl plus "explist" with Jsoup and parses the page text as a JSON array. It marks each entry
 * saved when ExpInfoHelper already holds its zip. The one instance from getInstance uses the
 * static context for string resources and for ExpInfoHelper.
 */
package tallavex.app.ylongly7.com.tallavex;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

/**
 * This is a singleton that keeps the first Context in a static field; later contexts are ignored.
 */
public class OnlineDataHelper {
    private static Context context;
    private static OnlineDataHelper instance;
    public static OnlineDataHelper getInstance(Context c){
        if (instance==null){
            instance=new OnlineDataHelper(c);
        }

        return instance;
    }
    private OnlineDataHelper(Context c){
        context=c;
    }


    /**
     * Blocking network call, so it runs off the main thread. An IOException, a JSONException, or a
     * ClassCastException from a non-string field stops the loop, and the entries added before it
     * are returned, so the list may be partial or empty but is not null.
     */
    public ArrayList<ExpInfo> getCatolog(){
        ArrayList<ExpInfo> ret=new ArrayList<>();
        String pre=context.getResources().getString(R.string.expurl);
        String url=pre+"explist";
        try {
            Document dom= Jsoup.connect(url).get();
            JSONArray jsonArray=new JSONArray(dom.text());
            int size=jsonArray.length();
            System.out.println("Size: " + size);
            for (int i = 0; i < size; i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                Log.i("explist", jsonObject.get("showname")+"   "+jsonObject.get("dirname"));
                String n=(String)jsonObject.get("showname");
                String d=(String)jsonObject.get("dirname");
                String nu=(String)jsonObject.get("sum");
                String da=(String)jsonObject.get("date");
                String th=(String)jsonObject.get("thumbfilename");
                String zip=(String)jsonObject.get("zipfile");
                // Argument order: showname, dirname, sum, date, thumbfilename, zipfile.
                ExpInfo info=new ExpInfo(n,d,nu,da,th,zip);
                info.isSaved= ExpInfoHelper.getInstance(context).existExp(info.zipfile);
                ret.add(info);
            }

        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ClassCastException e) {
            e.printStackTrace();
        }


        return ret;
    }

    /**
     * isSaved starts false; getCatolog sets it from ExpInfoHelper, and a successful download sets
     * it true.
     */
    class ExpInfo{
        public String name;
        public String dirname;
        public String num;
        public String date;
        public String thumbimgname;
        public String zipfile;
        public boolean isSaved;
        public ExpInfo(String n,String d,String nu,String da,String th,String z){
            name=n;
            dirname=d;
            num=nu;
            date=da;
            thumbimgname=th;
            zipfile=z;
            isSaved=false;
        }
    }
}
