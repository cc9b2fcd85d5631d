/*
 * Keeps a SQLite log of web operation records in WebOperations.db through a singleton backed by
 * WebDbHelper. init must run first: every other method dereferences dbHelper and throws
 * NullPointerException before that. Each row carries type, operation, extentParam and createTime.
 * Rows are read in bulk before a cutoff time, and deleted by exact createTime, by the same cutoff,
 * or by type.
 */
package com.lanrato.riversdk.core.monitor.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.core.monitor.model.WebOperationNode;
import com.lanrato.riversdk.core.db.WebDbHelper;

import java.util.ArrayList;
import java.util.List;

public class WebOperationsDao {

	private static volatile WebOperationsDao instance;
	private Context mContext;

	private static final int VERSION = 1;
	public static final String DB_NAME = "WebOperations.db";
	public static final String TABLE = "WebOperations";
	public static final String TYPE = "type";
	public static final String OPERATION = "operation";
	public static final String EXTENTPARAM = "extentParam";
	public static final String CREATETIME = "createTime";

	private WebDbHelper dbHelper;

	private WebOperationsDao() {
	}

	public static WebOperationsDao getInstance() {
		if (instance == null) {
			synchronized (WebOperationsDao.class) {
				if (instance == null) {
					instance = new WebOperationsDao();
				}
			}
		}
		return instance;
	}

	/**
	 * 初始化
	 * @param context
	 */
	public void init(Context context) {
		// Keeping the application context lets the long-lived singleton avoid holding the caller's
		// component; repeated calls replace it.
		this.mContext = context.getApplicationContext();
		// The helper is built once, so later init calls reuse the existing database helper.
		if (this.dbHelper == null) {
			this.dbHelper = new WebDbHelper(this.mContext, DB_NAME, null, VERSION);
		}
	}

	/**
	 * 数据插入
	 * @param node
	 */
	public void insert(WebOperationNode node) {
		// A null node is ignored, and nothing is written.
		if (node != null) {
			ContentValues contentValues = new ContentValues();
			contentValues.put(TYPE, node.getType());
			contentValues.put(OPERATION, node.getOperation());
			contentValues.put(EXTENTPARAM, node.getExtentParam());
			// The createTime column takes its value from getOprationTime, the same value that
			// delete later matches on.
			contentValues.put(CREATETIME, node.getOprationTime());
			SQLiteDatabase db = this.dbHelper.getWritableDatabase();
			db.insert(TABLE, null, contentValues);
		}

	}

	/**
	 * 在某个时间戳之前的数据
	 * @param timeStamp
	 * @return
	 */
	public List<WebOperationNode> queryListBefore(long timeStamp) {
		SQLiteDatabase db = this.dbHelper.getReadableDatabase();
		// The cutoff is passed as a bound string argument built by StringUtils.valueOf; the
		// comparison is strict, so rows stamped exactly at timeStamp are not returned.
		Cursor cursor = db.rawQuery("select * from "+TABLE+" where "+CREATETIME+"<?",
				new String[]{StringUtils.valueOf(timeStamp)});
		List<WebOperationNode> list = new ArrayList<>();
		while (cursor.moveToNext()) {
			String type = cursor.getString(cursor.getColumnIndex(TYPE));
			String operation = cursor.getString(cursor.getColumnIndex(OPERATION));
			String extentParam = cursor.getString(cursor.getColumnIndex(EXTENTPARAM));
			String createTime = cursor.getString(cursor.getColumnIndex(CREATETIME));
			WebOperationNode webOperationNode = new WebOperationNode(type, operation, extentParam, createTime);
			list.add(webOperationNode);
		}
		// The cursor is closed only after every row has been copied into WebOperationNode objects.
		cursor.close();
		return list;
	}

	/**
	 * 删除单条数据
	 * @param node
	 */
	public void delete(WebOperationNode node) {
		SQLiteDatabase db = this.dbHelper.getWritableDatabase();
		// Matches on createTime alone, so every row sharing that time is removed; a null node
		// throws here.
		db.delete(TABLE, CREATETIME+"=?", new String[] { node.getOprationTime() });
	}

	/**
	 * 删除某个时间戳之前时间的数据
	 * @param timeStamp
	 */
	public void deleteBefore(long timeStamp) {
		SQLiteDatabase db = this.dbHelper.getWritableDatabase();
		// Uses the same strict less-than as queryListBefore, so the same stamp removes the rows
		// that query returned, plus any older rows inserted since.
		db.delete(TABLE, CREATETIME+" < ?", new String[] { StringUtils.valueOf(timeStamp) });
	}

	/**
	 * 删除某个类型的数据
	 * @param str
	 */
	public void deleteBy(String str) {
		SQLiteDatabase db = this.dbHelper.getWritableDatabase();
		// Removes every row whose type equals str, whatever its time.
		db.delete(TABLE, TYPE+" = ?", new String[] { str });
	}
}
