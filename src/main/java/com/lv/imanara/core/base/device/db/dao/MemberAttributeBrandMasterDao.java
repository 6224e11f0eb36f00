/*
 * Replaces the local brand table with a list of Brand objects and reads it back as
 * BrandListItemData ordered by sort number. The table is cleared in its own committed transaction,
 * then rows are inserted one by one outside it. Reading maps cursor columns by name, swallows any
 * exception and returns whatever rows were built by then. Both methods bracket their work with
 * connect() and close().
 */
package com.lv.imanara.core.base.device.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.maapi.result.entity.Brand;
import com.lv.imanara.core.module.data.BrandListItemData;

import java.util.ArrayList;
import java.util.List;

/**
 * ユーザが選択したブランド情報の取得用DAO
 */
public class MemberAttributeBrandMasterDao extends AbstractDao{

    /**
     * コンストラクタ
     * @param context activity
     */
    public MemberAttributeBrandMasterDao(Context context) {
        super(context);
    }

    /**
     * 会員ブランドマスタ保存処理(会員ブランドマスタ用)
     *
     * @param brandList [in] 保存するデータ, 無い場合は何もしない
     * @throws IllegalStateException このメソッド内でのDBアクセスの失敗
     */
    public void insertMemberAttributeMaster(List<Brand> brandList){
       // A null or empty list returns before connect(), so the existing rows stay instead of the
       // table being cleared.
       if (brandList == null || brandList.size() == 0){
           return;
       }
       try {
           connect();
           // テーブルクリア
           beginTransaction();
           String sql = "DELETE FROM " + DatabaseSchema.MEMBER_ATTRIBUTE_BRAND_MASTER_TABLE;
           execSql(sql);
           // The delete is committed before any insert runs, so if an insert fails, the table
           // keeps only the rows inserted before the failure.
           setTransactionSuccessful();
           endTransaction();
           for (Brand brand : brandList){
               // コンテンツ値を設定する
               ContentValues contentValues = new ContentValues();
               // type and type_id are always written as null below, so selectBrandAll gets null
               // for paramType and paramId from getString.
               contentValues.put(DatabaseSchema.MEMBER_ATTRIBUTE_BRAND_MASTER_ID , brand.getId());
               // お知り合い種別
               contentValues.put(DatabaseSchema.MEMBER_ATTRIBUTE_BRAND_MASTER_TYPE, (String)null);
               // お知り合いID
               contentValues.put(DatabaseSchema.MEMBER_ATTRIBUTE_BRAND_MASTER_TYPE_ID, (String)null);
               // お知り合いテキスト
               contentValues.put(DatabaseSchema.MEMBER_ATTRIBUTE_BRAND_MASTER_TEXT, brand.getCompanyName(brand));
               // 表示の順番
               contentValues.put(DatabaseSchema.MEMBER_ATTRIBUTE_BRAND_MASTER_SORT_NO, brand.getSortId(brand));
               // insertData reports failure by returning false. That becomes an
               // IllegalStateException, which ends the loop while finally still calls close().
               boolean result = insertData(DatabaseSchema.MEMBER_ATTRIBUTE_BRAND_MASTER_TABLE, contentValues);
               if(!result){
                   LogUtil.e("\u8ffd\u52a0\u5931\u6557\u3057\u307e\u3057\u305f");
                   throw new IllegalStateException("\u0044\u0042\u3078\u306e\u8ffd\u52a0\u306b\u5931\u6557\u3057\u307e\u3057\u305f");
               }
           }
           LogUtil.e("\u8ffd\u52a0\u6210\u529f");
       } finally {
           close();
       }
    }

    /**
     * 会員ブランド情報を読み出す
     *
     * @return すべてのデータを保持したリスト
     */
    public List<BrandListItemData> selectBrandAll() {
        // Created before the try so the catch path can still return the rows collected so far, or
        // an empty list.
        List<BrandListItemData> list = new ArrayList<>();
        try {
            connect();
            StringBuilder builder = new StringBuilder();
            builder.append("SELECT ");
            builder.append(" * ");
            builder.append(" FROM ");
            builder.append(DatabaseSchema.MEMBER_ATTRIBUTE_BRAND_MASTER_TABLE);
            // SORT順に表示する
            builder.append(" ORDER BY ");
            builder.append(DatabaseSchema.MEMBER_ATTRIBUTE_BRAND_MASTER_SORT_NO);
            builder.append(" ASC");
            // SELECT EXEC
            Cursor cursor = execSqlToCursor(builder.toString());
            // A null cursor yields the empty list, and finally still runs close().
            if(cursor == null) return list;
            if (cursor.moveToFirst()){
                do {
                    BrandListItemData item = new BrandListItemData();
                    int columnNum = cursor.getColumnCount();

                    // Columns are matched by name, not position, so the column order of SELECT *
                    // does not matter and columns with other names are skipped.
                    for(int column = 0 ; column < columnNum; column++){
                        String columnName = cursor.getColumnName(column);

                        if(DatabaseSchema.MEMBER_ATTRIBUTE_BRAND_MASTER_ID.equals(columnName)){
                            item.setBrandId(cursor.getString(column));
                        }else if(DatabaseSchema.MEMBER_ATTRIBUTE_BRAND_MASTER_TYPE.equals(columnName)){
                            item.setParamType(cursor.getString(column));
                        }else if(DatabaseSchema.MEMBER_ATTRIBUTE_BRAND_MASTER_TYPE_ID.equals(columnName)){
                            item.setParamId(cursor.getString(column));
                        }else if(DatabaseSchema.MEMBER_ATTRIBUTE_BRAND_MASTER_TEXT.equals(columnName)){
                            item.setValue(cursor.getString(column));
                        }else if(DatabaseSchema.MEMBER_ATTRIBUTE_BRAND_MASTER_SORT_NO.equals(columnName)){
                            // sort_no is read as a string, whatever type it was stored with.
                            item.setSortNo(cursor.getString(column));
                        }
                    }
                    list.add(item);
                } while (cursor.moveToNext());
            }
            // CURSOR CLOSE
            cursor.close();
        } catch(Exception ex) {
            // 失敗時はそれまでに読み出したリストを返す
        }finally {
            close();
        }
        return list;
    }
}
