/*
 * Shows the online pack catalog in a list and downloads a chosen pack's zip and thumbnail into the
 * save directory. onCreate fetches the catalog off the main thread through AsynkCall, then builds
 * OnlineExpAdapter over the shared expInfos list, and each row's button starts its own
 * DownZipTask. The task sends button text ids to its Handler, which applies them through
 * showButtonState. It also sends toast text through MessageCallbackManager under the "toast" key,
 * which the listener bound in onCreate displays. expInfos must be set before the adapter exists,
 * because getCount reads its size.
 */
package tallavex.app.ylongly7.com.tallavex;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import baseclasses.BaseTitledActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.FinalBitmap;

import utils.AsynkCall;
import utils.MessageCallbackManager;
import utils.UtilStaticMethod;

public class OnLineActivity extends BaseTitledActivity {
    private ListView listView;

    /**
     * Catalog rows in display order; written by the background step of onCreate and read by the
     * adapter; null until that step ends.
     */
    ArrayList<OnlineDataHelper.ExpInfo> expInfos;
    ArrayList<Boolean> expExistence;

    OnlineExpAdapter adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        listView = new ListView(this);
        this.setcustomLayout(listView);
        setTitle(R.string.act_title_download);
        listView.setFocusable(false);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            }
        });

        // predo shows the wait view, background fetches the catalog, and afterdo builds the
        // adapter so that it reads the list background stored.
        AsynkCall.Execute(new AsynkCall.Call() {
            @Override
            public void predo() {
                showWaitView();
            }

            @Override
            public void background() {
                expInfos = OnlineDataHelper.getInstance(OnLineActivity.this).getCatolog();
            }

            @Override
            public void afterdo() {
                adapter=new OnlineExpAdapter(OnLineActivity.this);
                listView.setAdapter(adapter);
                // Ends the wait state begun in predo by broadcasting the removewaitview message
                // instead of calling a method directly.
                MessageCallbackManager.getInstance().sendMessage("removewaitview", null);
            }
        });

        // Receives the requests makeToast sends from the download task's worker thread and shows
        // them as short toasts on this activity.
        MessageCallbackManager.getInstance().bindMessage("toast", new MessageCallbackManager.MessageListener() {
            @Override
            public void onMessageReceive(Bundle data) {
                String text=data.getString("toasttext");
                Toast.makeText(OnLineActivity.this, text, Toast.LENGTH_SHORT).show();
            }
        });
    }



    /**
     * Wraps the text under "toasttext", the key the "toast" listener reads, so background code can
     * ask for a toast without touching the UI.
     */
    private void makeToast(String text){
        Bundle b=new Bundle();
        b.putString("toasttext",text);
        MessageCallbackManager.getInstance().sendMessage("toast", b);
    }

    /**
     * Both paths are made canonical first, which collapses ".." segments, and a separator is
     * appended to the base so sibling names do not match. Example: for dir /sdcard/exp,
     * /sdcard/expX/a.zip fails against the prefix "/sdcard/exp/", and /sdcard/exp/../a.zip becomes
     * /sdcard/a.zip and fails. The directory itself also returns false, as does any IOException.
     */
    private static boolean isInsideDir(String dir, String path){
        try {
            String base=new File(dir).getCanonicalPath();
            String target=new File(path).getCanonicalPath();
            String prefix=base.endsWith(File.separator)?base:base+File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The Handler is built on the main thread, so showAd runs there 2000 ms after every
        // resume.
        Handler h=new Handler();
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                showAd();
            }
        },2000);

    }


    /**
     * Sets a row button's text to textId. Only the downloaded and download ids change its enabled
     * state and colour.
     */
    private void showButtonState(Button button, int textId) {
        button.setText(getString(textId));
        if (textId==R.string.btn_text_hasdownload){
            button.setEnabled(false);
            button.setTextColor(getResources().getColor(R.color.btndisabletext));
        }
        else if (textId==R.string.btn_text_download){
            button.setEnabled(true);
            button.setTextColor(getResources().getColor(R.color.common_orange));
        }
    }

    class  OnlineExpAdapter extends BaseAdapter{
        Context context;
        HashMap<Integer,View> views;
        public OnlineExpAdapter(Context c)
        {
            context=c;
            views=new HashMap<>();
        }
        @Override
        public int getCount() {
            return expInfos.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {

            ViewHolder holder=null;
            // Only a freshly inflated row looks up its child views; a recycled row takes them from
            // the ViewHolder in its tag.
            if(view==null){

                holder=new ViewHolder();
                view=((Activity) context).getLayoutInflater().inflate(R.layout.listitem_onlineexp,null);
                holder.imv= (ImageView) view.findViewById(R.id.li_olexp_img);
                holder.tv1= (TextView) view.findViewById(R.id.li_olexp_text1);
                holder.tv2= (TextView) view.findViewById(R.id.li_olexp_text2);
                holder.btn= (Button) view.findViewById(R.id.li_olexp_btn);
                view.setTag(holder);
            }
            else {
                holder= (ViewHolder) view.getTag();
            }
            final OnlineDataHelper.ExpInfo info=expInfos.get(i);
            holder.tv1.setText(info.name);
            // Joins the count, the zhang string, a space and the date; num "12" gives "12", then
            // that string, then " " and info.date.
            String t2=info.num+context.getString(R.string.zhang)+" "+info.date;
            holder.tv2.setText(t2);
            String imvurl=context.getString(R.string.expurl)+info.thumbimgname;
            // A FinalBitmap is created for each bound row; it shows load1 until the thumbnail from
            // imvurl is displayed.
            FinalBitmap fb=FinalBitmap.create(OnLineActivity.this);
            fb.configLoadingImage(R.drawable.load1);
            fb.display(holder.imv,imvurl);

            final Button button=holder.btn;
            // The pack the button now stands for; a download's late updates skip a recycled row.
            button.setTag(info);
            // The zip is fetched from expurl plus "/" and zipfile, and saved under the same name
            // in the save directory; DownZipTask checks that fpath stays inside it.
            final String url=context.getString(R.string.expurl)+"/"+info.zipfile;
            final String fpath=FileHelper.getFileSavedDir()+File.separator+info.zipfile;
            holder.btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each click creates and runs a new task that holds this row's button and
                    // pack.
                    DownZipTask task=new DownZipTask(button,url,fpath,info);
                    task.execute(null,null);
                }
            });
            // A saved pack's button shows the downloaded state, any other the download state.
            showButtonState(button, info.isSaved ? R.string.btn_text_hasdownload : R.string.btn_text_download);
            return view;
        }

        /**
         * Caches the four child views found once per inflated row.
         */
        private class ViewHolder{
            public ImageView imv;
            public TextView tv1;
            public TextView tv2;
            public Button btn;
        }
    }

    /**
     * One task is created per click. Its button, while it still stands for this pack, shows the
     * state: downloading, then downloaded and disabled, or back to download on failure.
     */
    class DownZipTask extends AsyncTask{


        private Button button;
        private String url;
        private String fpath;
        private OnlineDataHelper.ExpInfo info;
        public DownZipTask(Button btn,String u,String fp,OnlineDataHelper.ExpInfo i){
            button=btn;
            url=u;
            fpath=fp;
            info=i;
            // The constructor runs in the click listener, so this Handler delivers on the main
            // thread, where the button may be changed; msg.arg1 carries the string id to show.
            handler = new Handler(){
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (button.getTag()==info) {
                        showButtonState(button, msg.arg1);
                    }
                }

            };
        }

        private Handler handler;

        /**
         * Steps run in order: containment check, start toast with the downloading state, zip
         * request, then the thumbnail request, which is issued whatever the zip's outcome.
         */
        @Override
        protected Object doInBackground(Object[] objects) {
            String saveDir=FileHelper.getFileSavedDir();
            // A zipfile name that resolves outside the save directory, such as "../a.zip", reports
            // failure and restores the download state, with no network request.
            if (!isInsideDir(saveDir,fpath)){
                makeToast("\""+info.name+"\""+getString(R.string.downfail));
                Log.i("online","down fail "+fpath);
                Message failMsg=new Message();
                failMsg.arg1=R.string.btn_text_download;
                handler.sendMessage(failMsg);
                return null;
            }
            makeToast("\""+info.name+"\""+getString(R.string.downstart));
            Log.i("online","down start "+fpath);
            Message msg=new Message();
            msg.arg1=R.string.btn_text_downloading;
            handler.sendMessage(msg);
            FileHelper.write2SDFromInput(fpath,url,new FileHelper.DownListener(){

                @Override
                public void onSuccess() {
                    makeToast("\""+info.name+"\""+getString(R.string.downsuccess));
                    Log.i("online","down ok "+fpath);
                    // Marks the pack saved so that a later getView for it shows the disabled
                    // downloaded state.
                    info.isSaved=true;
                    String date= UtilStaticMethod.getCurentDate();
                    // Records name, zip, thumbnail, catalog date and today's download date; the
                    // empty callback means nothing waits on it.
                    ExpInfoHelper.getInstance(OnLineActivity.this).addAExpInfo(info.name,info.zipfile,info.thumbimgname,info.date,date,new ExpInfoHelper.AfterDo() {
                        @Override
                        public void callback() {
                        }
                    });
                    Message msg=new Message();
                    msg.arg1=R.string.btn_text_hasdownload;
                    handler.sendMessage(msg);

                }

                @Override
                public void onFailed() {
                    makeToast("\""+info.name+"\""+getString(R.string.downfail));
                    Log.i("online","down fail "+fpath);


                    // Returning to the download state leaves the button enabled, so the user can
                    // retry.
                    Message msg=new Message();
                    msg.arg1=R.string.btn_text_download;
                    handler.sendMessage(msg);
                }
            });
            // The thumbnail is saved beside the zip only if its path also stays inside the
            // directory; its result is ignored.
            String thumburl=getString(R.string.expurl)+"/"+info.thumbimgname;
            String thumbpath=FileHelper.getFileSavedDir()+File.separator+info.thumbimgname;
            if (isInsideDir(saveDir,thumbpath)) {
                FileHelper.write2SDFromInput(thumbpath,thumburl,new FileHelper.DownListener() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onFailed() {

                    }
                });
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
        }


    }


}
