/*
 * Handles file-system work for an Android file browser and image scanner. It lists a directory as
 * absolute paths, steps to a parent, picks out image files by extension and scans two folder
 * levels for folders that hold images. It also copies bytes from zip assets, input streams or a
 * URL into files. The instance methods share _currentfilepath, which every directory listing
 * overwrites with the directory just listed, so it reflects the last call. Listings pass through
 * mSort, and the image helpers build on those listings, while the static helpers need no instance.
 */
package tallavex.app.ylongly7.com.tallavex;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileHelper {
    /**
     * Sentinel path: getCurrentFileListArray swaps it for getRootDir() before listing.
     */
    public static String SDCARDROOT="sdcardroot";
    private Context _context;
    private String _currentfilepath="";
    public FileHelper(Context ct){
        _context=ct;
    }
    public String getCurrentfilepath() {
        return _currentfilepath;
    }
    public void setCurrentfilepath(String _currentfilepath) {
        this._currentfilepath = _currentfilepath;
    }

    public String getRootDir(){
        return "/";
    }
    /**
     * Any state other than mounted, read-only mounting included, yields an empty string rather
     * than a path.
     */
    public String getSDRootDir(){
        //判断SDCard是否存在
        boolean sdCardExist=Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if(sdCardExist) {//获取根目录
            return Environment.getExternalStorageDirectory().toString();
        }else{
            return "";
        }
    }
    /**
     * Records path as the current directory before listing, then collects each child's absolute
     * path. A missing or unreadable directory makes listFiles return null, which yields an empty
     * list. After mSort, only the entries after the first are in alphabetical order.
     */
    public ArrayList<String> getCurrentFileListArray(String path){
        if(path.equals(SDCARDROOT)){
            path=getRootDir();
        }
            _currentfilepath=path;
            File file=new File(path);
            File[] childfile=file.listFiles();

                ArrayList<String> result=new ArrayList<String>();
                if(childfile!=null)
                    for(int i=0;i<childfile.length;i++){
                        result.add(childfile[i].getAbsolutePath());
                    }

            return mSort(result);

    }
    /**
     * Joins the first element, a slash and the element at index, so with first element "/x" and
     * index 0 the result is "/x//x". An empty list or an out-of-range index throws
     * IndexOutOfBoundsException.
     */
    public String makeAPath(ArrayList<String> filelist,int index){
        String forepath=filelist.get(0);
        String currentfile=filelist.get(index);
        return forepath+"/"+currentfile;
    }
    /**
     * mkdir creates only the last folder level, and its result is not checked; getSendTempDir
     * builds and returns the same path.
     */
    public static String getFileSavedDir() {
        String ret= Environment.getExternalStorageDirectory() + File.separator + "biaoqing";
        // 如果文件不存在 则新建文件夹
        File f = new File(ret);
        if (!f.exists())
            f.mkdir();
        return ret;
    }
    public static String getSendTempDir() {
        String ret= Environment.getExternalStorageDirectory() + File.separator + "biaoqing";
        // 如果文件不存在 则新建文件夹
        File f = new File(ret);
        if (!f.exists())
            f.mkdir();
        return ret;
    }
    public static String getDownloadDir() {
        String ret= Environment.getExternalStorageDirectory() + File.separator + "download";
        // 如果文件不存在 则新建文件夹
        File f = new File(ret);
        if (!f.exists())
            f.mkdir();
        return ret;
    }

    /**
     * curentindex counts every entry, directories included, so index is a position among all
     * entries. If index is past the last entry, nothing is written.
     */
    public static InputStream saveOneFileFromZip(Context context, String assetName, String outputFile, int index) throws IOException {
        InputStream inputStream=   context.getAssets().open(assetName);
        ZipInputStream zipInputStream=new ZipInputStream(inputStream);
        int curentindex=0;
        ZipEntry zipEntry = zipInputStream.getNextEntry();
        byte[] buffer = new byte[1024];
        int count = 0;
        while (zipEntry != null) {
            if (!zipEntry.isDirectory()) {
                // 如果是文件，直接输出到文件
                File fil=new File(outputFile);
                // 只写出第 index 个条目
                if(index==curentindex) {

                FileOutputStream fileOutputStream = new FileOutputStream(fil);
                // read returns -1 at the end of the current entry, so exactly one entry's bytes
                // are copied, replacing any file already at outputFile.
                while ((count = zipInputStream.read(buffer)) > 0) {
                    fileOutputStream.write(buffer, 0, count);
                }
                fileOutputStream.close();
                }
            }
            // Counting happens after the directory check, so for entries [dir/, dir/a.png], index
            // 1 writes a.png and index 0 writes nothing.
            curentindex++;
            zipEntry = zipInputStream.getNextEntry();
        }
        zipInputStream.close();
        return inputStream;
    }

    /**
     * Returns fpath once the copy is written, or null when it failed. Failures are logged.
     */
    public static String saveFilefromIs(String fpath,InputStream is){
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(fpath);
            byte[] buf = new byte[512];
            int downLoadFilePosition=0;
            int numread=0;
            // Copies in 512-byte chunks until end of stream; is is never closed here, so the
            // caller keeps ownership of it.
            while ( (numread=is.read(buf)) != -1) {
                fos.write(buf, 0, numread );
                downLoadFilePosition+=numread;
            }
                fos.close();
        } catch (Exception e) {
            Log.e("save bmp", e.toString());
            return null;
        } finally {
            // The second close covers the exception path, and any failure from it, including a
            // null fos, is swallowed.
            try{fos.close();}catch(Exception e){}
        }
        return fpath;
    }

    /**
     * Lists the parent of the first entry: for a list from /a/b whose first entry is /a/b/x, that
     * parent is /a/b. The listing then overwrites the _currentfilepath set just above.
     */
    public ArrayList<String> getForeFileFileListArray(ArrayList<String> filelist){
        String forepath=filelist.get(0);
        _currentfilepath=forepath;
        File f=new File(forepath);
        return getCurrentFileListArray(f.getParent());
    }
    public String[] arraylist2stringarray(ArrayList<String> list){
        String[] res=new String[list.size()];
        for(int i=0;i<list.size();i++){
            res[i]=list.get(i);
        }
        return res;
    }

    /**
     * Keeps the first entry in place and sorts the rest in case-sensitive String order, so "Z"
     * comes before "a". For example, [c, b, a] becomes [c, a, b], and an empty list is returned as
     * is.
     */
    private ArrayList<String> mSort(ArrayList<String> orilist){
        if(orilist.size()>0){
            String first=orilist.get(0);
            ArrayList<String> listtosort=new ArrayList<String>();
            for(int i=1;i<orilist.size();i++){
                listtosort.add(orilist.get(i));
            }
            Collections.sort(listtosort);
            ArrayList<String> result=new ArrayList<String>();
            result.add(first);
            result.addAll(listtosort);
            orilist=result;
        }
        return orilist;
    }

    /**
     * Callback for write2SDFromInput, which calls at most one of these per download.
     */
    static interface DownListener{
        void onSuccess();
        void onFailed();
    }

    public static boolean isExistFile(String absfp){
        File f = new File(absfp);
        return f.exists();
    }

    public static void delectFile(String fpath){
        File f = new File(fpath);
        if (f.exists()){
            f.delete();
        }
    }

    /**
     * With no dot, lastIndexOf gives -1 and the whole name comes back: "readme" gives "readme",
     * while "a.tar.gz" gives "gz".
     */
    public static String getFileSubName(File f){
        int dot = f.getName().lastIndexOf(".");
        return f.getName().substring(dot + 1);
    }
    public static String getFileSubName(String fname){
        int dot = fname.lastIndexOf(".");
        return fname.substring(dot + 1);
    }
    /**
     * A name without a dot makes lastIndexOf return -1, and substring then throws
     * StringIndexOutOfBoundsException.
     */
    public static String getFilePreName(String fname){
        return fname.substring(0,fname.lastIndexOf("."));
    }
    public static boolean isAFileImg(File f){
        String subname=getFileSubName(f).toLowerCase();
        // The comparison ignores case, so "PHOTO.JPG" is an image too.
        if(subname.equals("jpg")||subname.equals("png")||subname.equals("bmp")||subname.equals("jpeg")){
            return true;
        }else{
            return false;
        }
    }


    /**
     * Checks the same four extensions as the File overload. Because a name with no dot returns
     * whole, a bare name such as "png" also counts as an image.
     */
    public static boolean isAFileImg(String fname){
        String subname=getFileSubName(fname).toLowerCase();
        if(subname.equals("jpg")||subname.equals("png")||subname.equals("bmp")||subname.equals("jpeg")){
            return true;
        }else{
            return false;
        }
    }
    public boolean isFile(String path){
        File f=new File(path);
        return f.isFile();
    }
    /**
     * Checks only direct children and returns the first image in mSort order, or an empty string
     * if there is none. The listing also overwrites _currentfilepath.
     */
    public String getFirstImgFileBelowDir(String dirpath){
        String ret="";
        for(String s:getCurrentFileListArray(dirpath)){
            if(isFile(s)&&isAFileImg(s)){
                return s;
            }
        }
        return ret;
    }

    public ArrayList<String> getAllImgFileBelowDir(String dirpath){
        ArrayList<String> ret=new ArrayList<String>();
        for(String s:getCurrentFileListArray(dirpath)){
            if(isFile(s)&&isAFileImg(s)){
                ret.add(s);
            }
        }
        return ret;
    }
    public int getAllImgFileSumBelowDir(String dirpath){
        int ret=0;
        for(String s:getCurrentFileListArray(dirpath)){
            if(isFile(s)&&isAFileImg(s)){
                ret++;
            }
        }
        return ret;
    }
    public String getFileName(String path){
        File f=new File(path);
        return f.getName();
    }
    public ArrayList<String> getAllDirFileBelowDir(String dirpath){
        ArrayList<String> ret=new ArrayList<String>();
        for(String s:getCurrentFileListArray(dirpath)){
            if(!isFile(s)){
                ret.add(s);
            }
        }
        return ret;
    }

    /**
     * Puts the storage root first when it directly holds an image. Next come the children of fpath
     * that directly hold an image, then, for each child folder, its own subfolders that do. Images
     * more than two levels below fpath are not found.
     */
    public ArrayList<String> getScanImgFileList(String fpath){
        ArrayList<String> ret=new ArrayList<String>();
        if(!getFirstImgFileBelowDir(getSDRootDir()).equals("")){
            ret.add(getSDRootDir());
        }
        ArrayList<String> levelOneAllfiles=getCurrentFileListArray(fpath);
        ArrayList<String> levelOneContainedImgDirs=new ArrayList<String>();
        ArrayList<String> levelOneDirs=getAllDirFileBelowDir(fpath);
        for(String s:levelOneAllfiles)
        {
            if(!isFile(s)&&!getFirstImgFileBelowDir(s).equals(""))
            {   levelOneContainedImgDirs.add(s);}
        }
        ret.addAll(levelOneContainedImgDirs);
        for(String secondfpath:levelOneDirs){
            ArrayList<String> levelTwoAllfiles=getCurrentFileListArray(secondfpath);
            ArrayList<String> levelTwoContainedImgDirs=new ArrayList<String>();
            for(String s:levelTwoAllfiles)
            {
                if(!isFile(s)&&!getFirstImgFileBelowDir(s).equals("")){
                    levelTwoContainedImgDirs.add(s);
                }
            }
            if(!(levelTwoContainedImgDirs.size()==0)){
                ret.addAll(levelTwoContainedImgDirs);
            }
        }
        return ret;
    }
    //获取扫描图片中文件的夹的显示名称
    public String getShowNameOfScanImgFileItem(String fpath){
        // Prefixes the direct-child image count, so a folder named Camera holding 12 images shows
        // as "(12)Camera".
        return "("+getAllImgFileSumBelowDir(fpath)+")"+ getFileName(fpath);
    }
    //from Assets
    public static Bitmap getImageFromAssetsFile(String fileName, Context c)
    {
        // Stays null when the asset cannot be opened, and BitmapFactory also returns null for data
        // it cannot decode.
        Bitmap image = null;
        AssetManager am = c.getResources().getAssets();
        try
        {
            InputStream is = am.open(fileName);
            image = BitmapFactory.decodeStream(is);
            is.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        return image;

    }

    /**
     * Streams the URL body into path in 1 KB chunks, then calls onSuccess. Any IOException, such
     * as a malformed URL, a connection failure or an HTTP error status, is logged and reported
     * through onFailed. The call blocks on the network, and Android forbids that on the main
     * thread.
     */
    public static void write2SDFromInput(String path,String url,DownListener listener){
        InputStream is = null;
        FileOutputStream fos=null;
        try {
            URL conurl = new URL(url);
            HttpURLConnection urlConn = (HttpURLConnection) conurl.openConnection( );
            is = urlConn.getInputStream();
            fos = new FileOutputStream(path);

            byte[] buf = new byte[1024];
            int downLoadFilePosition=0;
            int numread=0;
            while ( (numread=is.read(buf)) != -1) {
                fos.write(buf, 0, numread );
                downLoadFilePosition+=numread;
            }
            listener.onSuccess();
        } catch (IOException ioe) {
            Log.i("download",ioe.toString());
            listener.onFailed();
        }finally{
            try{is.close();fos.close();}catch(Exception e){}
        }
    }
}
