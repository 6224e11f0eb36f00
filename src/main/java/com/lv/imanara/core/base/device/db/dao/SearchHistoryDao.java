/*
 * Keeps search keywords with the time they were saved, returns them newest first, or deletes them
 * all. Each method wraps its SQL between connect() and a close() in finally.
 */
package com.lv.imanara.core.base.device.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * 検索履歴のデータベースDAO
 */
public class SearchHistoryDao extends AbstractDao{


    /**
     * コンストラクタ
     * @param context コンテキスト
     */
    public SearchHistoryDao(Context context){
        super(context);
    }


    /**
     * 履歴保存処理
     *
     * @param keyword [in] 保存するデータ
     */
    public void insertArchivalResult(String keyword) {
        try {
            connect();

            ContentValues contentValues = new ContentValues();
            contentValues.put(DatabaseSchema.ARCHIVAL_RESULT_TEXT, keyword);
            // Timestamp in whole seconds: 12345678 ms divided by 1000 gives 12345. Saves within
            // the same second get equal values, and the ORDER BY does not fix their order.
            contentValues.put(DatabaseSchema.ARCHIVAL_LAST_UPD, System.currentTimeMillis() / 1000);
            // Each call adds a new row, so a keyword saved twice appears twice in selectResult.
            insertData(DatabaseSchema.ARCHIVAL_RECODE_TABLE, contentValues);

        } finally {
            close();
        }
    }


    /**
     * 登録済みの履歴情報を取得する
     *
     * @return 履歴情報(キーワード)が設定されたリスト
     */
    public List<String> selectResult() {
        // Declared outside the try so finally can close it; it stays null if connect() or the
        // query throws first.
        Cursor lCursor = null;
        try{
            connect();
            List<String> result;
            result = new ArrayList<String>();
            StringBuilder builder = new StringBuilder();
            builder.append("SELECT ");
            builder.append(DatabaseSchema.ARCHIVAL_RESULT_TEXT);
            builder.append(" FROM ");
            builder.append(DatabaseSchema.ARCHIVAL_RECODE_TABLE);
            builder.append(" ORDER BY ");
            builder.append(DatabaseSchema.ARCHIVAL_LAST_UPD);
            // DESC on last_upd puts the most recent saves first.
            builder.append(" DESC ");

            String sql = builder.toString();
            lCursor = execSqlToCursor(sql);

            if(lCursor.moveToFirst()) {
                do {
                    String searchResultText = lCursor.getString(0);
                    result.add(searchResultText);
                } while (lCursor.moveToNext());
            }
            return result;
        } finally {
            if(lCursor != null) {
                lCursor.close();
            }
            close();
        }
    }



    /**
     * 登録されている履歴をすべて削除する
     */
    public void deleteAll(){
        try {
            connect();

            StringBuilder builder = new StringBuilder();
            builder.append("DELETE FROM ");
            builder.append(DatabaseSchema.ARCHIVAL_RECODE_TABLE);
            String sql = builder.toString();
            // Deletes every row but keeps the table itself.
            execSql(sql);

        } finally {
            close();
        }
    }


}
