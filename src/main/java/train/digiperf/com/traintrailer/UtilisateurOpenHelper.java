/*
 * Creates the SQLite schema for the stored user when the database file is first made: one table,
 * utilisateur, with two text columns, subid and source. Upgrades leave the schema as it is.
 */
package train.digiperf.com.traintrailer;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class UtilisateurOpenHelper extends SQLiteOpenHelper {

    // selectUser reads column 0 as the subid and column 1 as the source
    private static final String CREATE_BDD = "CREATE TABLE utilisateur (subid TEXT, source TEXT);";

    public UtilisateurOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the file has no schema yet, so the table is made once per database.
        db.execSQL(CREATE_BDD);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // only version 1 exists
    }
}
