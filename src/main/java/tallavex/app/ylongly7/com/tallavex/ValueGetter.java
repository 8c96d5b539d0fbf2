/*
 * Fetches one string value per key from the getvalueurl address, falling back to caller defaults.
 * getValue starts one AsynkCall per key, querying url?field=key&pkg=package name. Each finished
 * call stores its text or default in a shared array and reports to the listener. getInstance keeps
 * one instance, built from the first context.
 */
package tallavex.app.ylongly7.com.tallavex;

import android.content.Context;
import android.util.Log;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

import utils.AsynkCall;

public class ValueGetter {
    private static ValueGetter instance;
    private Context context;
    String url;

    public static ValueGetter getInstance(Context c) {
        if (instance == null)

            instance = new ValueGetter(c);

        return instance;
    }

    private ValueGetter(Context ct) {
        context = ct;
        url=context.getString(R.string.getvalueurl);
    }


    /**
     * The listener is called once per key, in completion order, and OnValueGetted gets the shared
     * array, in which unfinished keys still hold "". For keys {a,b} with a finishing first, it
     * first sees {textA,""}. deftvalue is indexed like key, and an empty key array makes no calls.
     */
    public void getValue(final String[] key, final String[] deftvalue, final OnGetValueListener lis){
        final String[] retvalues=new String[key.length];
        for (int i=0;i<key.length;i++)
        {
            retvalues[i]="";
        }
        for (int i=0;i<key.length;i++) {
            final int index=i;
            final String field=key[i];
            final String geturl=url+"?field="+field+"&pkg="+context.getPackageName();
            AsynkCall.Execute(new AsynkCall.Call() {
                @Override
                public void predo() {

                }

                @Override
                public void background() {
                    try {
                        Document dom= Jsoup.connect(geturl).get();
                        retvalues[index]=dom.text();
                        Log.i("ValueGetter", dom.text());
                    } catch (Exception e) {
                        retvalues[index]=deftvalue[index];
                        Log.i("ValueGetter fail",key[index]+"  ");
                    }
                }

                @Override
                public void afterdo() {
                    lis.OnValueGetted(retvalues);
                    lis.onWhichKey(key[index],retvalues[index]);

                }
            });

        }
    }


    public interface OnGetValueListener{
       void onWhichKey(String key,String value);
       void  OnValueGetted(String[] values);
       void  OnFailed(String values[]);
    }





}
