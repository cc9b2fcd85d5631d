/*
 * SQLite store of per-IP connection statistics in one table keyed by host, ip and date. Rows can
 * be looked up by key, listed from a date onward, inserted or updated with a fallback to insert,
 * and pruned before a date. Every public method is synchronized on the helper, so the separate
 * steps of an update cannot interleave with another thread's calls.
 */
package com.lanrato.riversdk.core.net.pur.query;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lanrato.riversdk.core.net.dns.model.IpConnectInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * IP 连通记录的数据库，按 host + ip + date(yyyy_MM_dd) 一条
 */
public class DbHelper extends SQLiteOpenHelper {
    private static final String TABLE = "ip_connect_info";
    /**
     * This matches the table's primary key, so a query with it returns at most one row.
     */
    private static final String WHERE_KEY = "host=? AND ip=? AND date=?";

    public DbHelper(Context context) {
        // Bumping this version number makes onUpgrade drop the table, which discards every stored
        // record.
        super(context, "river_dns.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The composite primary key lets insertWithOnConflict replace an existing row for the same
        // host, ip and date instead of failing.
        db.execSQL("CREATE TABLE " + TABLE + " (host TEXT, ip TEXT, date TEXT, net_spec TEXT, succ_count INTEGER,"
                + " error_count INTEGER, rtt INTEGER, grade REAL, last_succ_time INTEGER, last_failed_time INTEGER,"
                + " timestamp INTEGER, PRIMARY KEY (host, ip, date))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    public synchronized IpConnectInfo query(String host, String ip, String date) {
        List<IpConnectInfo> list = read(WHERE_KEY, new String[]{host, ip, date});
        return list.isEmpty() ? null : list.get(0);
    }

    /** date 当天及之后的记录 */
    public synchronized List<IpConnectInfo> queryAll(String date) {
        // Dates are compared as text. This orders days correctly only when dates have a fixed
        // width with zero padding, as yyyy_MM_dd has, so "2024_01_05" sorts before "2024_01_10".
        return read("date>=?", new String[]{date});
    }

    public synchronized void insert(IpConnectInfo info) {
        // With REPLACE, an existing row with the same key is deleted and the new values written,
        // so every column comes from info.
        getWritableDatabase().insertWithOnConflict(TABLE, null, toValues(info), SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** 更新记录，库中还没有(如插入尚未完成)时插入 */
    public synchronized void update(IpConnectInfo info) {
        int rows = getWritableDatabase().update(TABLE, toValues(info), WHERE_KEY,
                new String[]{info.getHost(), info.getIp(), info.getDate()});
        // No row matched the key, so the record is inserted instead. The whole method holds the
        // lock, so another thread cannot insert between the two steps.
        if (rows == 0) {
            insert(info);
        }
    }

    /** 删除 date 之前的记录 */
    public synchronized void deleteBefore(String date) {
        // Strict less-than keeps the given date's rows. With "2024_01_10", the 2024_01_09 rows are
        // deleted and 2024_01_10 stays.
        getWritableDatabase().delete(TABLE, "date<?", new String[]{date});
    }

    private List<IpConnectInfo> read(String where, String[] args) {
        List<IpConnectInfo> list = new ArrayList<>();
        // Passing null for columns selects all columns. The getColumnIndex lookups below then
        // resolve each one by name.
        Cursor c = getReadableDatabase().query(TABLE, null, where, args, null, null, null);
        try {
            while (c.moveToNext()) {
                IpConnectInfo info = new IpConnectInfo(c.getString(c.getColumnIndex("host")), c.getString(c.getColumnIndex("ip")));
                info.setDate(c.getString(c.getColumnIndex("date")));
                info.setNetSpec(c.getString(c.getColumnIndex("net_spec")));
                info.setTotalSuccCount(c.getInt(c.getColumnIndex("succ_count")));
                info.setTotalErrorCount(c.getInt(c.getColumnIndex("error_count")));
                info.setRtt(c.getInt(c.getColumnIndex("rtt")));
                info.setGrade(c.getFloat(c.getColumnIndex("grade")));
                info.setLastSuccTime(c.getLong(c.getColumnIndex("last_succ_time")));
                info.setLastFailedTime(c.getLong(c.getColumnIndex("last_failed_time")));
                info.setTimestamp(c.getLong(c.getColumnIndex("timestamp")));
                list.add(info);
            }
        } finally {
            // The cursor is closed in finally, so a failure while mapping a row does not leak it.
            c.close();
        }
        return list;
    }

    private static ContentValues toValues(IpConnectInfo info) {
        // Every column is written, including the key columns. The same values serve both insert
        // and update.
        ContentValues values = new ContentValues();
        values.put("host", info.getHost());
        values.put("ip", info.getIp());
        values.put("date", info.getDate());
        values.put("net_spec", info.getNetSpec());
        values.put("succ_count", info.getTotalSuccCount());
        values.put("error_count", info.getTotalErrorCount());
        values.put("rtt", info.getRtt());
        values.put("grade", info.getGrade());
        values.put("last_succ_time", info.getLastSuccTime());
        values.put("last_failed_time", info.getLastFailedTime());
        values.put("timestamp", info.getTimestamp());
        return values;
    }
}
