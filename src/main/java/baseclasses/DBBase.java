package baseclasses;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's database, database.db at version 1. Subclasses create their own tables.
 */
public abstract class DBBase extends SQLiteOpenHelper {

    public DBBase(Context context) {
        super(context, "database.db", null, 1);
    }

    /**
     * Whether a row of table holds value in column.
     */
    public boolean hasRecord(String table, String column, String value) {
        Cursor c = getReadableDatabase().query(table, new String[]{column}, column + " = ?",
                new String[]{value}, null, null, null);
        try {
            return c.moveToFirst();
        } finally {
            c.close();
        }
    }
}
