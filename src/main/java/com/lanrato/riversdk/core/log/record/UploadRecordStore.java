/*
 * SQLite table of UploadRecord rows keyed by uploadId, so an interrupted log upload can be found
 * again by file path and resumed. init must run before getInstance, which returns null until then,
 * and the store keeps the application context. Every data method is synchronized on the single
 * instance, and rows are replaced, patched one field at a time or deleted by uploadId.
 */
package com.lanrato.riversdk.core.log.record;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 上传记录的数据库，断点续传时按文件路径找回记录
 */
public class UploadRecordStore extends SQLiteOpenHelper {
    private static final String TABLE = "upload_record";
    private static volatile UploadRecordStore instance;

    private UploadRecordStore(Context context) {
        // Database version 1; raising the version runs onUpgrade, which drops the table and loses
        // any pending records.
        super(context, "river_upload.db", null, 1);
    }

    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new UploadRecordStore(context.getApplicationContext());
        }
    }

    public static UploadRecordStore getInstance() {
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The column order here must match the indexes read in findByFilePath, because that query
        // selects all columns.
        db.execSQL("CREATE TABLE " + TABLE + " (upload_id TEXT PRIMARY KEY, token TEXT, current_part INTEGER,"
                + " part_count INTEGER, file_name TEXT, file_path TEXT, file_length INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    public synchronized void save(UploadRecord record) {
        ContentValues values = new ContentValues();
        values.put("upload_id", record.getUploadId());
        values.put("token", record.getToken());
        values.put("current_part", record.getCurrentPart());
        values.put("part_count", record.getPartCount());
        values.put("file_name", record.getFileName());
        values.put("file_path", record.getFilePath());
        values.put("file_length", record.getFileLength());
        // Replace on conflict makes save an upsert: saving an existing uploadId overwrites the
        // whole row.
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public synchronized UploadRecord findByFilePath(String filePath) {
        // file_path is not unique; if several rows share a path, only the first row returned is
        // used.
        Cursor c = getReadableDatabase().query(TABLE, null, "file_path=?", new String[]{filePath}, null, null, null);
        try {
            if (!c.moveToFirst()) {
                return null;
            }
            // Indexes follow onCreate's order: for example, 2 is current_part and 6 is
            // file_length.
            return new UploadRecord(c.getString(0), c.getString(1), c.getInt(2), c.getInt(3), c.getString(4),
                    c.getString(5), c.getLong(6));
        } finally {
            // finally closes the cursor whether or not a row was found.
            c.close();
        }
    }

    public synchronized void updatePart(String uploadId, int part) {
        ContentValues values = new ContentValues();
        values.put("current_part", part);
        // An unknown uploadId updates no rows and raises no error.
        getWritableDatabase().update(TABLE, values, "upload_id=?", new String[]{uploadId});
    }

    public synchronized void updateToken(String uploadId, String token) {
        ContentValues values = new ContentValues();
        values.put("token", token);
        getWritableDatabase().update(TABLE, values, "upload_id=?", new String[]{uploadId});
    }

    public synchronized void delete(String uploadId) {
        getWritableDatabase().delete(TABLE, "upload_id=?", new String[]{uploadId});
    }
}
