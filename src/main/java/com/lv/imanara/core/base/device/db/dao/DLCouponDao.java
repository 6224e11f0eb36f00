/*
 * Stores downloaded coupons as rows of the coupon table and rebuilds them as Shop objects, using
 * COLUMNS as the single mapping for both directions. Writing reads each listed public Shop field
 * by reflection, and reading sets the same fields from cursor strings, so each mapped field has to
 * be a public String. Every public method opens the connection with connect(), directly or through
 * select, and releases it in a finally block.
 */
package com.lv.imanara.core.base.device.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.maapi.result.entity.Shop;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * ダウンロードクーポンマスタ（dl_coupon_master）ダオクラス
 */
public class DLCouponDao extends AbstractDao {

	/** カラム名とShopのフィールド名 */
	private static final String[][] COLUMNS = {
			{STORE_ID, "shopId"}, {SHOP_TYPE, "shopType"}, {COMPANY_NAME, "companyName"},
			{BUSINESS_NAME, "businessName"}, {LAST_UPD, "lastUpd"}, {SHOP_APPEAL, "shopAppeal"},
			{NOTICE_TEXT, "noticeText"}, {SHOP_COPY, "copy"}, {SHOP_IMAGE, "shopImage"}, {SHOP_IMAGE_S, "shopImageS"},
			{TEL, "tel"}, {HP_SHOP_URL, "hpShopUrl"}, {MOBILE_SITE_URL, "mobileSiteUrl"}, {DISCOUNT, "discount"},
			{ADDRESS, "address"}, {ICON_ID, "iconId"}, {SHOP_GPS_LAT, "shopGpsLat"}, {SHOP_GPS_LON, "shopGpsLon"},
			{RATING, "rating"}, {OPEN_TIME, "openTime"}, {HOLDAY, "holiday"}, {COUPON_CONTENTS, "couponContents"},
			{COUPON_USE_CONDITION, "couponUseCondition"}, {COUPON_PRE_CONDITION, "couponPreCondition"},
			{COUPON_FROM, "couponFrom"}, {COUPON_TO, "couponTo"}, {COUPON_LIMIT_FROM, "couponLimitFrom"},
			{COUPON_LIMIT_TO, "couponLimitTo"}, {COUPON_ID, "couponId"}, {TP_COUPON_ID, "tpCouponId"},
			{TP_BARCODE_IMAGE, "tpBarcodeImage"}, {DISCOUNT_DIV, "discountDiv"}, {DISCOUNT_RATE, "discountRate"},
			{DISCOUNT_MONEY, "discountMoney"}, {AVERAGE_BUDGET1, "averageBudget1"},
			{AVERAGE_BUDGET2, "averageBudget2"}, {MAX_SHEET, "maxSheet"}, {CIPHER_CODE, "cipherCode"},
			{DISCOUNT_WORD, "discountWord"}};

	/**
	 * コンストラクタ
	 * @param context コンテキスト
	 */
	public DLCouponDao(Context context) {
		super(context);
	}

	/**
	 * ダウンロードしたクーポンを登録する
	 */
	public void insertDLCoupon(final Shop shop, final String discountWord, final String cipherCode) {
		try {
			connect();
			ContentValues values = new ContentValues();
			for (String[] column : COLUMNS) {
				values.put(column[0], (String) Shop.class.getField(column[1]).get(shop));
			}
			// Both columns are also in COLUMNS, so these puts replace the values copied from the
			// Shop.
			values.put(DISCOUNT_WORD, discountWord);
			values.put(CIPHER_CODE, cipherCode);
			if (!insertData(DL_COUPON_MASTER_TABLE, values)) {
				// This is not a ReflectiveOperationException, so it reaches the caller once the
				// finally block has closed the connection.
				throw new IllegalStateException("DBへの追加に失敗しました");
			}
		} catch (ReflectiveOperationException e) {
			LogUtil.e("DLCouponDao#insertDLCoupon " + e);
		} finally {
			close();
		}
	}

	/**
	 * 暗号コードでクーポンを取得する
	 */
	public Shop selectDLCoupon(final String cipherCode) {
		// sqlEscapeString quotes the value and doubles inner quotes, so O'K becomes 'O''K'; a null
		// cipherCode becomes the text null through String.valueOf.
		List<Shop> list = select(" WHERE " + CIPHER_CODE + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(cipherCode)));
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * 全クーポンを取得する
	 */
	public List<Shop> selectDLCouponAll() {
		return select("");
	}

	/**
	 * クーポンを削除する
	 */
	public void deleteDLCoupon(final String couponId) {
		try {
			connect();
			execSql("DELETE FROM " + DL_COUPON_MASTER_TABLE + " WHERE " + COUPON_ID + " = "
					+ DatabaseUtils.sqlEscapeString(String.valueOf(couponId)));
		} finally {
			close();
		}
	}

	/**
	 * The where string is appended straight after the table name, so it must be empty or start
	 * with a space.
	 */
	private List<Shop> select(final String where) {
		List<Shop> list = new ArrayList<>();
		try {
			connect();
			try (Cursor cursor = execSqlToCursor("SELECT * FROM " + DL_COUPON_MASTER_TABLE + where)) {
				while (cursor.moveToNext()) {
					Shop shop = new Shop();
					for (String[] column : COLUMNS) {
						// Each column is read as a string; a listed column missing from the table
						// throws IllegalArgumentException, which is not caught here.
						Shop.class.getField(column[1]).set(shop, cursor.getString(cursor.getColumnIndexOrThrow(column[0])));
					}
					list.add(shop);
				}
			}
		} catch (ReflectiveOperationException e) {
			// The rows built before the failure are still returned.
			LogUtil.e("DLCouponDao#select " + e);
		} finally {
			close();
		}
		return list;
	}
}
