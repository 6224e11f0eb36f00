/*
 * Shows a screen of common coupons: a tabbed ViewPager with one page per coupon category from
 * CommonCouponRepository, plus a detail dialog for a single coupon. onCreateCalled builds the
 * pager and reads a coupon id, type and exchange id, either from the launching Intent or from
 * saved state. onResume fetches coupons when the repository holds none, then rebuilds the adapter
 * and, if the refresh came from a push intent, opens the matching coupon. Child fragments report
 * taps through onSeeDetail and loaded lists through onLoaded, and they register
 * CouponsUpdatedListener callbacks that run when the detail dialog invokes its callback.
 */
package com.lv.imanara.module.coupon.common;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lv.imanara.core.base.logic.CommonCouponViewIncSender;
import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.util.CoreUtil;
import com.lv.imanara.core.base.util.GoogleAnalyticsUtil;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.maapi.result.entity.CommonCoupon;
import com.dortalor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 共通クーポン表示画面
 */
public class CommonCouponActivity extends MAActivity implements CommonCouponListFragment.CommonCouponListFragmentInteractionListener, CommonCouponDownloadedListFragment.DownloadedCommonCouponListFragmentInteractionListener {
    /**
     * Screen name sent to Google Analytics in each onStart.
     */
    private static final String SCREEN_NAME = "共通クーポン一覧";
    /**
     * Intent extra keys read in onCreateCalled, on a fresh start only, to choose a coupon to open
     * once the coupons are loaded.
     */
    public static final String KEY_NAME_COMMON_COUPON_ID = "common_coupon_id";
    public static final String KEY_NAME_COMMON_COUPON_TYPE = "coupon_type";
    public static final String KEY_NAME_COMMON_COUPON_EXCHANGE_ID = "exchangeId";
    /**
     * Bundle keys written in onSaveInstanceState and read back in both onCreateCalled and
     * onRestoreInstanceState.
     */
    private static final String STATE_SECTIONS_PAGER_ADAPTER = "STATE_SECTIONS_PAGER_ADAPTER";
    private static final String STATE_VIEWPAGER_CURRENT = "STATE_VIEWPAGER_CURRENT";
    private static final String STATE_DETAIL_DIALOG_COUPON_ID = "STATE_DETAIL_DIALOG_COUPON_ID";
    private static final String STATE_DETAIL_DIALOG_COUPON_TYPE = "STATE_DETAIL_DIALOG_COUPON_TYPE";
    private static final String STATE_DETAIL_DIALOG_COUPON_EXCHANGE_ID = "STATE_DETAIL_DIALOG_COUPON_EXCHANGE_ID";
    /**
     * The adapter that will provide fragments for each of the categories.
     */
    private CommonCouponPagerAdapter mCommonCouponPagerAdapter;
    /**
     * Holds the most recent detail dialog, so that showCouponDetailDialog can dismiss it before
     * opening another and at most one is visible at a time.
     */
    private CommonCouponDetailDialog mCommonCouponDetailDialog;
    /**
     * The {@link ViewPager} that will host the section contents.
     */
    private ViewPager mViewPager;
    /**
     * Last known pager page. onSaveInstanceState falls back to it when mViewPager is null, and it
     * is the page selected after a restore or a refresh.
     */
    private int mViewPagerCurrent;
    /**
     * Assigned only in the onResume refresh callback, from the repository's category list.
     */
    private List<CommonCouponCategory> mCommonCouponCategoryList;
    // 通知領域からの場合のクーポンID文字列
    private String mCouponIdFromPushNotification = null;
    // 通知領域からの場合のクーポンタイプ文字列
    private String mCouponTypeFromPushNotification = null;
    // 通知領域からの場合のクーポン交換ID文字列
    private String mExchangeIdFromPushNotification = null;

    /**
     * Callbacks registered by child fragments; they run in registration order each time the detail
     * dialog invokes its callback.
     */
    private final ArrayList<CouponsUpdatedListener> mCouponsUpdatedListeners = new ArrayList<>();
    /**
     * Created at the end of onCreateCalled and used in showCouponDetailDialog to count a view of
     * each opened coupon.
     */
    private CommonCouponViewIncSender viewIncSender;

    /**
     * インスタンスライフサイクル
     * Activityインスタンス生成時イベント
     * @param savedInstanceState インスタンス状態保持
     */
    @Override
    protected void onCreateCalled(Bundle savedInstanceState){
        // Activityが持つレイアウトリソース
        setContentView(R.layout.activity_coupon_card);
        LogUtil.d("CommonCouponActivity onCreateCalled");
        // 下位タブバーを追加
        addTabBar();
        // タイトルの文字色を設定
        setToolbarTitleTextColor();
        // タイトルを設定する
        Toolbar toolbar = (Toolbar) findViewById(com.appcapsule.sotetsufresainn.R.id.tool_bar);
        // ツールバーのタイトル
        toolbar.setTitle(getStr("header_common_coupon_list_title"));
        // 共通クーポンリストをクリアする
        CommonCouponRepository.getInstance().clear();
        // Create the adapter that will return a fragment for each category.
        mCommonCouponPagerAdapter = new CommonCouponPagerAdapter(getSupportFragmentManager(), CommonCouponRepository.getInstance().getCategoryList(this));
        // The first adapter is marked connected; the refresh in onResume replaces it with one
        // marked not connected.
        mCommonCouponPagerAdapter.setConnected(true);

        // Set up the ViewPager with the sections adapter.
        mViewPager = findViewById(R.id.container);
        // Set background
        mViewPager.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_BACKGROUND));
        // The adapter is attached before setupWithViewPager so the TabLayout can build its tabs
        // from the adapter's pages.
        mViewPager.setAdapter(mCommonCouponPagerAdapter);
        TabLayout tabLayout = findViewById(R.id.tabs);
        tabLayout.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_MAIN_BACKGROUND));
        tabLayout.setTabTextColors(CoreUtil.createColorCode(ModuleSettingManager.COLOR_MAIN_TEXT_SUB), CoreUtil.createColorCode(ModuleSettingManager.COLOR_MAIN_TEXT));
        tabLayout.setSelectedTabIndicatorColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_MAIN_TEXT));
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
        tabLayout.setupWithViewPager(mViewPager);
        // On recreation, the adapter state, the page and the pending push coupon fields come from
        // the Bundle and the Intent is not read again, so a coupon that was not yet dismissed is
        // still opened later.
        if(savedInstanceState != null){
            LogUtil.d("CommonCouponActivity onCreateCalled savedInstanceState not null");
            mCommonCouponPagerAdapter.restoreState(savedInstanceState.getParcelable(STATE_SECTIONS_PAGER_ADAPTER), this.getClassLoader());
            mViewPagerCurrent = savedInstanceState.getInt(STATE_VIEWPAGER_CURRENT);
            // 状態復元
            mCouponIdFromPushNotification = savedInstanceState.getString(STATE_DETAIL_DIALOG_COUPON_ID);
            mCouponTypeFromPushNotification = savedInstanceState.getString(STATE_DETAIL_DIALOG_COUPON_TYPE);
            mExchangeIdFromPushNotification = savedInstanceState.getString(STATE_DETAIL_DIALOG_COUPON_EXCHANGE_ID);
        }
        else{
            // 初期化
            mViewPagerCurrent = 0;
            // 通知領域から渡されたクーポン情報を取得
            Intent intent = this.getIntent();
            // With no Intent the fields become "", which showDialogFromGCM treats as nothing to
            // open. getStringExtra gives null for a missing extra, and TextUtils.isEmpty treats
            // null the same way.
            if(intent == null){
                mCouponIdFromPushNotification = "";
                mCouponTypeFromPushNotification = "";
                mExchangeIdFromPushNotification = "";
            }
            else{
                mCouponIdFromPushNotification = intent.getStringExtra(KEY_NAME_COMMON_COUPON_ID);
                mCouponTypeFromPushNotification = intent.getStringExtra(KEY_NAME_COMMON_COUPON_TYPE);
                mExchangeIdFromPushNotification = intent.getStringExtra(KEY_NAME_COMMON_COUPON_EXCHANGE_ID);
            }
        }
        LogUtil.d("CommonCouponActivity onCreateCalled mViewPagerCurrent:" + mViewPager.getCurrentItem());
        // Selects the restored page, or page 0 on a fresh start; the onResume refresh may move it
        // again.
        mViewPager.setCurrentItem(mViewPagerCurrent);

        viewIncSender = new CommonCouponViewIncSender(this);
    }

    /**
     * Android calls this after onStart only when saved state exists, so it repeats the restoration
     * onCreateCalled already did from the same Bundle and selects the page again on the current
     * adapter.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        LogUtil.d("CommonCouponActivity onRestoreInstanceState");
        super.onRestoreInstanceState(savedInstanceState);
        mCommonCouponPagerAdapter.restoreState(savedInstanceState.getParcelable(STATE_SECTIONS_PAGER_ADAPTER), this.getClassLoader());
        mViewPagerCurrent = savedInstanceState.getInt(STATE_VIEWPAGER_CURRENT);
        // 状態復元
        mCouponIdFromPushNotification = savedInstanceState.getString(STATE_DETAIL_DIALOG_COUPON_ID);
        mCouponTypeFromPushNotification = savedInstanceState.getString(STATE_DETAIL_DIALOG_COUPON_TYPE);
        mExchangeIdFromPushNotification = savedInstanceState.getString(STATE_DETAIL_DIALOG_COUPON_EXCHANGE_ID);
        mViewPager.setCurrentItem(mViewPagerCurrent);
    }

    /**
     * 状態保存
     * @param savedInstanceState 保存先
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState){
        LogUtil.d("CommonCouponActivity onSaveInstanceState");
        // 親クラスのライフサイクルを呼出し
        super.onSaveInstanceState(savedInstanceState);
        // 画面表示状態を保存するためにViewPagerのカレント位置を保存する
        if(mViewPager != null)
            savedInstanceState.putInt(STATE_VIEWPAGER_CURRENT, mViewPager.getCurrentItem());
        else
            savedInstanceState.putInt(STATE_VIEWPAGER_CURRENT, mViewPagerCurrent);
        // Adapter state is stored only when the adapter exists; restoring reads the key back with
        // getParcelable.
        if(mCommonCouponPagerAdapter != null)
            savedInstanceState.putParcelable(STATE_SECTIONS_PAGER_ADAPTER, mCommonCouponPagerAdapter.saveState());
        // The push fields are saved even after dismissal has reset them to "", so a dismissed
        // coupon is not reopened after recreation.
        savedInstanceState.putString(STATE_DETAIL_DIALOG_COUPON_ID, mCouponIdFromPushNotification);
        savedInstanceState.putString(STATE_DETAIL_DIALOG_COUPON_TYPE, mCouponTypeFromPushNotification);
        savedInstanceState.putString(STATE_DETAIL_DIALOG_COUPON_EXCHANGE_ID, mExchangeIdFromPushNotification);
    }

    /**
     * インスタンスライフサイクル
     * Activityインスタンス一時停止時イベント
     */
    @Override
    protected void onPause(){
        super.onPause();
        // Keeps mViewPagerCurrent up to date as the fallback value for onSaveInstanceState.
        if(mViewPager != null)
            mViewPagerCurrent = mViewPager.getCurrentItem();
    }

    /**
     * インスタンスライフサイクル
     * Activityインスタンス再実行時イベント
     */
    @Override
    protected void onStart(){
        super.onStart();
        // GoogleAnalyticsに渡す画面情報の設定
        GoogleAnalyticsUtil.sendScreen(getApplicationContext(), SCREEN_NAME);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The fetch runs only while the repository's coupon list is empty. onCreateCalled calls
        // clear() on the repository first; once coupons are held, later resumes keep the current
        // pages.
        if(CommonCouponRepository.getInstance().getCommonCouponList().size() == 0) {
            // 共通クーポンが取得されていない場合は、共通クーポン一覧を再取得する
            CommonCouponRepository.getInstance().executeRefresh(this, fromGCMIntent -> {
                // 共通クーポンリストを再設定する
                mCommonCouponPagerAdapter = new CommonCouponPagerAdapter(getSupportFragmentManager(), CommonCouponRepository.getInstance().getCategoryList(CommonCouponActivity.this));
                // The new adapter is attached first; then destroyAllItem and setConnected(false)
                // run, and the fresh category list is set and notified so the pager and tabs
                // redraw with the new categories.
                mViewPager.setAdapter(mCommonCouponPagerAdapter);
                mCommonCouponPagerAdapter.destroyAllItem(mViewPager);
                mCommonCouponPagerAdapter.setConnected(false);
                // カテゴリレイアウトを更新する
                mCommonCouponCategoryList = CommonCouponRepository.getInstance().getCategoryList(CommonCouponActivity.this);
                mCommonCouponPagerAdapter.setCommonCouponCategoryList(mCommonCouponCategoryList);
                mCommonCouponPagerAdapter.notifyDataSetChanged();
                // 初期表示するカテゴリに移動する
                mViewPagerCurrent = getCategoryIndex(mCommonCouponCategoryList);
                // Moves to the first category whose id is not "-1", as found by getCategoryIndex.
                mViewPager.setCurrentItem(mViewPagerCurrent);
                // The flag comes from the repository's refresh callback. When it is true, the
                // coupon named by the push fields is looked up in the list from
                // getCommonCouponListMergeDLCoupon.
                if(fromGCMIntent) {
                    // 通知領域からのインテントの場合、ダイアログ表示処理を実行する
                    List<CommonCoupon> commonCouponList = CommonCouponRepository.getInstance().getCommonCouponListMergeDLCoupon(this);
                    showDialogFromGCM(commonCouponList);
                }
            });
        }
    }

    // カテゴリID "-1" を飛ばし、最初に見つかったカテゴリの位置を返す
    private int getCategoryIndex(List<CommonCouponCategory> commonCouponCategoryList){
        // Returns the index of the first category whose id is not "-1". Ids ["-1", "5", "0"] give
        // 1. An empty list, or one whose ids are all "-1", gives 0.
        int categoryIndex = 0;
        for(int i = 0; i < commonCouponCategoryList.size(); i++){
            CommonCouponCategory commonCouponCategory = commonCouponCategoryList.get(i);
            if("-1".equals(commonCouponCategory.getId()))
                continue;
            else if("0".equals(commonCouponCategory.getId())){
                categoryIndex = i;
                break;
            }
            else {
                categoryIndex = i;
                break;
            }
        }
        return categoryIndex;
    }

    /**
     * Rebuilds the adapter from the repository's categories and rebinds the pager. Unlike the
     * onResume refresh, it does not set the connected flag, call setCommonCouponCategoryList or
     * change the current page.
     */
    @Override
    public void onReloadContents(){
        super.onReloadContents();
        // 共通クーポンリストを再設定する
        mCommonCouponPagerAdapter = new CommonCouponPagerAdapter(getSupportFragmentManager(), CommonCouponRepository.getInstance().getCategoryList(this));

        // Set up the ViewPager with the sections adapter.
        mViewPager = findViewById(R.id.container);
        // Set background
        mViewPager.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_BACKGROUND));
        mViewPager.setAdapter(mCommonCouponPagerAdapter);
    }

    /**
     * 共通クーポン選択時のイベント
     * @param item 選択された共通クーポン情報
     */
    @Override
    public void onSeeDetail(CommonCoupon item){
        // GoogleAnalyticsにイベントを送信する
        GoogleAnalyticsUtil.send(getApplicationContext(), "TAPPED_C_COUPON_LIST_ITEM", item.couponType + "_" + item.commonCouponId);
        // The analytics label is the coupon type and id joined by "_", so type "1" with id "42" is
        // sent as "1_42".
        showCouponDetailDialog(this, item);
    }

    /**
     * Called by the category list fragment with the coupons it loaded; opens the pending push
     * coupon if one is among them.
     */
    @Override
    public void onLoaded(ArrayList<CommonCoupon> commonCouponArrayList) {
        showDialogFromGCM(commonCouponArrayList);
    }

    private void showCouponDetailDialog(MAActivity maActivity, CommonCoupon item) {
        // Dismissing the previous dialog first keeps only one detail dialog on screen; the field
        // is then replaced by the new one.
        if (mCommonCouponDetailDialog != null) {
            // 詳細Dialogが表示されている場合は、非表示にする
            mCommonCouponDetailDialog.dismiss();
        }
        // クーポン詳細のVIEW数加算
        viewIncSender.sendCouponView(item);

        // The dialog's callback refreshes every tab bar badge and then notifies each registered
        // listener. The downloaded list fragment, for example, reloads from the database when
        // notified.
        mCommonCouponDetailDialog = new CommonCouponDetailDialog(maActivity,
                item,
                () -> {
                    // クーポン取得のバッジ数更新
                    maActivity.tabBarController.refreshAllTabBarBadge();
                    // Listenerに更新を通知する
                    for(CouponsUpdatedListener listener : mCouponsUpdatedListeners){
                        listener.onUpdated();
                    }
                });
        // Dismissal clears the push fields, so a later onLoaded or refresh does not open the same
        // coupon again, and saved state carries "".
        mCommonCouponDetailDialog.setOnDismissListener(dialogInterface -> {
            // 通知領域からのインテントの場合の状態を初期化
            mCouponIdFromPushNotification = "";
            mCouponTypeFromPushNotification = "";
            mExchangeIdFromPushNotification = "";
        });
        mCommonCouponDetailDialog.show();
    }

    /**
     * Implemented by child fragments that must reload when the detail dialog invokes its callback.
     */
    public interface CouponsUpdatedListener{
        void onUpdated();
    }

    /**
     * Called from the fragments' onAttach.
     */
    public void addCouponsUpdatedListener(CouponsUpdatedListener listener){
        mCouponsUpdatedListeners.add(listener);
    }

    private void showDialogFromGCM(List<CommonCoupon> commonCouponList) {
        LogUtil.d("showDialogFromGCM: mCouponIdFromPushNotification: " + mCouponIdFromPushNotification);
        LogUtil.d("showDialogFromGCM: mCouponTypeFromPushNotification: " + mCouponTypeFromPushNotification);
        LogUtil.d("showDialogFromGCM: mExchangeIdFromPushNotification: " + mExchangeIdFromPushNotification);
        // Both the id and the type must be non-empty. The exchange id is optional: when it is
        // empty it matches any item, otherwise it must equal item.exchangeId. For example, id
        // "10", type "2" and exchange "" open the first item with id "10" and type "2".
        if (!TextUtils.isEmpty(mCouponIdFromPushNotification) && !TextUtils.isEmpty(mCouponTypeFromPushNotification)) {
            for (CommonCoupon item : commonCouponList) {
                // 通知領域からのインテントの場合の処理
                if ((item.commonCouponId.equals(mCouponIdFromPushNotification)) &&
                        item.couponType.equals(mCouponTypeFromPushNotification) &&
                        (TextUtils.isEmpty(mExchangeIdFromPushNotification) || mExchangeIdFromPushNotification.equals(item.exchangeId))) {
                    showCouponDetailDialog(this, item);
                    // Only the first matching coupon is opened.
                    break;
                }
            }
        }
    }

    /**
     * オプションメニューイベント
     * @param menu オプションメニュー
     * @return true：メニュー表示する
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        // メニュー表示するのでtrue
        return true;
    }
}
