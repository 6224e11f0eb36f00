/*
 * Stores favorite shop IDs in one table, answers whether a given ID is stored, and lists all
 * stored IDs. Each public method opens the connection with connect() and calls close() in a
 * finally block, so it releases the connection even when its SQL throws.
 */
package com.lv.imanara.core.base.device.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.lv.imanara.core.base.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 登録(お気に入り)用のデータベースDAO
 */
public class FavoriteDao extends AbstractDao{


    /**
     * コンストラクタ
     * @param context activity
     */
    public FavoriteDao(Context context){
        super(context);
    }

    /**
     * お気に入り保存処理
     *
     * @param shopId [in] 保存する店舗ID
     */
    public void insertFavorite(String shopId) {
        try {
            connect();

            ContentValues contentValues = new ContentValues();
            contentValues.put(DatabaseSchema.SHOP_ID, shopId);
            // Nothing here checks for an existing row first, so a repeat call with the same shopId
            // goes straight to insertData.
            insertData(DatabaseSchema.FAVORITE_MASTER_TABLE, contentValues);

        } finally {
            close();
        }
    }

    /**
     * お気に入り削除処理
     *
     * @param shopId [in] 削除の対象
     */
    public void deleteFavorite(String shopId){
        try {
            connect();

            StringBuilder builder = new StringBuilder();
            builder.append("DELETE ");
            builder.append(" FROM ");
            builder.append(DatabaseSchema.FAVORITE_MASTER_TABLE);
            builder.append(" WHERE ");
            builder.append(DatabaseSchema.SHOP_ID);
            // The value is wrapped in double quotes with inner quotes doubled, so a"b becomes
            // "a""b". A null shopId becomes the text null through String.valueOf.
            builder.append(" = ");
            // 引用符を二重化してエスケープする
            builder.append("\"").append(String.valueOf(shopId).replace("\"", "\"\"")).append("\"");

            execSql(builder.toString());

        } finally {
            close();
        }
    }

    /**
     * 選択されたKeyが存在しているかの確認
     *
     * @param shopId 選択したお気に入りIDが登録されているか
     * @return 存在する（お気に入り済み）場合、お気に入りID、存在しない場合はnull
     */
    public String selectFavorite(String shopId){
        try {
            connect();
            StringBuilder builder = new StringBuilder();
            builder.append("SELECT ");
            builder.append(" * ");
            builder.append(" FROM ");
            builder.append(DatabaseSchema.FAVORITE_MASTER_TABLE);
            builder.append(" WHERE ");
            builder.append(DatabaseSchema.SHOP_ID);
            builder.append(" = ");
            // 引用符を二重化してエスケープする
            builder.append("\"").append(String.valueOf(shopId).replace("\"", "\"\"")).append("\"");
            // SELECT EXEC
            Cursor cursor = execSqlToCursor(builder.toString());

            String item = null;
            if (cursor.moveToFirst()){
                // Reads column 0 of the first matching row of SELECT *, which is whichever column
                // the table defines first; any further matching rows are ignored.
                item = cursor.getString(0);
            }
            // CURSOR CLOSE
            cursor.close();
            // null here means no row matched.
            return item;
        } finally {
            close();
        }
    }

    /**
     * お気に入り店舗一覧を取得する
     *
     * @return お気に入り店舗IDが格納されたリスト
     */
    public List<String> selectFavoriteALL(){
        try {
            connect();
            StringBuilder builder = new StringBuilder();
            builder.append("SELECT ");
            builder.append(" * ");
            builder.append(" FROM ");
            builder.append(DatabaseSchema.FAVORITE_MASTER_TABLE);
            // SELECT EXEC
            Cursor cursor = execSqlToCursor(builder.toString());

            List<String> list = new ArrayList<String>();
            // moveToFirst returns false on an empty table, leaving the list empty rather than
            // null.
            if (cursor.moveToFirst()){
                do {
                    // CURSORを読み出して、形式に当てはめて設定する
                    String name = cursor.getString(0);
                    // Logs each ID at error level as it is read.
                    LogUtil.e("name:" + name);
                    list.add(name);
                } while (cursor.moveToNext());
            }
            // CURSOR CLOSE
            cursor.close();
            return list;
        } finally {
            close();
        }
    }

}
