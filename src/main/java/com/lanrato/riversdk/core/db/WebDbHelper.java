/*
 * SQLite open helper that creates one WebOperations table when the database file is first made. A
 * version increase only logs the old and new numbers and leaves existing tables unchanged.
 */
package com.lanrato.riversdk.core.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lanrato.riversdk.common.log.LogHelper;

public class WebDbHelper extends SQLiteOpenHelper {

    public static final String LOG_TAG = "RiverDBHelper";

    /**
     * Each row holds type, operation and extentParam as text plus a createTime. AUTOINCREMENT
     * keeps SQLite from reusing the id of a deleted row.
     */
    public static final String CREATE_WEB_OPERATIONS_SQL = "create table WebOperations (id integer primary key autoincrement, "
            + "type text, "
            + "operation text, "
            + "extentParam text, "
            + "createTime dateTime);";

    public WebDbHelper(Context context , String name , SQLiteDatabase.CursorFactory factory , int version ){
        super(context, name, factory, version);

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_WEB_OPERATIONS_SQL);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // No schema statements run on upgrade, so the table keeps the columns it was created with.
        LogHelper.i(LOG_TAG,"onUpgrade oldVersion="+oldVersion+" ,newVersion="+newVersion);
        
    }
}
