/*
 * Binds coupon data to the views of a coupon cell or coupon dialog, and reads downloaded coupons
 * from the local DAO. Each init method takes a view and a CommonCoupon and sets visibility, text,
 * colors or images from the coupon's exchanged, sold, downloaded and active state. Colors come
 * from ModuleSettingManager keys converted by CoreUtil, and labels come from LiteralManager or
 * fixed strings. The DB helpers load all downloaded coupons and return them in the reverse of the
 * DAO's order, and sortCouponList groups coupons by type string into a fixed display order. All
 * methods are static and keep no state between calls.
 */
package com.lv.imanara.module.coupon.common;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lv.imanara.core.base.device.db.dao.CommonCouponDao;
import com.lv.imanara.core.base.manager.LiteralManager;
import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.util.CoreUtil;
import com.lv.imanara.core.base.util.MADateTimeUtil;
import com.lv.imanara.core.maapi.result.entity.CommonCoupon;
import com.lv.imanara.core.module.data.ModuleSettingData;
import com.dortalor.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

/**
 * 共通クーポン系UI部品のユーティリティ.<BR>
 * <BR>
 */

public class CommonCouponUtils implements Serializable {

  /**
   * セル
   */
  public static final int VIEW_TYPE_CELL = 0;
  /**
   * ダイアログ
   */
  public static final int VIEW_TYPE_DIALOG = 1;

  /**
   * ダウンロード済みのクーポンがDBに存在するかチェック<br>
   * CommonCouponDao のデータから判断
   * 
   * @return true: 存在する
   */
  public static boolean existsActiveCouponsInDB(final Context context) {
    // Loads the whole downloaded list just to test it; true when the DAO returns at least one
    // record.
    return getActiveCouponsFromDB(context).size() > 0;
  }

  /**
   * 未使用状態のクーポンがDBに存在するかチェック<br>
   * CommonCouponDao のデータから判断
   * 
   * @return true: 存在する
   */
  public static boolean existsUnusedCouponsInDB(final Context context) {
    // Same check as above, but only records whose status is not 2 are counted.
    return getUnusedCouponsFromDB(context).size() > 0;
  }

  /**
   * クーポンのイメージ画像・背景色設定.<BR>
   * 
   * @param imageView クーポン画像View
   * @param layout 背景色を設定するレイアウト
   * @param progress 読み込み中表示
   * @param couponData 共通クーポン
   */
  public static void initCommonCouponImage(final Context context, final ImageView imageView,
                                           final FrameLayout layout, final ProgressBar progress, final CommonCoupon couponData) {

    // With no URL there is nothing to wait for, so the progress bar is hidden at once and the
    // fallback drawable is shown.
    if (TextUtils.isEmpty(couponData.commonCouponImageUrl)) {
      progress.setVisibility(View.GONE);
      Picasso.with(context).load(R.drawable.no_image_common_coupon).into(imageView);
    } else {
      // The fallback image serves as placeholder while loading and as error image; the callback
      // hides the progress bar on both outcomes.
      Picasso.with(context).load(couponData.commonCouponImageUrl).placeholder(R.drawable.no_image_common_coupon)
              .error(R.drawable.no_image_common_coupon).into(imageView, new Callback() {
        @Override
        public void onSuccess() {
          progress.setVisibility(View.GONE);
          // After a successful load, the same URL is loaded again into the view with only the
          // placeholder set.
          Picasso.with(context).load(couponData.commonCouponImageUrl).placeholder(R.drawable.no_image_common_coupon)
                  .into(imageView);
        }

        @Override
        public void onError() {
          progress.setVisibility(View.GONE);
          imageView.setImageResource(R.drawable.no_image_common_coupon);
        }
      });
    }

    // 共通クーポンの交換状態により背景色を設定
    if (couponData.isExchanged() || couponData.isSold()) {
      // Exchanged or sold coupons get the light filter color. Both branches set a color, so a
      // layout bound earlier to an exchanged coupon does not keep its tint.
      layout.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_FILTER_LIGHT));
    } else {
      layout.setBackgroundColor(Color.argb(0, 0, 0, 0));
    }
  }


  /**
   * クーポンタイトル設定.<BR>
   * 
   * @param displayMode 表示モード
   * @param textView タイトルView
   * @param commonCoupon 共通クーポン
   */
  public static void initCommonCouponTitle(int displayMode, final TextView textView,
                                           final CommonCoupon commonCoupon) {
    // Active coupons show commonCouponTitle and inactive ones show inactiveTitle; if the chosen
    // title is empty, the view is hidden in both modes.
    String couponTitle = "";
    if (commonCoupon.isActiveAsBoolean()) {
      couponTitle = commonCoupon.commonCouponTitle;
    } else {
      couponTitle = commonCoupon.inactiveTitle;
    }

    // displayMode must be VIEW_TYPE_CELL or VIEW_TYPE_DIALOG; any other value throws
    // IllegalArgumentException.
    switch (displayMode) {
      case VIEW_TYPE_CELL:
        if (!TextUtils.isEmpty(couponTitle)) {
          // タイトルはあった場合
          textView.setVisibility(View.VISIBLE);
          textView.setText(couponTitle);
          textView.setTextColor(Color.WHITE);
        } else {
          // タイトルなしの場合
          textView.setVisibility(View.GONE);
        }
        // In a cell, the title is white over the grad_1 background, and exchanged or sold coupons
        // switch to the empty drawable. The background is set even when the title is hidden.
        if (commonCoupon.isExchanged() || commonCoupon.isSold()) {
          textView.setBackgroundResource(R.drawable.empty);
        } else {
          textView.setBackgroundResource(R.drawable.grad_1);
        }
        break;
      case VIEW_TYPE_DIALOG:
        if (!TextUtils.isEmpty(couponTitle)) {
          // タイトルはあった場合
          textView.setVisibility(View.VISIBLE);
          textView.setText(couponTitle);
          // In the dialog only the text color changes: the sub text color for exchanged or sold
          // coupons and the normal text color otherwise.
          if (commonCoupon.isExchanged() || commonCoupon.isSold()) {
            textView.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_TEXT_SUB));
          } else {
            textView.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_TEXT));
          }
        } else {
          // タイトルなしの場合
          textView.setVisibility(View.GONE);
        }

        break;
      default:
        throw new IllegalArgumentException();
    }
  }


  /**
   * クーポン数・交換状態 設定.<BR>
   * 
   * @param textView クーポン数表示View
   * @param commonCoupon 共通クーポン
   */
  public static void initCommonCouponDownloadCount(final TextView textView, final CommonCoupon commonCoupon) {
    // The count text is set first, and the branches below overwrite it for the exchanged,
    // downloaded and sold states, so only the last else branch shows it. The order matters:
    // exchanged wins over downloaded, and downloaded wins over sold.
    textView.setText(getRestCouponNum(commonCoupon));
    textView.setVisibility(View.VISIBLE);
    if (commonCoupon.isExchanged()) {
      textView.setText(LiteralManager.getInstance().getStr("common_coupon_exchange_status_label"));
      textView.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_BACKGROUND));
      textView.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_TEXT_SUB));
    } else if (commonCoupon.isDownloaded()) {
      textView.setText(LiteralManager.getInstance().getStr("common_coupon_downnload_status_label"));
      textView.setBackgroundResource(R.drawable.common_coupon_download_text_view);
      textView.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_TEXT));
    } else if (commonCoupon.isSold()) {
      textView.setText(LiteralManager.getInstance().getStr("common_coupon_sold_out"));
      textView.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_BACKGROUND));
      textView.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_TEXT_SUB));
    } else if (commonCoupon.exchangeType == 0 || commonCoupon.maxSheet == 0) {
      textView.setVisibility(View.INVISIBLE);
    } else{
      // Only here does the remaining-count text stay, for example "残り 7枚", drawn in the accent
      // colors.
      textView.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_ACCENT));
      textView.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_ACCENT_OPPOSITE));
    }
  }


  /**
   * クーポンの有効期限設定.<BR>
   * 
   * @param textView 有効期限表示View
   * @param commonCoupon 共通クーポン
   */
  public static void initCommonCouponCloseDate(final TextView textView, final CommonCoupon commonCoupon) {
    // A null coupon or an empty close date hides the view but keeps its space.
    if (commonCoupon == null || TextUtils.isEmpty(commonCoupon.closeDate)) {
      textView.setVisibility(View.INVISIBLE);
    } else {
      textView.setVisibility(View.VISIBLE);
      textView.setText(getCloseDateString(commonCoupon));
      if (commonCoupon.isExchanged() || commonCoupon.isSold()) {
        textView.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_TEXT_SUB));
      } else {
        textView.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_TEXT_SUB));
      }
    }

  }

  /**
   * 個別アイコン 設定.<BR>
   * 
   * @param imageView アイコンImageView
   * @param commonCoupon 共通クーポン
   */
  public static void initCommonCouponIndividualIcon(final ImageView imageView, final CommonCoupon commonCoupon) {
    // A null view is ignored, and a null coupon or a null type hides the icon.
    if (imageView == null) {
      return;
    }
    if (commonCoupon == null || commonCoupon.couponType == null) {
      imageView.setVisibility(View.INVISIBLE);
      return;
    }
    // couponType is compared as a string from "1" to "6"; any other value hides the icon.
    if ("1".equals(commonCoupon.couponType)) { // 通常クーポン
      imageView.setVisibility(View.INVISIBLE);
    } else if ("2".equals(commonCoupon.couponType)) { // いいねクーポン
      imageView.setImageResource(R.drawable.foryou);
      imageView.setVisibility(View.VISIBLE);
    } else if ("3".equals(commonCoupon.couponType)) { // 来店クーポン
      // Types 3 and 4 both use the welcome icon, and only while the coupon is active; inactive
      // ones hide it.
      if (commonCoupon.isActiveAsBoolean()) {
        imageView.setImageResource(R.drawable.welcome);
        imageView.setVisibility(View.VISIBLE);
      } else {
        imageView.setVisibility(View.INVISIBLE);
      }
    } else if ("4".equals(commonCoupon.couponType)) { // アップセルクーポン
      if (commonCoupon.isActiveAsBoolean()) {
        imageView.setImageResource(R.drawable.welcome);
        imageView.setVisibility(View.VISIBLE);
      } else {
        imageView.setVisibility(View.INVISIBLE);
      }
    } else if ("5".equals(commonCoupon.couponType)) { // ミッションクーポン
      imageView.setImageResource(R.drawable.win);
      imageView.setVisibility(View.VISIBLE);
    } else if ("6".equals(commonCoupon.couponType)) { // ポイントクーポン
      imageView.setImageResource(R.drawable.win_point);
      imageView.setVisibility(View.VISIBLE);
    } else {
      // ここへは飛ばない想定
      imageView.setVisibility(View.INVISIBLE);
    }
  }

  /**
   * バーコード 設定.<BR>
   * 
   * @param imageView バーコード表示ImageView
   * @param commonCoupon 共通クーポン
   */
  public static void initCommonCouponBarcode(final Context ctx, final ImageView imageView,
                                             final CommonCoupon commonCoupon) {
    if (!TextUtils.isEmpty(commonCoupon.barcodeImageUrl)) {
      imageView.setVisibility(View.VISIBLE);
      // no_image is set right away and also handed to the download task as a drawable, and the
      // task then loads the barcode into the view in the background.
      final Drawable placeholdDraw = ctx.getResources().getDrawable(R.drawable.no_image, null);
      // 画像が取得できない場合にはデフォルト画像を表示する！
      imageView.setImageResource(R.drawable.no_image);
      new CommonCouponImageDownloadTask(1, imageView,
              null, placeholdDraw).execute(commonCoupon);
    } else {
      imageView.setVisibility(View.GONE);
    }
  }

  /**
   * ダウンロード済みのクーポンをDBから新しい順に返す<br>
   * CommonCouponDao のデータから返す
   * 
   * @return クーポンの一覧（ない場合は空のリストが返る）
   */
  public static List<CommonCoupon> getActiveCouponsFromDB(final Context context) {
    // Reverses the DAO's order, so DAO results [A, B, C] come back as [C, B, A]; an empty DAO
    // result gives an empty list.
    List<CommonCoupon> list = new ArrayList<>();
    List<CommonCoupon> data = new CommonCouponDao(context).selectDLCommonCouponAll();
    // listIterator(size) puts the cursor after the last element, so each previous() call steps one
    // element toward the front.
    final ListIterator<CommonCoupon> writer = data.listIterator(data.size());
    while (writer.hasPrevious()) {
      list.add(writer.previous());
    }

    return list;
  }

  /**
   * 未使用クーポン
   * CommonCouponDao のデータをステータスで振り分けて返す<br>
   * 
   * @return 未使用クーポンの一覧（ない場合は空のリストが返る）
   */
  private static List<CommonCoupon> getUnusedCouponsFromDB(final Context context) {
    List<CommonCoupon> list = new ArrayList<>();
    List<CommonCoupon> data = new CommonCouponDao(context).selectDLCommonCouponAll();
    final ListIterator<CommonCoupon> writer = data.listIterator(data.size());
    while (writer.hasPrevious()) {
      CommonCoupon coupon = writer.previous();
      // Records with status 2 are left out; records with any other status count as unused.
      if (coupon.status != 2) {
        list.add(coupon);
      }
    }

    return list;
  }

  /**
   * 表示数量取得.<BR>
   * 
   * @param couponData 共通クーポン
   * @return 表示用の数量文字列
   */
  private static String getRestCouponNum(final CommonCoupon couponData) {
    String couponNum;
    // exchangeType 0 is checked first, so maxSheet does not matter for show-only coupons. For
    // example, maxSheet 10 and downloadCount 3 give "残り 7枚".
    if (couponData.exchangeType == 0) {
      couponNum = "見せるクーポン";
    } else if (couponData.maxSheet == 0) {
      couponNum = "枚数無制限";
    } else {
      couponNum = "残り " + (couponData.maxSheet - couponData.downloadCount) + "枚";
    }
    return couponNum;
  }

  /**
   * クーポン有効期限取得.<BR>
   * 
   * @param couponData 共通クーポン
   * @return 表示用の掲載期限文字列
   */
  private static String getCloseDateString(final CommonCoupon couponData) {
    String closeDate;


    // closeDate is parsed as a JST yyyyMMddHHmmss string, formatted for display, and put on the
    // line below the label.
    closeDate = "掲載期限" + "\n" + MADateTimeUtil.convertToJSTPresentationDateTimeString(MADateTimeUtil.convertFromJSTyyyyMMddHHmmss(couponData.closeDate));

    return closeDate;
  }

  /**
   * Uses the same exchanged-or-sold rule as the dialog title, so other dialog text can match the
   * title's color.
   */
  public static int getDialogContentsTextColor(CommonCoupon commonCoupon) {
    if (commonCoupon.isExchanged() || commonCoupon.isSold()) {
      return CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_TEXT_SUB);
    } else {
      return CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_TEXT);
    }
  }

  /**
   * クーポン一覧のソートを行う
   * 
   */
  public static List<CommonCoupon> sortCouponList(List<CommonCoupon> mList) {
    // A null input returns null; otherwise a new list is built and the input list is left
    // unchanged.
    if (mList == null) {
      return null;
    }

    List<CommonCoupon> commonCouponListSpare = new ArrayList<>();
    List<CommonCoupon> commonCouponListMission = new ArrayList<>();
    List<CommonCoupon> commonCouponListTypeUpsell = new ArrayList<>();
    List<CommonCoupon> commonCouponListComeshop = new ArrayList<>();
    List<CommonCoupon> commonCouponListForYou = new ArrayList<>();
    List<CommonCoupon> commonCouponListPoint = new ArrayList<>();
    // クーポン情報を各々のListにぶち込む
    for (final CommonCoupon commonCoupon : mList) {
      if ("6".equals(commonCoupon.couponType)) { // ポイントクーポン
        commonCouponListPoint.add(commonCoupon);
      } else if ("5".equals(commonCoupon.couponType)) { // ミッションクーポン
        commonCouponListMission.add(commonCoupon);
      } else if ("4".equals(commonCoupon.couponType)) { // アップセルクーポン
        commonCouponListTypeUpsell.add(commonCoupon);
      } else if ("3".equals(commonCoupon.couponType)) { // 来店クーポン
        commonCouponListComeshop.add(commonCoupon);
      } else if ("2".equals(commonCoupon.couponType)) { // いいねクーポン
        commonCouponListForYou.add(commonCoupon);
      } else { // 通常クーポン
        commonCouponListSpare.add(commonCoupon);
      }
    }
    // 種別ごとのリストを表示順に結合する
    List<CommonCoupon> newCouponData = new ArrayList<>();
    // The display order is types 6, 5, 4, 3, 2, then all the rest; for example, types [2, 1, 6, 5]
    // become [6, 5, 2, 1].
    newCouponData.addAll(commonCouponListPoint);
    newCouponData.addAll(commonCouponListMission);
    newCouponData.addAll(commonCouponListTypeUpsell);
    newCouponData.addAll(commonCouponListComeshop);
    newCouponData.addAll(commonCouponListForYou);
    newCouponData.addAll(commonCouponListSpare);

    return newCouponData;
  }

  public static boolean isAppendDownloadList() {
    boolean isAppendDownloadList = false;
    // Returns the append_list_download_common_coupon setting when the module setting exists, and
    // false when it does not.
    ModuleSettingData data = ModuleSettingManager.getInstance().getCommonCouponList();
    if (data != null) {
      isAppendDownloadList = data.getBoolean("append_list_download_common_coupon");
      return isAppendDownloadList;
    }
    return isAppendDownloadList;
  }
}
