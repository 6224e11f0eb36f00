/*
 * Shows the point balance, the nearest expiring points and the latest history rows, and hosts the
 * prize list fragment. onReloadContents, run on every resume, starts two independent requests,
 * each cancelling its own earlier one. The total result updates the balance and expiration texts
 * and is forwarded to the registered summary listener; the history result rebuilds the history
 * rows. Prize exchange taps go to a new PointPrizeExchanger. Both requests are cancelled on
 * destroy.
 */
package com.lv.imanara.module.point;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;

import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.util.CoreUtil;
import com.lv.imanara.core.base.util.GoogleAnalyticsUtil;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.maapi.MaBaasApiUtil;
import com.lv.imanara.core.maapi.result.MaBaasApiGetPointHistoryListResult;
import com.lv.imanara.core.maapi.result.MaBaasApiGetPointHistoryTotalResult;
import com.lv.imanara.core.maapi.result.entity.PointHistory;
import com.lv.imanara.core.maapi.result.entity.PrizeData;
import com.lv.imanara.module.stamp.StampUtil;
import com.dortalor.R;
import com.dortalor.databinding.RowdataPointHistoryBinding;

import rx.Observer;
import rx.Subscription;

/**
 * ポイントカード画面（ポイント残高・履歴・ポイント商品）
 */
public class PointCardActivity extends MAActivity implements PointPrizeListFragment.PointPrizeListFragmentInteractionListener {
    private static final String SCREEN_NAME = "ポイントカード";
    /**
     * Number of history rows requested, always from offset 0.
     */
    private static final int POINT_HISTORY_COUNT = 20;

    /** ポイントサマリ取得時のコールバック */
    public interface PointSummaryUpdatedListener {
        void onPointSummaryUpdated(MaBaasApiGetPointHistoryTotalResult pointSummary);
    }

    /**
     * Null until set; a new listener replaces the old one, and it is called only for "ok" results.
     */
    private PointSummaryUpdatedListener mPointSummaryUpdatedListener;
    private Subscription mPointTotalSubscription;
    private Subscription mPointHistorySubscription;
    private TextView mPointBalance;
    private TextView mPointExpiration;
    private LinearLayout mPointHistoryLayout;

    @Override
    protected void onCreateCalled(Bundle savedInstanceState) {
        setContentView(R.layout.activity_point_card);

        setToolbarTitleTextColor();
        addTabBar();

        Toolbar toolBar = findViewById(com.appcapsule.sotetsufresainn.R.id.tool_bar);
        toolBar.setTitle(getStr("header_pointcard"));

        findViewById(R.id.point_card_layout).setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_BACKGROUND));
        mPointBalance = findViewById(R.id.point_balance);
        mPointBalance.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_TEXT));
        mPointExpiration = findViewById(R.id.point_expiration);
        mPointExpiration.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_TEXT_SUB));
        mPointHistoryLayout = findViewById(R.id.point_history_layout);

        // Added only on first creation, so a recreated activity keeps the restored fragment.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.point_prize_list_container, PointPrizeListFragment.newInstance())
                    .commit();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        GoogleAnalyticsUtil.sendScreen(getApplicationContext(), SCREEN_NAME);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume shows points changed on other screens.
        onReloadContents();
    }

    @Override
    protected void onDestroy() {
        if (mPointTotalSubscription != null) {
            mPointTotalSubscription.unsubscribe();
        }
        if (mPointHistorySubscription != null) {
            mPointHistorySubscription.unsubscribe();
        }
        super.onDestroy();
    }

    public void setPointSummaryUpdatedListener(PointSummaryUpdatedListener listener) {
        mPointSummaryUpdatedListener = listener;
    }

    @Override
    public void onExchangeButtonClick(PrizeData item) {
        GoogleAnalyticsUtil.send(getApplicationContext(), "TAPPED_POINT_PRIZE_EXCHANGE", item.prizeId);
        new PointPrizeExchanger(this, item).exchange();
    }

    /**
     * ポイント残高と履歴を取り直す
     */
    @Override
    public void onReloadContents() {
        // Cancelling the previous request keeps an older answer from overwriting a newer one.
        if (mPointTotalSubscription != null) {
            mPointTotalSubscription.unsubscribe();
        }
        mPointTotalSubscription = MaBaasApiUtil.execGetPointHistoryTotal(getWindowId(), getUserAgent(), new Observer<MaBaasApiGetPointHistoryTotalResult>() {
            @Override
            public void onCompleted() {
                LogUtil.d("PointCardActivity execGetPointHistoryTotal onCompleted");
            }

            @Override
            public void onError(Throwable e) {
                LogUtil.d("PointCardActivity execGetPointHistoryTotal onError: " + e);
                // No result exists on error, so null is passed and checkApiFailure handles the
                // reporting.
                MaBaasApiUtil.checkApiFailure(null, PointCardActivity.this, null);
            }

            @Override
            public void onNext(MaBaasApiGetPointHistoryTotalResult result) {
                // On failure the balance and expiration keep their previous text.
                if (result == null || !"ok".equals(result.stat)) {
                    MaBaasApiUtil.checkApiFailure(result, PointCardActivity.this, null);
                    return;
                }
                // Example: a balance of 12345 shows as "12,345" followed by the point unit.
                mPointBalance.setText(StampUtil.toPointString(result.pointBarance, PointCardActivity.this) + getStr("point_unit"));
                // The expiration line shows only when a newest-expiration entry exists with a
                // count above zero: date, space, prefix, count, unit.
                if (result.pointNewestExpiration != null && result.pointNewestExpiration.pointCount > 0) {
                    mPointExpiration.setText(result.pointNewestExpiration.pointExpirationDate + " " + getStr("point_expiration_prefix")
                            + StampUtil.toPointString(result.pointNewestExpiration.pointCount, PointCardActivity.this) + getStr("point_unit"));
                    mPointExpiration.setVisibility(View.VISIBLE);
                } else {
                    mPointExpiration.setVisibility(View.GONE);
                }
                if (mPointSummaryUpdatedListener != null) {
                    mPointSummaryUpdatedListener.onPointSummaryUpdated(result);
                }
            }
        }, cause -> cause);

        if (mPointHistorySubscription != null) {
            mPointHistorySubscription.unsubscribe();
        }
        mPointHistorySubscription = MaBaasApiUtil.execGetPointHistoryList(POINT_HISTORY_COUNT, 0, getWindowId(), getUserAgent(), new Observer<MaBaasApiGetPointHistoryListResult>() {
            @Override
            public void onCompleted() {
                LogUtil.d("PointCardActivity execGetPointHistoryList onCompleted");
            }

            @Override
            public void onError(Throwable e) {
                LogUtil.d("PointCardActivity execGetPointHistoryList onError: " + e);
            }

            @Override
            public void onNext(MaBaasApiGetPointHistoryListResult result) {
                // Cleared before the status check, so a failed answer leaves the list empty, while
                // onError leaves the previous rows in place.
                mPointHistoryLayout.removeAllViews();
                if (result == null || !"ok".equals(result.stat) || result.pointHistoryList == null) {
                    return;
                }
                for (PointHistory history : result.pointHistoryList) {
                    // attachToParent is true, so each row is added to the layout in list order.
                    final RowdataPointHistoryBinding binding = DataBindingUtil.inflate(LayoutInflater.from(PointCardActivity.this), R.layout.rowdata_point_history, mPointHistoryLayout, true);
                    binding.pointHistoryDate.setText(history.pointCreateddate);
                    binding.pointHistoryTitle.setText(history.pointOperationlog);
                    // Any type other than POINT_TYPE_GET gets a minus sign; a gained count of 300
                    // shows as "+300" plus the unit.
                    final String sign = (history.pointType == PointHistory.POINT_TYPE_GET) ? "+" : "-";
                    binding.pointHistoryPoint.setText(sign + StampUtil.toPointString(history.pointCount, PointCardActivity.this) + getStr("point_unit"));
                }
            }
        }, cause -> cause);
    }
}
