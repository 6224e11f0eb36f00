/*
 * Base for DAOs that share the DatabaseHelper instance and run raw SQL, inserts, updates and
 * transactions through one SQLiteDatabase field. The constructor opens the database and closes it
 * again at once, so a subclass must call connect before using any other method and call close
 * afterwards. Opening tries for a writable database and falls back to a readable one if that
 * throws.
 */
package com.lv.imanara.core.base.device.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.lv.imanara.core.base.device.db.helper.DatabaseHelper;
import com.lv.imanara.core.base.manager.IfLiteral;
import com.lv.imanara.core.base.manager.LiteralManager;
import com.lv.imanara.core.base.util.LogUtil;

/**
 * <pre>
 * ファイル説明
 * 抽象DAO
 * </pre>
 */
class AbstractDao implements DatabaseSchema ,IfLiteral{


	// [コンテキスト]
	private final Context context;

	// [Databaseアクセス]
	private DatabaseHelper helper;
	private SQLiteDatabase db;

	/**
	 * コンストラクタ
	 * @param context コンテキスト
	 */
	AbstractDao(Context context) {

		this.context = context;

		if (helper == null) {

			helper = DatabaseHelper.getInstance(context);
		}

		try {

			db = helper.getWritableDatabase();
		}
		catch (SQLiteException exception) {

			db = helper.getReadableDatabase();
		}
		finally {

			// After construction db refers to a closed database; only connect makes it usable
			// again.
			db.close();
		}
	}

	/**
	 * SQLiteに接続するためのメソッド
	 */
	void connect(){

		if(helper == null){

			helper = DatabaseHelper.getInstance(context);
		}
		try {
			db = helper.getWritableDatabase();
		} catch (SQLiteException exception){
			// With the read-only fallback, insertData, updateData and execSql cannot write.
			db = helper.getReadableDatabase();
		}
	}

	/**
	 * DBトランザクション開始メソッド
	 */
	void beginTransaction() {

		db.beginTransaction();
	}

	/**
	 * DBトランザクションコミットメソッド
	 */
	void setTransactionSuccessful() {

		db.setTransactionSuccessful();
	}

	/**
	 * DBトランザクション終了メソッド
	 */
	void endTransaction() {

		db.endTransaction();
	}

	/**
	 * SQLを実行するメソッド
	 *
	 * @param sql 実行するSQL
	 */
	void execSql(final String sql) {

		if (sql == null || sql.length() == 0) {
			// Null or empty SQL is skipped silently; execSqlToCursor returns null in that case, so
			// callers must check the cursor for null.
			return;
		}

		LogUtil.i("実行するSQL文:" + sql);
		db.execSQL(sql);
	}

	/**
	 * SQLを実行するメソッド
	 *
	 * @param sql 実行するSQL
	 * @return レコード
	 */
	Cursor execSqlToCursor(final String sql) {

		if (sql == null || sql.length() == 0) {
			return null;
		}

		LogUtil.i("実行するSQL文:" + sql);
		// The caller owns the returned cursor and must close it.
		return db.rawQuery(sql, null);
	}

	/**
	 * DB追加メソッド
	 *
	 * @param tableName テーブル名
	 * @param values データ
	 * @return Boolean 追加成功：True　失敗：False
	 */
	boolean insertData(final String tableName, final ContentValues values) {

		// テーブルにデータの挿入
		long result = db.insert(tableName, null, values);

		LogUtil.d(AbstractDao.class.getSimpleName() + " : insertData : tableName : " + tableName + " : values = " + values );
		LogUtil.d(AbstractDao.class.getSimpleName() + " : insertData : tableName : " + tableName + " : result = " + result);

		// db.insert returns -1 on error and the new row id otherwise.
		return result != -1L;
	}

	/**
	 * DB更新メソッド
	 *
	 * @param tableName テーブル名
	 * @param values 更新するデータ
	 * @param where WHERE句
	 * @return Boolean 更新成功：True失敗：False
	 */
	boolean updateData(final String tableName, final ContentValues values, final String where) {

		// テーブルのデータを更新
		long result = db.update(tableName, values, where, null);

		LogUtil.d(AbstractDao.class.getSimpleName() + " : insertData : tableName : " + tableName + " : values = " + values );
		LogUtil.d(AbstractDao.class.getSimpleName() + " : insertData : tableName : " + tableName + " : result = " + result);

		// db.update returns the number of rows changed, so an update that matches zero rows still
		// counts as success here.
		return result != -1L;
	}

	/**
	 * DB閉じるメソッド
	 */
	void close() {

		db.close();
	}

	/**
	 * リテラル文字列を取得するメソッド
	 *
	 * @param name リテラル名
	 * @return リテラル文字列
	 */
	protected String getStr(String name) {

		return LiteralManager.getInstance().getStr(name);
	}
}
