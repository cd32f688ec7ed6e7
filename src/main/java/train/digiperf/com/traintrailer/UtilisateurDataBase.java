/*
 * Wraps the SQLite user table through UtilisateurOpenHelper. It inserts a subid/source row, reads
 * the first row back and counts the rows. open must be called before any other method, and close
 * releases the handle afterwards.
 */
package train.digiperf.com.traintrailer;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class UtilisateurDataBase {


    private static final int DATABASE_VERSION = 1;
    private static final String DBNAME = "utilisateur.db";
    private static final String UTILISATEUR_TABLE_NAME = "utilisateur";

    private static final String SUBID = "subid";
    private static final String SOURCE = "source";

    private SQLiteDatabase bdd;

    private UtilisateurOpenHelper utilisateurBaseSQLite;

    public UtilisateurDataBase(Context context){
        utilisateurBaseSQLite = new UtilisateurOpenHelper(context,DBNAME,null,DATABASE_VERSION);
    }

    /**
     * A writable handle is needed, because insert uses the same bdd field that the queries use.
     */
    public void open(){
        //on ouvre la BDD en écriture
        bdd = utilisateurBaseSQLite.getWritableDatabase();
    }

    /**
     * Calling this before open leaves bdd null and throws.
     */
    public void close(){
        //on ferme l'accession à la bdd
        bdd.close();
    }

    public SQLiteDatabase getBDD(){
        return bdd;
    }

    public long insert(Utilisateur utilisateur){
        //creation d'une ContentValues (fonctionne comme une HashMap)

        ContentValues values = new ContentValues();
        values.put(SUBID, utilisateur.getSubid());
        values.put(SOURCE, utilisateur.getSource());
        Log.e("****","**values inserted");
        // The result is the new row id, or -1 if the insert fails. Nothing stops a second row from
        // being added.
        return bdd.insert(UTILISATEUR_TABLE_NAME,null,values);
    }


    public Utilisateur selectUser(){
        // SELECT * means columns 0 and 1 follow the table's column order, which must be subid then
        // source.
        Cursor c = bdd.rawQuery("SELECT * from "+ UTILISATEUR_TABLE_NAME,null);
        Utilisateur utilisateur= new Utilisateur();
        c.moveToFirst();
        Log.e("****count  ",Integer.toString(c.getCount()));

// An empty table skips the reads and returns an Utilisateur whose fields are both null.
if (c.getCount() != 0) {

    utilisateur.setSubid(c.getString(0));
    utilisateur.setSource(c.getString(1));
        c.close();
    }

        c.close();
        return utilisateur;
    }
    /**
     * Counts rows by loading every row and reading the cursor's count.
     */
    public int getCount (){
        Cursor c = bdd.rawQuery("SELECT * from "+ UTILISATEUR_TABLE_NAME,null);

        c.moveToFirst();

        int res = c.getCount();
        c.close();
        return res;

    }

}
