/*
 * Opens a named, versioned SQLite database through SQLiteOpenHelper, with no cursor factory, and
 * answers whether a value exists in a column.
 */
package baseclasses;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * A database of the app's, by the name and version its subclass gives. Subclasses create their own
 * tables.
 */
public abstract class DBBase extends SQLiteOpenHelper {

    public DBBase(Context context, String name, int version) {
        super(context, name, null, version);
    }

    /**
     * Whether a row of table holds value in column.
     */
    public boolean hasRecord(String table, String column, String value) {
        // value is bound as an argument, while table and column enter the SQL text as given;
        // moveToFirst is true when any row matched.
        Cursor c = getReadableDatabase().query(table, new String[]{column}, column + " = ?",
                new String[]{value}, null, null, null);
        try {
            return c.moveToFirst();
        } finally {
            c.close();
        }
    }
}
