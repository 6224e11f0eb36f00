/*
 * Stores, reads, updates and deletes downloaded common coupons in the dl_common_coupon_master
 * table. Insert copies each CommonCoupon field into a column, and parseCommonCoupon maps columns
 * back into a new CommonCoupon. Every public method wraps its work between connect() and a close()
 * in a finally block, so the connection is closed even when an exception leaves the method. Rows
 * are matched on common_coupon_id and coupon_type, plus exchange_id only when that value is
 * non-empty. Both select methods treat coupons whose isExpired() is true as gone: they remove
 * those rows through deleteDLCommonCoupon and leave them out of what they return.
 */
package com.lv.imanara.core.base.device.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.text.TextUtils;

import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.maapi.result.entity.CommonCoupon;

import java.util.ArrayList;
import java.util.List;

/**
 * 共通クーポンマスタダオクラス
 */
public class CommonCouponDao extends AbstractDao {

	/**
	 * コンストラクタ
	 * @param context コンテキスト
	 */
	public CommonCouponDao(Context context) {

		super(context);
	}

	/**
	 * DB 共通クーポンマスタ登録メソッド
	 *
	 * @param commonCoupon 登録する共通クーポン
	 */
	public void insertDLCommonCoupon(final CommonCoupon commonCoupon) {

		try {
			// connect() is called inside the try, so the finally close() also runs on the
			// IllegalStateException thrown below.
			connect();

			// 登録する値
			ContentValues values = new ContentValues();

			// 共通クーポンID
			values.put("common_coupon_id", commonCoupon.commonCouponId);

			// 共通クーポンタイトル
			values.put("common_coupon_title", commonCoupon.commonCouponTitle);

			// 共通クーポンイメージ
			values.put("common_coupon_image", commonCoupon.commonCouponImageUrl);

			// 共通クーポンテキスト
			values.put("common_coupon_text", commonCoupon.commonCouponText);

			// 注意書き
			values.put("notice_text", commonCoupon.noticeText);

			// 有効期間From
			values.put("release_date", commonCoupon.releaseDate);

			// 有効期間To
			values.put("close_date", commonCoupon.closeDate);

			// [マストデータカラム]バーコードテキスト;
			values.put("barcode", commonCoupon.barcode);

			// [マストデータカラム]バーコードイメージ;
			values.put("barcode_image", commonCoupon.barcodeImageUrl);

			// [マストデータカラム]共通クーポン連番
			values.put("common_coupon_number", commonCoupon.commonCouponNumber);

			// URL
			values.put("url", commonCoupon.url);

			// 詳細
			values.put("common_coupon_outline", commonCoupon.commonCouponOutline);

			// [マストデータカラム]発行最大枚数;
			values.put("max_sheet", commonCoupon.maxSheet);

			// [マストデータカラム]交換種別;
			values.put("exchange_type", commonCoupon.exchangeType);

			// [マストデータカラム]有効期限;
			values.put("expire_limit", commonCoupon.expireLimit);

			// [マストデータカラム]ダウンロード数;
			values.put("download_count", commonCoupon.downloadCount);

			// [マストデータカラム]交換数;
			values.put("exchange_count", commonCoupon.exchangeCount);

			// [マストデータカラム]共通クーポンダウンロードID
			values.put("common_coupon_download_id", commonCoupon.downloadId);

			// [マストデータカラム];クーポン種別;
			values.put("coupon_type", commonCoupon.couponType);

			// [マストデータカラム];クーポンステータス;
			values.put("status", commonCoupon.status);

			// 共通クーポンイメージ バイト データ
			values.put("common_coupon_image_binary", commonCoupon.commonCouponImageByteArray);

			// [マストデータカラム];バーコードイメージ バイト データ;
			values.put("barcode_image_binary", commonCoupon.barcodeImageByteArray);

			// [マストデータカラム];非アクティブ時画像;
			values.put("inactive_image", commonCoupon.inactiveImage);

			// [マストデータカラム];非アクティブ時タイトル;
			values.put("inactive_title", commonCoupon.inactiveTitle);

			// [マストデータカラム];非アクティブ時テキスト;
			values.put("inactive_text", commonCoupon.inactiveText);

			// [マストデータカラム];アクティブ状態;
			values.put("is_active", commonCoupon.isActive);

			// [マストデータカラム];交換ID;
			values.put("exchange_id", commonCoupon.exchangeId);

			// [マストデータカラム];カテゴリID;
			values.put("category_id", commonCoupon.categoryId);

			// [マストデータカラム];カテゴリ名;
			values.put("category_name", commonCoupon.categoryName);

			// [マストデータカラム];カテゴリー並び順;
			values.put("category_order", commonCoupon.categoryOrder);

			// [マストデータカラム];サーチキーワード;
			values.put("searchword", commonCoupon.searchWord);

			// DL共通クーポンテーブルにデータを追加
			boolean result = insertData("dl_common_coupon_master", values);

			LogUtil.d("DLCouponDao : insertDLCommonCoupon : commonCoupon = " + commonCoupon);
			LogUtil.d("DLCouponDao : insertDLCommonCoupon : result = " + result);

			// A false result from insertData is turned into an IllegalStateException, so callers
			// see a failed insert as an exception rather than as a return value.
			if (!result) {
				LogUtil.e("追加失敗しました");
				throw new IllegalStateException("DBへの追加に失敗しました");
			} else {
				LogUtil.e("追加成功");
			}
		} finally {
			close();
		}
	}

	/**
	 * 対象の共通クーポンを交換済みに更新する
	 *
	 * @param commonCouponId 共通クーポンID
	 * @param couponType クーポン種別
	 * @param exchangeId  交換ID
	 */
	public void updateExchangeCommonCoupon(final String commonCouponId, final String couponType, final String exchangeId ) {

		try {
			connect();

			// 更新する値
			ContentValues values = new ContentValues();

			// クーポンステータス（交換済み）;
			values.put("status", 2);


			// Only the status column changes. The WHERE text is built by hand, with each value
			// quoted by DatabaseUtils.sqlEscapeString, which wraps it in single quotes and doubles
			// any quote inside it, so A'1 becomes 'A''1'. String.valueOf turns a null id or type
			// into the text null, which is then matched as a literal string.
			final StringBuilder sbSql = new StringBuilder();
			// 対象クーポンIDを指定
			sbSql.append("common_coupon_id = " + DatabaseUtils.sqlEscapeString(String.valueOf(commonCouponId)));
			// クーポン種別を指定
			sbSql.append(" AND coupon_type = " + DatabaseUtils.sqlEscapeString(String.valueOf(couponType)));

			// TextUtils.isEmpty treats null and "" alike, and either one drops the exchange_id
			// condition. For example, id "10", type "1" and exchangeId "" marks every row with
			// that id and type as status 2.
			if (!TextUtils.isEmpty(exchangeId)) {
				// [マストデータカラム];交換ID;
				sbSql.append(" AND exchange_id = " + DatabaseUtils.sqlEscapeString(exchangeId));
			}

			boolean result = updateData("dl_common_coupon_master", values ,sbSql.toString());
			LogUtil.d("DLCommonCouponDao : updateDLCommonCoupon : result = " + result);

			// As with insert, a false result from updateData becomes an IllegalStateException, and
			// the connection is still closed in finally.
			if (!result) {
				LogUtil.e("更新失敗しました");
				throw new IllegalStateException("DBの更新に失敗しました");
			} else {
				LogUtil.e("更新成功");
			}
		} finally {
			close();
		}
	}

	/**
	 * レコードからマストデータ型に変換
	 *
	 * @param cr Cursor
	 * @return マストデータ
	 */
	private CommonCoupon parseCommonCoupon(final Cursor cr) {

		CommonCoupon commonCoupon = new CommonCoupon();

		// The value here is the number of columns in the cursor's current row, not a number of
		// rows.
		int count = cr.getColumnCount();
		LogUtil.i("取得できた件数：" + count);

		// Fields are matched by column name, not by position, so the mapping holds whatever column
		// order SELECT * returns. A column with no branch here is skipped.
		for (int i = 0; i < count; i++) {

			String columnName = cr.getColumnName(i);

			if ("common_coupon_id".equals(columnName)){

				commonCoupon.commonCouponId = cr.getString(i);
			} else if ("common_coupon_title".equals(columnName)){

				commonCoupon.commonCouponTitle = cr.getString(i);
			} else if ("common_coupon_image".equals(columnName)){

				commonCoupon.commonCouponImageUrl = cr.getString(i);
			} else if ("common_coupon_text".equals(columnName)){

				commonCoupon.commonCouponText = cr.getString(i);
			} else if ("notice_text".equals(columnName)) {

				commonCoupon.noticeText = cr.getString(i);
			} else if ("release_date".equals(columnName)){

				commonCoupon.releaseDate = cr.getString(i);
			} else if ("close_date".equals(columnName)){

				commonCoupon.closeDate = cr.getString(i);
			} else if ("barcode".equals(columnName)){

				commonCoupon.barcode = cr.getString(i);
			} else if ("barcode_image".equals(columnName)){

				commonCoupon.barcodeImageUrl = cr.getString(i);
			} else if ("common_coupon_number".equals(columnName)){

				commonCoupon.commonCouponNumber = cr.getString(i);
			} else if ("url".equals(columnName)){

				commonCoupon.url = cr.getString(i);
			} else if ("common_coupon_outline".equals(columnName)){

				commonCoupon.commonCouponOutline = cr.getString(i);
			} else if ("max_sheet".equals(columnName)){

				commonCoupon.maxSheet = cr.getInt(i);
			} else if ("exchange_type".equals(columnName)){

				commonCoupon.exchangeType = cr.getInt(i);
			} else if ("expire_limit".equals(columnName)){

				commonCoupon.expireLimit = cr.getString(i);
			} else if ("download_count".equals(columnName)){

				commonCoupon.downloadCount = cr.getInt(i);
			} else if ("common_coupon_download_id".equals(columnName)){

				commonCoupon.downloadId = cr.getString(i);
			} else if ("status".equals(columnName)){

				commonCoupon.status = cr.getInt(i);
			} else if ("exchange_count".equals(columnName)) {

				// exchange_count is read as text and parsed, so a null or non-numeric value throws
				// NumberFormatException out of this method.
				commonCoupon.exchangeCount = Integer.parseInt(cr.getString(i));
			} else if ("common_coupon_image_binary".equals(columnName)) {
				// バイナリカラムは読み込まない
			} else if ("barcode_image_binary".equals(columnName)) {
				// バイナリカラムは読み込まない
			} else if ("coupon_type".equals(columnName)) {

				commonCoupon.couponType = cr.getString(i);
			} else if ("inactive_image".equals(columnName)) {

				commonCoupon.inactiveImage = cr.getString(i);
			} else if ("inactive_title".equals(columnName)) {

				commonCoupon.inactiveTitle = cr.getString(i);
			} else if ("inactive_text".equals(columnName)) {

				commonCoupon.inactiveText = cr.getString(i);
			} else if ("is_active".equals(columnName)) {

				commonCoupon.isActive = cr.getString(i);
			} else if ("exchange_id".equals(columnName)) {

				commonCoupon.exchangeId = cr.getString(i);
			} else if ("category_id".equals(columnName)) {

				commonCoupon.categoryId = cr.getString(i);

				// A null or empty category_id becomes "0", so a row with this column never yields
				// an empty category id.
				if (TextUtils.isEmpty(commonCoupon.categoryId)) {
					// 空の場合は0を設定
					commonCoupon.categoryId = "0";
				}
			} else if ("category_name".equals(columnName)){

				commonCoupon.categoryName = cr.getString(i);

				// A null category_name becomes "", so the field is never null after parsing.
				if (TextUtils.isEmpty(commonCoupon.categoryName)){
					// 空の場合は空文字を設定
					commonCoupon.categoryName = "";
				}
			} else if ("category_order".equals(columnName)) {

				commonCoupon.categoryOrder = cr.getInt(i);
			}
		}
		// The two image byte fields are not read back here, so they keep whatever value a new
		// CommonCoupon starts with.
		return commonCoupon;
	}

	/**
	 * 共通クーポン全件取得メソッド
	 *
	 * @return マストデータ
	 */
	public List<CommonCoupon> selectDLCommonCouponAll() {

		// This list is returned on every path, including the early null-cursor exit and the caught
		// exception below.
		List<CommonCoupon> list = new ArrayList<>();

		try {
			connect();

			// SQL生成
			final StringBuilder sbSql = new StringBuilder();
			sbSql.append("SELECT ");
			sbSql.append(" * ");
			sbSql.append(" FROM ");
			sbSql.append("dl_common_coupon_master");

			Cursor cr = execSqlToCursor(sbSql.toString());

			// A null cursor gives an empty list before any row is read; the finally close() still
			// runs.
			if (cr == null) {
				return list;
			}

			// Expired rows are gathered first and deleted only after the cursor is closed. This
			// means no DELETE runs while the scan over the same table is still open.
			List<CommonCoupon> expiredList = new ArrayList<>();

			if (cr.moveToFirst()) {

				do {

					CommonCoupon commonCoupon = parseCommonCoupon(cr);

					if(commonCoupon != null && commonCoupon.isExpired()) {

						// 有効期間が終了しているクーポンは削除
						// 共通クーポン削除
						expiredList.add(commonCoupon);
					}else{

						list.add(commonCoupon);
					}

				} while (cr.moveToNext());
			}
			cr.close();

			for (CommonCoupon expired : expiredList) {
				// Each delete calls connect() and close() on its own while this method is still
				// inside its try, and the boolean it returns is not used here.
				deleteDLCommonCoupon(expired.commonCouponId, expired.couponType, expired.exchangeId);
			}

			LogUtil.d("DLCouponDao : selectDLCommonCouponAll : " + list);
		} catch (Exception exception) {
		} finally {
			close();
		}
		// The catch block is empty, so any exception ends the scan early. The list then holds only
		// the rows added before the exception, and any expired rows not yet deleted stay in the
		// table.
		return list;
	}

	/**
	 * 共通クーポン取得メソッド
	 *
	 * @param commonCouponId 共通クーポンID
	 * @param couponType クーポン種別
	 * @param exchangeId 交換ID
	 * @return 共通クーポン
	 */
	public CommonCoupon selectDLCommonCoupon(final String commonCouponId, final String couponType, final String exchangeId) {

		// A null id or type returns null without connecting. An empty string passes this check and
		// is matched literally in the query.
		if (commonCouponId == null || couponType == null) {
			return null;
		}

		try {
			connect();
			StringBuilder sbSql = new StringBuilder();

			sbSql.append("SELECT ");
			sbSql.append(" * ");
			sbSql.append(" FROM ");
			sbSql.append("dl_common_coupon_master");
			// クーポンIDで絞込
			sbSql.append(" WHERE ");
			sbSql.append("common_coupon_id");
			sbSql.append(" = ");
			sbSql.append(DatabaseUtils.sqlEscapeString(commonCouponId));
			// クーポン種別で絞込
			sbSql.append(" AND ");
			sbSql.append("coupon_type");
			sbSql.append(" = ");
			sbSql.append(DatabaseUtils.sqlEscapeString(couponType));

			// Same optional filter as in the update: with a null or empty exchangeId, any row with
			// the given id and type can match.
			if (!TextUtils.isEmpty(exchangeId)) {
				sbSql.append(" AND ");
				sbSql.append("exchange_id");
				sbSql.append(" = ");
				sbSql.append(DatabaseUtils.sqlEscapeString(exchangeId));
			}

			LogUtil.d(sbSql.toString());
			Cursor cr = execSqlToCursor(sbSql.toString());

			CommonCoupon commonCoupon = null;
			// Only the first matching row is parsed, so when several exchanges share an id and
			// type and no exchangeId is given, the result depends on row order.
			if(cr.moveToFirst()) {

				commonCoupon = parseCommonCoupon(cr);
			}
			cr.close();

			LogUtil.d("DLCouponDao : selectDLCommonCoupon : " + commonCoupon);

			// An expired coupon is deleted, and null is returned as if it were absent, so callers
			// see the same result for expired and missing coupons.
			if(commonCoupon != null && commonCoupon.isExpired()) {

				// 有効期間が終了しているクーポンは削除
				// 共通クーポン削除
				deleteDLCommonCoupon(commonCoupon.commonCouponId, commonCoupon.couponType, commonCoupon.exchangeId);

				// 削除した扱いにするため、null
				commonCoupon = null;
			}

			return commonCoupon;
		} finally {
			close();
		}
	}

	/**
	 * 共通クーポン削除メソッド
	 *
	 * @param commonCouponId 共通クーポンID
	 * @param couponType クーポン種別
	 * @param exchangeId 交換ID
	 * @return Boolean 削除成功：True　失敗：False
	 */
	public boolean deleteDLCommonCoupon(final String commonCouponId, final String couponType, final String exchangeId) {

		// result becomes true only when execSql returns without an exception.
		boolean result = false;

		try {
			connect();

			StringBuilder sbSql = new StringBuilder();

			sbSql.append("DELETE ");
			sbSql.append(" FROM ");
			sbSql.append("dl_common_coupon_master");
			// クーポンIDで絞込
			sbSql.append(" WHERE ");
			sbSql.append("common_coupon_id");
			sbSql.append(" = ");
			// String.valueOf means a null id or type is matched as the literal text null, the same
			// as in updateExchangeCommonCoupon.
			sbSql.append(DatabaseUtils.sqlEscapeString(String.valueOf(commonCouponId)));

			// クーポン種別で絞込
			sbSql.append(" AND ");
			sbSql.append("coupon_type");
			sbSql.append(" = ");
			sbSql.append(DatabaseUtils.sqlEscapeString(String.valueOf(couponType)));

			if (!TextUtils.isEmpty(exchangeId)) {
				sbSql.append(" AND ");
				sbSql.append("exchange_id");
				sbSql.append(" = ");
				sbSql.append(DatabaseUtils.sqlEscapeString(exchangeId));
			}
			LogUtil.d(sbSql.toString());

			// Only SQLException is caught and reported as false. A DELETE that matches no row
			// still returns true, and any other exception propagates after the finally close().
			try {
				execSql(sbSql.toString());
				result = true;
			} catch (SQLException e) {
				// 失敗
				LogUtil.e(CommonCouponDao.class.getSimpleName() + ":" + e.toString());
			}
		} finally {
			close();
		}
		return result;
	}
}
