/*
 * Shows the installed sticker categories in a list and the pictures of the chosen category in a
 * grid, with a preview popup that can send or save one picture. updateExpList reads all categories
 * in the background, appends a synthetic last row that opens the download screen, and rebuilds the
 * list. updateCurrentExp unpacks the chosen category's zip into currentbmps, which ExpsAdapter
 * reads directly. The first NativeExpSum categories come from zips in the app assets and the rest
 * from zips in the saved-files directory, and loading, previewing gifs, saving and sending all
 * branch on that split. The nowUpdategrid flag is shared by the loader, the list reload and the
 * grid adapter, so only one load runs at a time and the grid draws blank cells meanwhile.
 */
package tallavex.app.ylongly7.com.tallavex;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import baseclasses.BaseTitledActivity;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.FinalBitmap;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

import utils.AsynkCall;
import utils.MessageCallbackManager;
import utils.StaticMethod;
import utils.UtilStaticMethod;

public class MainActivity extends BaseTitledActivity {
    private ListView listview;
    private GridView gridview;
    private NativeExpAdapter adapter;
    private ArrayList< ExpDate > expdatas;
    private ExpsAdapter expsadapter;
    /**
     * Blank placeholder that both adapters return when they have nothing real to draw, such as
     * while the grid is loading.
     */
    private View tempView;
    /**
     * Number of leading rows whose zip and thumbnail are read from the assets; a row index below
     * this takes the assets path, any other index takes the saved-files directory.
     */
    private static int NativeExpSum = 3 ;
    /**
     * Pictures of the grid's category in grid order; ExpsAdapter reads this field on every call,
     * so replacing the list swaps what the grid shows.
     */
    private ArrayList<ZipPhotoInfo> currentbmps ;
    /**
     * Row in expdatas of the grid's category; the preview buttons read it when pressed, and
     * updateExpList moves it when the list is re-sorted.
     */
    private int currentExpcatindex = 0;
    /**
     * File of the category whose pictures the grid holds, so its row can be found again after the
     * list is reloaded.
     */
    private String currentExpfile;
    /**
     * Position of the last tapped grid picture, which the preview's send and save buttons act on.
     */
    private int currentGridExpIndex = 0;
    /**
     * True from the start of a category load until its grid is rebuilt; it makes updateCurrentExp
     * ignore further taps, keeps updateExpList from clearing the grid mid-load, and makes
     * ExpsAdapter return the placeholder.
     */
    private boolean nowUpdategrid = false;
    /**
     * Gif view of the open preview; the reference is dropped when the dialog is dismissed.
     */
    private GifImageView gifview;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setcustomLayout(R.layout.act_main);
        setTitle(R.string.app_name);
        listview = (ListView) findViewById(R.id.act_main_listview);
        gridview = (GridView) findViewById(R.id.act_main_gridView);
        tempView = new View(this);
        currentbmps = new ArrayList<>();

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The final row is the synthetic entry appended by updateExpList, not a stored
                // category, so it opens the download screen instead of loading pictures.
                if (i == expdatas.size() - 1) {
                    StaticMethod.JumpActivity(MainActivity.this, OnLineActivity.class, 0, 0, true);
                } else {
                    updateCurrentExp(i);
                }
            }
        });
        listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {

                // Returning false for the download row leaves the long press unconsumed, so that
                // row can never be deleted.
                if(i == expdatas.size() - 1){
                    return false;
                }
                else {
                    ExpDate data = expdatas.get(i);
                    // Wraps the category's display name in quotes between two string resources.
                    String message = getString(R.string.todelect)+"\"" +data.showname+"\""+getString(R.string.ma);
                    // Copied into finals because the dialog callbacks run later, after a reload
                    // may have replaced expdatas.
                    final String fn = data.filename;
                    final String thumb = data.thumbfilename;
                    final String sn = data.showname;
                    CustomDialog.TwoBtnDlgBuilder(MainActivity.this, new String[]{
                                    getString(R.string.dlgbtn_ok),
                                    getString(R.string.dlgbtn_cancel),
                                    message
                            },
                            new CustomDialog.TwoBtnDlgBuilderCallback() {
                                // Nothing happens on this button; the delete runs only from
                                // left().
                                @Override
                                public void right() {
                                }

                                @Override
                                public void left() {
                                    // The record is removed off the main thread; afterdo then
                                    // shows the toast and reloads the list, which also empties the
                                    // grid if it held this category.
                                    AsynkCall.Execute(new AsynkCall.Call() {
                                        @Override
                                        public void predo() {
                                        }

                                        @Override
                                        public void background() {
                                            ExpInfoHelper.getInstance(MainActivity.this).delectARecord(fn, thumb);

                                        }

                                        @Override
                                        public void afterdo() {
                                            String s = getString(R.string.delected)+"\"" +sn +"\"";
                                            Toast.makeText(MainActivity.this, s, Toast.LENGTH_SHORT).show();
                                            updateExpList();
                                        }
                                    });
                                }
                            });
                    return true;
                }
            }
        });
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Stored so the preview's buttons, which read fields when pressed, act on this
                // picture.
                currentGridExpIndex = i;
                makeExpPreViewDlg(view,currentExpcatindex,i);
                // Records a use of the grid's category with ExpInfoHelper each time one of its
                // pictures is previewed.
                ExpInfoHelper.getInstance(MainActivity.this).addUsedTime(expdatas.get(currentExpcatindex).filename);

            }
        });
        // Adds a 40dp settings icon to the title bar's right container; its layout params are read
        // after addView so they are the container's RelativeLayout type.
        RelativeLayout titlerightContainer = (RelativeLayout) findViewById(R.id.act_base_titlerightcontainer);
        ImageView imvSet = new ImageView(this);
        imvSet.setImageResource(R.drawable.title_bar_set);
        titlerightContainer.addView(imvSet);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) imvSet.getLayoutParams();
        lp.width = UtilStaticMethod.dip2px(MainActivity.this, 40);
        lp.height = UtilStaticMethod.dip2px(MainActivity.this, 40);
        imvSet.setLayoutParams(lp);
        imvSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StaticMethod.JumpActivity(MainActivity.this,SetActivity.class,0,0,true);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume picks up categories added or removed while this screen was
        // paused.
        updateExpList();
        // Other code can post "notifyupdateExpList" to trigger the same reload while this screen
        // is open.
        MessageCallbackManager.getInstance().bindMessage("notifyupdateExpList", new MessageCallbackManager.MessageListener() {
            @Override
            public void onMessageReceive(Bundle data) {
                updateExpList();
            }
        });
        // Ad display waits two seconds after each resume.
        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            public void run() {
                showAd();
            }
        }, 2000);

    }


    private void updateExpList() {
        AsynkCall.Execute(new AsynkCall.Call() {
            @Override
            public void predo() {
                // Re-finds the list if the field is null, since afterdo sets its adapter.
                if(listview == null){
                    listview = (ListView) findViewById(R.id.act_main_listview);
                }
            }

            @Override
            public void background() {
                // Sort order comes from the "sortby" preference, defaulting to "date".
                String orderby = PreferenceManager.getDefaultSharedPreferences(MainActivity.this).getString("sortby", "date");
                expdatas = ExpInfoHelper.getInstance(MainActivity.this).getAllExp(orderby);

                // Appends a row with the download label and empty file names; the click handlers
                // and the list adapter treat the last index as this row, so it must stay last.
                String down = getString(R.string.down);
                ExpDate data = new ExpDate(down,"","","","");
                expdatas.add(data);
            }

            @Override
            public void afterdo() {
                // A fresh adapter each time; it reads expdatas directly, so the list follows the
                // new data.
                adapter = new NativeExpAdapter(MainActivity.this);
                listview.setAdapter(adapter);
                // The grid's category may stand at another row now, or be gone with its pictures.
                int shown = -1;
                // The loop stops before the download row. currentExpfile is null until a category
                // is first chosen, so nothing matches then. Example: if the shown category moved
                // from row 4 to row 1 after a re-sort, currentExpcatindex becomes 1 and the grid
                // is kept.
                for (int i = 0; i < expdatas.size() - 1; i++) {
                    if (expdatas.get(i).filename.equals(currentExpfile)) {
                        shown = i;
                    }
                }
                if (shown >= 0) {
                    currentExpcatindex = shown;
                } else if (!nowUpdategrid) {
                    currentbmps = new ArrayList<>();
                    gridview.setAdapter(new ExpsAdapter(MainActivity.this));
                }
            }
        });
    }

    private void updateCurrentExp(final int index) {
        // A tap while a load is running is dropped, not queued.
        if (!nowUpdategrid) {
            AsynkCall.Execute(new AsynkCall.Call() {
                @Override
                public void predo() {
                    // Set before any data changes so ExpsAdapter returns placeholders instead of
                    // indexing the list cleared below.
                    nowUpdategrid = true;
                    currentExpcatindex = index;
                    // Kept by file name so updateExpList can find the row again after re-sorting.
                    currentExpfile = expdatas.get(index).filename;
                    gridview.setEnabled(false);
                    currentbmps.clear();
                }

                @Override
                public void background() {
                    // An index below NativeExpSum means the zip ships in the assets; any other
                    // index reads zippath in the saved-files directory.
                    ExpDate data = expdatas.get(index);
                    String zippath = FileHelper.getFileSavedDir() + File.separator + data.filename;
                    //本地的ZIP ASSETS
                    if (index < NativeExpSum) {
                        currentbmps = StaticMethod.assetsZiptoBmp(data.filename, MainActivity.this);

                    }
                    //下载的
                    else {currentbmps =   StaticMethod.ziptoBmps(zippath);}


                }

                @Override
                public void afterdo() {
                    // The adapter is built only once the new list is in currentbmps; clearing
                    // nowUpdategrid afterwards lets getView draw real pictures.
                    expsadapter = new ExpsAdapter(MainActivity.this);
                    gridview.setAdapter(expsadapter);
                    Log.i("Main","sum "+expsadapter.getCount());
                    // Tells any listener waiting on this load to remove its waiting view.
                    MessageCallbackManager.getInstance().sendMessage("removewaitview", null);
                    gridview.setEnabled(true);
                    nowUpdategrid = false;
                    Animation anim = AnimationUtils.loadAnimation(MainActivity.this, R.anim.anim_fadein);
                    gridview.startAnimation(anim);
                }
            });
        }

    }
    /**
     * Copies one picture to the send-temp directory as display name plus picture index plus
     * extension, e.g. category "cats", index 2, extension "png" gives cats2.png, and shows the
     * path only when the copy succeeded.
     */
    private void saveExp(int expcate,int exppos) {
        ZipPhotoInfo info  = currentbmps.get(exppos);
        String subname = info.subName;
        ExpDate expinfo = expdatas.get(expcate);
        String fpath = FileHelper.getSendTempDir() + File.separator+expinfo.showname+exppos+"."+subname;
        String fn = FileHelper.getFileSavedDir() + File.separator + expdatas.get(expcate).filename;
        InputStream sourceIs = StaticMethod.zipPictureISofIndex(fn,exppos);
        // Asset categories are copied straight from the assets zip, returning silently if that
        // throws; downloaded ones are written from the zip entry stream, where a null result means
        // failure.
        if (expcate<NativeExpSum){
            try {
                FileHelper.saveOneFileFromZip(this, expdatas.get(expcate).filename,fpath,exppos);
            } catch (IOException e) {
                return;
            }
        }
        else if (FileHelper.saveFilefromIs(fpath,sourceIs) == null) {
            return;
        }
        Toast.makeText(this,getString(R.string.successsaved) +fpath,Toast.LENGTH_SHORT ).show();

    }
    /**
     * Writes the picture to temp.<extension> in the send-temp directory, so each send of the same
     * type overwrites the last, then hands the file Uri to other apps with ACTION_SEND.
     */
    private void sendExp(int expcate,int exppos) {
        final Intent intent = new Intent(Intent.ACTION_SEND);
        ZipPhotoInfo info  = currentbmps.get(exppos);
        String subname = info.subName;
        String fpath = FileHelper.getSendTempDir() + File.separator + "temp." + subname;
        String fn = FileHelper.getFileSavedDir() + File.separator + expdatas.get(expcate).filename;
        InputStream sourceIs = StaticMethod.zipPictureISofIndex(fn,exppos);
        if(expcate < NativeExpSum){
            try {
                FileHelper.saveOneFileFromZip(this, expdatas.get(expcate).filename, fpath, exppos);
            } catch (IOException e) {
                return;
            }
        }
        else if (FileHelper.saveFilefromIs(fpath,sourceIs) == null) {
            return;
        }

        intent.setType("image/*");
        Uri u = Uri.fromFile(new File(fpath));
        intent.putExtra(Intent.EXTRA_STREAM, u);
        intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.chooseapp));
        // NEW_TASK starts the chosen receiving app in its own task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);

    }

    /**
     * Opens a popup over the tapped grid cell showing the picture at 90dp; gifs are decoded from
     * the zip entry with GifDrawable, other types use the bitmap already in currentbmps.
     */
    public Dialog makeExpPreViewDlg(View v,int expcate,int exppos) {
        final CustomDialog dialog = new CustomDialog(MainActivity.this, R.style.selectorDialognodim);
        dialog.show();
        LayoutInflater inflator = getLayoutInflater();
        View view = inflator.inflate(R.layout.exr_preview, null);

        dialog.setContentView(view);
        dialog.show();

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (gifview != null) {
                    gifview = null;
                }
            }
        });
        int[] location = new int[2];

        v.getLocationInWindow(location);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        Log.i("main  ", location[0] + "  " + location[1]);
        dialogWindow.setGravity(Gravity.TOP | Gravity.LEFT);
        // Centres the 180dp-wide window on the cell: cell left minus half the window width plus
        // half the cell width. Example at density 2 with a cell at x=300px, 120px wide: 300 -
        // 360/2 + 120/2 = 180px. The top edge sits on the cell's top.
        lp.x = location[0] - UtilStaticMethod.dip2px(this, 180) / 2 + v.getWidth() / 2;
        lp.y = location[1];
        lp.width = UtilStaticMethod.dip2px(this, 180);
        // 设置显示位置

        dialogWindow.setAttributes(lp);
        //将属性设置给窗体
        RelativeLayout photoview = (RelativeLayout) dialog.findViewById(R.id.dlg_exppre_preview);
        ZipPhotoInfo info = currentbmps.get(exppos);
        // The extension picks the view: only "gif" re-reads the zip entry as a stream for
        // GifDrawable.
        if (!info.subName.equals("gif")) {
            ImageView imv = new ImageView(this);
            imv.setImageBitmap(info.bmp);
            photoview.addView(imv);
            RelativeLayout.LayoutParams lps = (RelativeLayout.LayoutParams) imv.getLayoutParams();
            lps.width = UtilStaticMethod.dip2px(MainActivity.this, 90);
            lps.height = UtilStaticMethod.dip2px(MainActivity.this, 90);
            imv.setLayoutParams(lps);
        } else {
            gifview = new GifImageView(this);
            String fn = FileHelper.getFileSavedDir() + File.separator + expdatas.get(expcate).filename;
            InputStream sourceIs = null;
            if (expcate<NativeExpSum){
                sourceIs = StaticMethod.assetzipPictureISofIndex(this,expdatas.get(expcate).filename,exppos);
            }
            else {
                sourceIs = StaticMethod.zipPictureISofIndex(fn,exppos);
            }
            BufferedInputStream bis = new BufferedInputStream(sourceIs);
            try {
                final GifDrawable gifFromStream = new GifDrawable(bis);
                gifview.setImageDrawable(gifFromStream);
                photoview.addView(gifview);
                RelativeLayout.LayoutParams lps = (RelativeLayout.LayoutParams) gifview.getLayoutParams();
                lps.width = UtilStaticMethod.dip2px(MainActivity.this, 90);
                lps.height = UtilStaticMethod.dip2px(MainActivity.this, 90);
                gifview.setLayoutParams(lps);
            } catch (IOException e) {
                Log.i("gif  ", e.toString());
            }
        }

        Button btnsend = (Button) dialog.findViewById(R.id.dlg_exppre_send);
        btnsend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the fields at press time, not this method's parameters, so after a list
                // reload it acts on the category's current row.
                sendExp(currentExpcatindex,currentGridExpIndex);
            }
        });
        Button btnsave =  (Button) dialog.findViewById(R.id.dlg_exppre_btnsave);
        btnsave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveExp(currentExpcatindex,currentGridExpIndex);
            }
        });



        return dialog;
    }


    /**
     * Grid adapter over currentbmps; it keeps no copy, so getCount and getView always see the
     * field's current list.
     */
    class ExpsAdapter extends BaseAdapter {
        Context context;

        public ExpsAdapter(Context c) {
            context = c;
        }

        @Override
        public int getCount() {
            return currentbmps.size();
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
        public View getView(int i, View view, ViewGroup viewGroup) {
            // While a load runs the list is cleared or being replaced, so every cell gets the
            // blank placeholder instead of reading it.
            if(nowUpdategrid){
                return tempView;
            }
            else {
                ViewHolder holder = null;
                if (view == null) {
                    holder = new ViewHolder();
                    view = ((Activity) context).getLayoutInflater().inflate(R.layout.griditem_exp, null);
                    holder.imv = (ImageView) view.findViewById(R.id.griditem_exp);
                    view.setTag(holder);
                } else {
                    holder = (ViewHolder) view.getTag();
                }
                holder.imv.setImageBitmap(currentbmps.get(i).bmp);
                return view;
            }

        }

        private class ViewHolder {
            public ImageView imv;
        }
    }



    /**
     * List adapter over expdatas, the categories plus the trailing download row.
     */
    class NativeExpAdapter extends BaseAdapter {
        Context context;
        HashMap<Integer, View> views;

        public NativeExpAdapter(Context c) {
            context = c;
            views = new HashMap<>();
        }

        @Override
        public int getCount() {
            return expdatas.size();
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
        public View getView(int i, View view, ViewGroup viewGroup) {
            if(expdatas.size()==0){
                return tempView;
            }
            else {
                ViewHolder holder = null;
                if (view == null) {
                    holder = new ViewHolder();
                    view = ((Activity) context).getLayoutInflater().inflate(R.layout.listitem_exp, null);
                    holder.imv = (ImageView) view.findViewById(R.id.listitem_exp_imv);
                    holder.tv = (TextView) view.findViewById(R.id.listitem_exp_tv);
                    view.setTag(holder);
                } else {
                    holder = (ViewHolder) view.getTag();
                }
                ExpDate expDate = expdatas.get(i);
                holder.tv.setText(expDate.showname);
                try {
                    // Thumbnails first get an asynchronous FinalBitmap load from the saved-files
                    // directory; the download row and the asset rows then overwrite that image.
                    String imgpath = FileHelper.getFileSavedDir() + File.separator + expDate.thumbfilename;
                    FinalBitmap fb = FinalBitmap.create(MainActivity.this);
                    fb.display(holder.imv, imgpath);
                    if (i == expdatas.size() - 1) {
                        holder.imv.setImageResource(R.drawable.down);
                    }
                    // Asset categories take their thumbnail from the assets under the same
                    // thumbnail name.
                    if (i < NativeExpSum) {
                        Bitmap bmp = FileHelper.getImageFromAssetsFile(expDate.thumbfilename, MainActivity.this);
                        holder.imv.setImageBitmap(bmp);
                    }
                } catch (Exception ex) {


                }
                return view;
            }

        }

        private class ViewHolder {
            public ImageView imv;
            public TextView tv;
        }
    }

}
