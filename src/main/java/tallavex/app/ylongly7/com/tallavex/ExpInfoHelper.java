/*
 * Keeps a SQLite table of expression packs, one row per archive file, in step with the matching
 * files on disk. The single shared instance creates the expinfo table in its constructor. Callers
 * add packs with addAExpInfo, read them with getAllExp or getExpInfoByFname, and increase a use
 * counter with addUsedTime. detectAllFile prunes packs whose archive or thumbnail file is gone,
 * removing the row and any remaining file through delectARecord. Both read methods fill and return
 * the same shared list.
 */
package tallavex.app.ylongly7.com.tallavex;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Log;

import baseclasses.DBBase;

import java.io.File;
import java.util.ArrayList;

public class ExpInfoHelper extends DBBase {

    private static ExpInfoHelper instance;
    private static final String DB_NAME = "database.db";
    private static final int version = 1;
    private String tablename = "expinfo";
    /**
     * Shared result list for getAllExp and getExpInfoByFname. Each of those calls clears it, so a
     * list returned earlier changes under its holder.
     */
    ArrayList<ExpDate> allexp;
    private Context context;

    private ExpInfoHelper(Context c) {
        super(c, DB_NAME, version);
        context = c;
        // The version is fixed at 1 and onCreate and onUpgrade are empty, so this statement is
        // what creates the table. Because of IF NOT EXISTS it does nothing once the table exists.
        SQLiteDatabase db = getWritableDatabase();
        String sql = "create table IF NOT EXISTS expinfo" +
                "(id integer primary key autoincrement , " +
                "showname varchar(50) not null , " +
                "filename varchar(50) not null ," +
                "thumbfilename varchar(5) not null," +
                "describe varchar(200) ," +
                "date varchar(50), " +
                "usedtime int(8));";
        db.execSQL(sql);
        Log.i("DBMark", "expinfo create");
    }

    /**
     * Keeps the context from the first call for the rest of the process.
     */
    public static ExpInfoHelper getInstance(Context ct) {
        if (instance == null) {
            instance = new ExpInfoHelper(ct);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Returns what hasRecord reports for the filename column. The first call only decides whether
     * to log.
     */
    public boolean existExp(String fname) {
        if (hasRecord(tablename, "filename", fname))
            Log.i("exist", fname);
        return hasRecord(tablename, "filename", fname);
    }

    /**
     * Inserts a row off the main thread and then runs afterdo on the main thread. When the
     * filename is already stored it returns at once, and afterdo is never called. usedtime is left
     * unset on new rows.
     */
    public void addAExpInfo(final String showname, final String fname, final String thumbfn, final String des, final String d, final AfterDo afterdo) {
        if (hasRecord(tablename, "filename", fname))
            return;
        final SQLiteDatabase db = getWritableDatabase();
        final ContentValues cv = new ContentValues();
        AsyncTask task = new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] objects) {
                cv.put("showname", showname);
                cv.put("filename", fname);
                cv.put("thumbfilename", thumbfn);
                cv.put("describe", des);
                cv.put("date", d);
                db.insert(tablename, null, cv);
                return null;
            }

            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);
                afterdo.callback();
            }
        };
        task.execute(null, null);
    }

    public ArrayList<ExpDate> getExpInfoByFname(String fname) {
        if (allexp == null) {
            allexp = new ArrayList<>();
        }
        allexp.clear();
        SQLiteDatabase db = getWritableDatabase();
        Cursor c = db.query(tablename, new String[]{"showname", "filename", "thumbfilename", "describe", "date"}, "filename = ?", new String[]{fname}, null, null, null);

        while (c.moveToNext()) {
            String fileshowname = c.getString(c.getColumnIndex("showname"));
            String filename = c.getString(c.getColumnIndex("filename"));
            String thumbfilename = c.getString(c.getColumnIndex("thumbfilename"));
            String describe = c.getString(c.getColumnIndex("describe"));
            String date = c.getString(c.getColumnIndex("date"));
            allexp.add(new ExpDate(fileshowname, filename, thumbfilename, describe, date));
        }
        c.close();
        return allexp;
    }

    /**
     * Reads the stored counter, adds one and writes it back, so a row with usedtime 3 becomes 4.
     * With several matching rows the last value read wins and all of them get the same new value.
     * With no matching row the computed value is 1, but the update touches nothing.
     */
    public void addUsedTime(String fname) {
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.rawQuery("select usedtime from " + tablename + " where filename = ? ", new String[]{fname});
        int usedtime = 0;
        while (cursor.moveToNext()) {
            usedtime = cursor.getInt(0);
        }
        cursor.close();
        Log.i("DB "," usedtime "  + usedtime);
        usedtime++;
        ContentValues values = new ContentValues();
        values.put("usedtime", usedtime);
        db.update(tablename, values, " filename = ? ", new String[]{fname});
    }

    /**
     * Returns the three built-in packs first, then every stored row sorted in descending order by
     * orderby. orderby is pasted straight into the SQL, so it must be a column name.
     */
    public ArrayList<ExpDate> getAllExp(String orderby) {
        if (allexp == null) {
            allexp = new ArrayList<>();
        }
        allexp.clear();
        String n = context.getString(R.string.expname_jgz);
        allexp.add(new ExpDate(n, "jgz.zip", "jgz.jpg", "", ""));
        n = context.getString(R.string.expname_emoji);
        allexp.add(new ExpDate(n,"emoji.zip","emoji.png","",""));
        n = context.getString(R.string.expname_tieba);
        allexp.add(new ExpDate(n,"paopao.zip","paopao.png","",""));
        SQLiteDatabase db = getReadableDatabase();
        db.beginTransaction();
        Cursor c = db.query(tablename, new String[]{"showname", "filename", "thumbfilename", "describe", "date"}, null, null, null, null, orderby + " DESC");
        while (c.moveToNext()) {
            String fileshowname = c.getString(c.getColumnIndex("showname"));
            String filename = c.getString(c.getColumnIndex("filename"));
            String thumbfilename = c.getString(c.getColumnIndex("thumbfilename"));
            String describe = c.getString(c.getColumnIndex("describe"));
            String date = c.getString(c.getColumnIndex("date"));
            allexp.add(new ExpDate(fileshowname, filename, thumbfilename, describe, date));
        }
        c.close();
        db.endTransaction();
        return allexp;
    }

    /**
     * Acts only when a row with this filename exists. It deletes the row, then the archive and the
     * thumbnail under FileHelper's save directory.
     */
    public void delectARecord(String fn,String thumbfilename) {
        if (hasRecord(tablename, "filename", fn)) {
            SQLiteDatabase db = getWritableDatabase();
            db.delete(tablename, "filename = ?", new String[]{fn});
            String filepath = FileHelper.getFileSavedDir() + File.separator + fn;
            String thumbpath = FileHelper.getFileSavedDir() + File.separator + thumbfilename;
            FileHelper.delectFile(filepath);
            FileHelper.delectFile(thumbpath);
        }
    }

    public void clear() {

    }

    /**
     * Checks every pack from getAllExp, built-ins included. Any pack missing its archive or
     * thumbnail goes to delectARecord, which leaves a built-in pack alone unless a row exists for
     * its filename. delectARecord does not modify the list being iterated.
     */
    public void detectAllFile() {
        ArrayList<ExpDate> allexp = getAllExp("filename");
        for (ExpDate date : allexp) {
            String filename = date.filename;
            String thumb = date.thumbfilename;
            String filepath = FileHelper.getFileSavedDir() + File.separator + filename;
            String thumbpath = FileHelper.getFileSavedDir() + File.separator + thumb;
            if (!(FileHelper.isExistFile(filepath) && FileHelper.isExistFile(thumbpath))) {
                Log.i("expfileINfp","not exist " + filename);
                delectARecord(filename,thumb);
            }
        }
    }

    /**
     * Runs on the main thread after addAExpInfo has inserted a row.
     */
    interface AfterDo {
        void callback();
    }
}
