/*
 * Maps each screen Activity class to a short screen ID string, and returns that ID for a given
 * class. The static initializer fills a private HashMap once by calling addClass for each screen.
 * addClass refuses a class that is already in the map, and getWindowId reads the map afterwards.
 * Because addClass is private, the map is written only during class initialization. The public
 * WEB_SERVICE constants are never placed in the map, so getWindowId never returns them.
 */
package com.lv.imanara.core.base.manager;

import com.lv.imanara.module.basic.IntroductionActivity;
import com.lv.imanara.module.basic.Multipurpose1Activity;
import com.lv.imanara.module.basic.Multipurpose2Activity;
import com.lv.imanara.module.basic.Multipurpose3Activity;
import com.lv.imanara.module.basic.Multipurpose4Activity;
import com.lv.imanara.module.basic.Multipurpose5Activity;
import com.lv.imanara.module.basic.OpeningActivity;
import com.lv.imanara.module.basic.SettingActivity;
import com.lv.imanara.module.basic.TopActivity;
import com.lv.imanara.module.benefits.BenefitsDetailActivity;
import com.lv.imanara.module.benefits.BenefitsListActivity;
import com.lv.imanara.module.benefits.PickUpBenefitsListActivity;
import com.lv.imanara.module.coupon.common.CommonCouponActivity;
import com.lv.imanara.module.coupon.shop.CouponMainActivity;
import com.lv.imanara.module.coupon.shop.FavoriteShopListActivity;
import com.lv.imanara.module.coupon.shop.MyCouponActivity;
import com.lv.imanara.module.coupon.shop.ShopCouponHtmlActivity;
import com.lv.imanara.module.coupon.shop.ShopDetailHtmlActivity;
import com.lv.imanara.module.coupon.shop.ShopListActivity;
import com.lv.imanara.module.coupon.shop.ShopMapActivity;
import com.lv.imanara.module.coupon.shop.ShopSearchKeywordInputActivity;
import com.lv.imanara.module.coupon.shop.ShopSearchMunicipalityInputActivity;
import com.lv.imanara.module.coupon.shop.ShopSearchPrefectureInputActivity;
import com.lv.imanara.module.eventlist.CalendarActivity;
import com.lv.imanara.module.eventlist.EventListActivity;
import com.lv.imanara.module.gallery.GalleryDetailActivity;
import com.lv.imanara.module.gallery.GalleryListActivity;
import com.lv.imanara.module.member.MemberAttributeEditorActivity;
import com.lv.imanara.module.member.MembershipCardActivity;
import com.lv.imanara.module.news.NewsActivity;
import com.lv.imanara.module.news.NewsDetailActivity;
import com.lv.imanara.module.point.PointCardActivity;
import com.lv.imanara.module.pushbox.PushBoxActivity;
import com.lv.imanara.module.reciptocr.OCRCameraActivity;
import com.lv.imanara.module.stamp.StampCardActivity;
import com.lv.imanara.module.stamp.StampRallyActivity;
import com.talromex.SotetsuQRActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 画面クラスとIDを関連付けた静的Mapを持ち、クラスに対応するIDを返すクラス。
 */
public class LVWindowManager {
    /**
     * B01
     */
    private static final String WINDOW_ID_B01 = "B01";
    /**
     * B02
     */
    private static final String WINDOW_ID_B02 = "B02";
    /**
     * B03
     */
    private static final String WINDOWS_ID_B03 = "B03";

    /**
     * CS01
     */
    private static final String WINDOW_ID_CS01 = "CS01";
    /**
     * CS02
     */
    private static final String WINDOW_ID_CS02 = "CS02";
    /**
     * CS03
     */
    private static final String WINDOW_ID_CS03 = "CS03";
    /**
     * CS04
     */
    private static final String WINDOW_ID_CS04 = "CS04";
    /**
     * CS05
     */
    private static final String WINDOW_ID_CS05 = "CS05";
    /**
     * CS06
     */
    private static final String WINDOW_ID_CS06 = "CS06";
    /**
     * CS07
     */
    private static final String WINDOW_ID_CS07 = "CS07";
    /**
     * CS08
     */
    private static final String WINDOW_ID_CS08 = "CS08";

    //MyCoupon
    /**
     * 全取得お気に入り表示用
     */
    private static final String WINDOW_ID_CM01 = "CM01";

    /**
     * 共通クーポン
     */
    private static final String WINDOW_ID_CC01 = "CC01";
    /**
     * お気に入り
     */
    private static final String WINDOW_ID_CF01 = "CF01";

    // ギャラリー
    /**
     * ギャラリー一覧
     */
    private static final String WINDOW_ID_M01 = "M01";
    /**
     * ギャラリー詳細
     */
    private static final String WINDOW_ID_M02 = "M02";

    //汎用ページ
    /**
     * 汎用ページ1
     */
    private static final String WINDOW_ID_MP01 = "MP01";
    /**
     * 汎用ページ2
     */
    private static final String WINDOW_ID_MP02 = "MP02";
    /**
     * 汎用ページ3
     */
    private static final String WINDOW_ID_MP03 = "MP03";
    /**
     * 汎用ページ4
     */
    private static final String WINDOW_ID_MP04 = "MP04";
    /**
     * 汎用ページ5
     */
    private static final String WINDOW_ID_MP05 = "MP05";

    //Information
    /**
     * インフォメーション一覧
     */
    private static final String WINDOW_ID_I01 = "I01";
    /**
     * インフォメーション詳細
     */
    private static final String WINDOW_ID_I02 = "I02";
    /**
     * 会員属性
     */
    private static final String WINDOW_ID_MA01 = "MA01";
    /**
     * スタンプカード画面
     */
    private static final String WINDOW_ID_ST01 = "ST01";
    /**
     * スタンプラリー画面
     */
    private static final String WINDOW_ID_ST02 = "ST02";
    /**
     * 特典一覧画面
     */
    private static final String WINDOW_ID_BF01 = "BF01";
    /**
     * 特典詳細画面
     */
    private static final String WINDOW_ID_BF02 = "BF02";
    /**
     * ピックアップ特典一覧画面
     */
    private static final String WINDOW_ID_BF03 = "BF03";

    // 会員証
    /**
     * 会員証画面
     */
    private static final String WINDOW_ID_MC01 = "MC01";

    // ガイダンス
    /**
     * ガイダンス
     */
    private static final String WINDOW_ID_IT01 = "IT01";

    //プッシュボックス
    /**
     * プッシュボックス
     */
    private static final String WINDOW_ID_PB01 = "PB01";

    //イベント一覧
    /**
     * イベント一覧
     */
    private static final String WINDOW_ID_EV01 = "EV01";

    /**
     * カレンダー画面
     */
    private static final String WINDOW_ID_GB01 = "GB01";

    /**
     * ポイントカード画面
     */
    private static final String WINDOW_ID_PT01 = "PT01";

    /**
     * 領収書認識画面
     */
    private static final String WINDOW_ID_OC01 = "OC01";

    /**
     * QRコード読み取り画面
     */
    private static final String WINDOW_ID_MQ01 = "MQ01";

    /**
     *  クーポン表示画面
     */
    public static final String WINDOW_ID_WEB_SERVICE = "WEB_SERVICE";

    /**
     * URL：AQ
     */
    public static final String WEB_SERVICE_TAB1 = "WT01";
    /**
     * URL：NEWS
     */
    public static final String WEB_SERVICE_TAB2 = "WT02";
    /**
     * URL：BENEFIT
     */
    public static final String WEB_SERVICE_TAB3 = "WT03";
    /**
     * URL：COUPON
     */
    public static final String WEB_SERVICE_TAB4 = "WT04";
    /**
     * URL:STAMP
     */
    public static final String WEB_SERVICE_TAB5 = "WT05";

    /**
     * 画面クラスとWindowIDのMap
     */
    private static final Map<Class<?>, String> windowClassMap = new HashMap<Class<?>, String>();

    static {
        // Registration happens in this static block, so a duplicate class makes addClass throw
        // during class initialization. That failure becomes an ExceptionInInitializerError, and
        // every later use of LVWindowManager in the process then fails with NoClassDefFoundError.
        addClass(OpeningActivity.class, WINDOW_ID_B01);
        addClass(TopActivity.class, WINDOW_ID_B02);
        // SettingActivity is registered with the WINDOWS_ID_B03 constant, which holds "B03" like
        // the other B-series IDs.
        addClass(SettingActivity.class, WINDOWS_ID_B03);

        // The shop and coupon search screens take CS01 to CS08. The order of registration does not
        // matter for lookup, because the HashMap finds entries by class rather than by position.
        addClass(CouponMainActivity.class, WINDOW_ID_CS01);
        addClass(ShopSearchKeywordInputActivity.class, WINDOW_ID_CS02);
        addClass(ShopDetailHtmlActivity.class, WINDOW_ID_CS03);
        addClass(ShopCouponHtmlActivity.class, WINDOW_ID_CS04);
        addClass(ShopMapActivity.class, WINDOW_ID_CS05);
        addClass(ShopListActivity.class, WINDOW_ID_CS06);
        addClass(ShopSearchPrefectureInputActivity.class, WINDOW_ID_CS07);
        addClass(ShopSearchMunicipalityInputActivity.class, WINDOW_ID_CS08);

        // The my-coupon, common-coupon and favourite-shop screens each use their own prefix (CM,
        // CC, CF) rather than continuing the CS series.
        addClass(MyCouponActivity.class, WINDOW_ID_CM01);
        addClass(CommonCouponActivity.class, WINDOW_ID_CC01);
        addClass(FavoriteShopListActivity.class, WINDOW_ID_CF01);


        // The gallery list and gallery detail screens share the M prefix, numbered 01 and 02.
        addClass(GalleryListActivity.class, WINDOW_ID_M01);
        addClass(GalleryDetailActivity.class, WINDOW_ID_M02);

        //汎用
        addClass(Multipurpose1Activity.class, WINDOW_ID_MP01);
        // Each generic page class needs its own addClass line. A new Multipurpose class added
        // without one would get "" from getWindowId.
        addClass(Multipurpose2Activity.class,WINDOW_ID_MP02);
        addClass(Multipurpose3Activity.class,WINDOW_ID_MP03);
        addClass(Multipurpose4Activity.class,WINDOW_ID_MP04);
        addClass(Multipurpose5Activity.class,WINDOW_ID_MP05);

        //Information
        addClass(NewsActivity.class,WINDOW_ID_I01);
        // The news detail screen is paired with the news list screen, which is registered just
        // above with I01.
        addClass(NewsDetailActivity.class, WINDOW_ID_I02);

        // The member attribute editor is the only screen registered under the MA prefix.
        addClass(MemberAttributeEditorActivity.class, WINDOW_ID_MA01);
        // 特典
        addClass(BenefitsListActivity.class, WINDOW_ID_BF01);
        // The benefit screens take BF01 to BF03 in the same order as their constants.
        addClass(BenefitsDetailActivity.class, WINDOW_ID_BF02);
        addClass(PickUpBenefitsListActivity.class, WINDOW_ID_BF03);
        // 会員証
        addClass(MembershipCardActivity.class, WINDOW_ID_MC01);
        // ガイダンス
        addClass(IntroductionActivity.class, WINDOW_ID_IT01);
        // プッシュボックス
        addClass(PushBoxActivity.class, WINDOW_ID_PB01);
        // イベント
        addClass(EventListActivity.class, WINDOW_ID_EV01);
        // CalendarActivity sits in the event group, but it is registered under the GB prefix, not
        // EV.
        addClass(CalendarActivity.class, WINDOW_ID_GB01);
        // スタンプカード
        addClass(StampCardActivity.class, WINDOW_ID_ST01);
        // The stamp rally is ST02, following the stamp card's ST01.
        addClass(StampRallyActivity.class, WINDOW_ID_ST02);
        // The point card screen is registered in the stamp section, but it has its own PT prefix.
        addClass(PointCardActivity.class, WINDOW_ID_PT01);
        // 領収書認識
        addClass(OCRCameraActivity.class, WINDOW_ID_OC01);
        // QR認識
        addClass(SotetsuQRActivity.class, WINDOW_ID_MQ01);
    }

    // プライベートコンストラクタ
    private LVWindowManager() {
    }

    /**
     * 特定のクラスにIDを関連付けたものを追加する
     *
     * @param windowClass 既存と重複してはならないクラス
     * @param windowId    クラスに関連付けるID
     * @throws IllegalArgumentException 既に存在するクラスを与えられた場合
     */
    private static void addClass(final Class<?> windowClass, final String windowId) {
        // Only the class key is checked for repeats. Two different classes could be given the same
        // ID string without any error.
        if (windowClassMap.containsKey(windowClass)) {
            // The message uses getName, so it names the fully qualified class.
            throw new IllegalArgumentException(windowClass.getName() + "は重複しています");
        }
        // Each class keeps exactly one ID, because a second registration of the same class never
        // reaches this put.
        windowClassMap.put(windowClass, windowId);
    }

    /**
     * クラスに関連付けられたIDが存在すればそれを取得する
     *
     * @param windowClass IDが取得される元になるクラス
     * @return クラスにIDが設定されていればそのID、設定されていなければ空の文字列
     */
    public static String getWindowId(final Class<?> windowClass) {
        // Lookup compares Class objects, so a subclass of a registered Activity is not found. A
        // null argument also finds nothing, because no null key is ever stored.
        final String windowId = windowClassMap.get(windowClass);
        // Callers get "" instead of null for anything unregistered. For example,
        // getWindowId(String.class) returns "".
        return windowId == null ? "" : windowId;
    }
}
