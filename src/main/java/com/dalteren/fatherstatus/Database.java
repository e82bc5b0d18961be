package com.dalteren.fatherstatus;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

import java.util.ArrayList;

/**
 * Opens the bundled "Boy.sqlite" asset database through SQLiteAssetHelper, which copies it on
 * first use; 4 is the schema version given to the helper.
 */
public class Database extends SQLiteAssetHelper {

    private static final String DATABASE_NAME ="Boy.sqlite";
    private static final String TABLE = "database";

    private static final String ID    = "id";
    private static final String NAME  = "name";



    public Database(Context context) {
        super(context, DATABASE_NAME, null, 4);
    }

    /**
     * Returns one Data per row whose id equals the given id, with only the name filled in. The
     * list is empty when no row matches.
     */
    public  ArrayList<Data> getPoses(int id) {

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.query("database", new String[] { "name","id"}, "id=" + id, null, null, null, null);
        ArrayList<Data> ShayariArray = new ArrayList<Data>();
        while (c.moveToNext()) {

            Data data = new Data();
            c.getInt(c.getColumnIndex("id"));

                data.setName(c.getString(c.getColumnIndex("name")));
                ShayariArray.add(data);

             }
        c.close();
        return ShayariArray;
    }}
