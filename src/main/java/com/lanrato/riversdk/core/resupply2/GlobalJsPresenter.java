/*
 * SQLite helper for the resupply database river_resupply.db at schema version 1. On first open it
 * creates one table for SDK orders and one for store purchase data.
 */
package com.lanrato.riversdk.core.resupply2;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lanrato.riversdk.common.log.LogHelper;

/**
 * 补单数据库：SDK订单表与商店支付数据表.
 */
public class GlobalJsPresenter extends SQLiteOpenHelper {
    private static final String TAG = "ResupplyDbHelper";

    public static final String TABLE_ORDER_INFO = "TABLE_ORDER_INFO";
    public static final String TABLE_PURCHASE_DATA = "TABLE_PURCHASE_DATA";

    /**
     * TRANS_ID is unique, so a second row with the same transaction id violates the constraint;
     * status and purchase type are integers, and every other column is text.
     */
    private static final String CREATE_ORDER_INFO_SQL = "create table " + TABLE_ORDER_INFO
            + " (UID text, LOGIN_ACCOUNT text, ROLE_ID text, ROLE_NAME text, ROLE_LEVEL text, SERVER_ID text,"
            + " CP_ORDER_ID text, REMARK text, CP_PRODUCT_ID text, CP_TAG_CURRENCY text, CP_TAG_MONEY text,"
            + " CP_PRODUCT_DESC text, LOCAL_CURRENCY text, LOCAL_MONEY text, PLATFORM text, PURCHASE_TYPE integer,"
            + " PRODUCT_ID text, ORDER_ID text, TIMESTAMP text, STATUS integer, EXT text, TRANS_ID text unique,"
            + " IS_REWARD text, PURCHASE_MODE text);";

    /**
     * ORDER_ID is unique here, allowing at most one purchase-data row per store order id; purchase
     * state and consume status are integers.
     */
    private static final String CREATE_PURCHASE_DATA_SQL = "create table " + TABLE_PURCHASE_DATA
            + " (PLATFORM text, ORDER_ID text unique, PACKAGE_NAME text, PRODUCT_ID text, PURCHASE_TIME text,"
            + " DEVELOPER_PAYLOAD text, PURCHASE_ID text, PURCHASE_STATE integer, SIGNATURE text,"
            + " ORIGIN_PURCHASE_DATA text, PURCHASE_TOKEN text, TIMESTAMP text, CONSUME_STATUS integer);";

    public GlobalJsPresenter(Context context) {
        super(context, "river_resupply.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_ORDER_INFO_SQL);
        db.execSQL(CREATE_PURCHASE_DATA_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only logs, so a version bump leaves existing tables and rows as they were.
        LogHelper.i(TAG, "onUpgrade oldVersion=" + oldVersion + " ,newVersion=" + newVersion);
    }
}
