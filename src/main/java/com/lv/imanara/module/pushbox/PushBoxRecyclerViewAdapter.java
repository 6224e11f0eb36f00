/*
 * Shows a list of received push notifications as cards and reports a tap on a row's detail button
 * to a listener. onBindViewHolder fills each recycled row from one PushHistory: it shows or hides
 * each optional field, sizes the image frame from the window width and the item's aspect ratio,
 * and loads the image with Picasso. isShowDetailLabel decides from the item's trans value and the
 * direct-launch module settings whether the detail button appears. The list reference is shared by
 * getItemCount and onBindViewHolder.
 */
package com.lv.imanara.module.pushbox;

import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowMetrics;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.manager.LiteralManager;
import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.util.CoreUtil;
import com.lv.imanara.core.base.util.MADateTimeUtil;
import com.lv.imanara.core.maapi.result.entity.PushHistory;
import com.lv.imanara.core.module.data.ModuleSettingData;
import com.dortalor.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class PushBoxRecyclerViewAdapter extends RecyclerView.Adapter {
    /**
     * Used only to read the current window width when sizing the image frame.
     */
    private final MAActivity mMAActivity;
    private final OnPushHistorySelectedListener mOnPushHistorySelectedListener;
    /**
     * May be null; getItemCount then reports 0 and onBindViewHolder returns early.
     */
    private ArrayList<PushHistory> mPushHistoryList;

    /**
     * Called from a row's detail button with the PushHistory that row was last bound to.
     */
    public interface OnPushHistorySelectedListener {
        public void OnPushHistorySelected(PushHistory pushHistory);
    }

    public PushBoxRecyclerViewAdapter(MAActivity activity, ArrayList<PushHistory> items,
                                      OnPushHistorySelectedListener listener) {
        mMAActivity = activity;
        mPushHistoryList = items;
        mOnPushHistorySelectedListener = listener;
    }

    /**
     * Only swaps the reference; the RecyclerView does not learn of the change until the caller
     * calls one of the adapter's notify methods.
     */
    public void setPushHistoryList(ArrayList<PushHistory> pushHistoryList) {
        mPushHistoryList = pushHistoryList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row view to itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rowdata_push_box_item,
                parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (mPushHistoryList == null) {
            return;
        }
        // Declared final so the detail button's click lambda can capture this row's item.
        final PushHistory history = mPushHistoryList.get(position);
        ViewHolder view = (ViewHolder)holder;

        // Colours are set on every bind because a recycled holder keeps whatever the previous row
        // set.
        view.mCardView.setCardBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_BACKGROUND));

        // Each optional field sets visibility in both branches, so a recycled row never shows a
        // field left over from an earlier item.
        if (TextUtils.isEmpty(history.pushTitle)) {
            view.mPushBoxPushTitle.setVisibility(View.GONE);
        } else {
            view.mPushBoxPushTitle.setText(history.pushTitle);
            view.mPushBoxPushTitle.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_TEXT));
            view.mPushBoxPushTitle.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(history.message)) {
            view.mPushBoxTitle.setVisibility(View.GONE);
        } else {
            view.mPushBoxTitle.setVisibility(View.VISIBLE);
            view.mPushBoxTitle.setText(history.message);
            view.mPushBoxTitle.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_TEXT));
        }

        if (TextUtils.isEmpty(history.sendDate)) {
            view.mReleaseDay.setVisibility(View.GONE);
        } else {
            view.mReleaseDay.setVisibility(View.VISIBLE);
            // sendDate is parsed from its stored form and reformatted for display; the row text
            // colour is the sub-text colour, not the main one.
            String dateString = MADateTimeUtil.convertToJSTPresentationDateString(
                    MADateTimeUtil.convertFromJSTyyyyMMddHHmmss(history.sendDate));
            view.mReleaseDay.setText(dateString);
            view.mReleaseDay.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_TEXT_SUB));
        }

        if (TextUtils.isEmpty(history.imageUrl)) {
            view.mImageFrame.setVisibility(View.GONE);
            view.mPushImage.setVisibility(View.GONE);
        } else {
            // Default width-to-height ratio, kept when imageAspectRatio is empty or does not
            // parse, since the catch leaves it unchanged.
            double aspect = 1.33;
            if (!TextUtils.isEmpty(history.imageAspectRatio)) {
                try {
                    aspect = Double.parseDouble(history.imageAspectRatio);
                } catch (NumberFormatException e) {
                }
            }
            Point point = new Point();
            // API 31 and above read the window bounds from WindowMetrics; older versions fill the
            // point from Display.getSize. Only point.x is used below.
            if (Build.VERSION.SDK_INT >= 31) {
                WindowMetrics windowMetrics = mMAActivity.getWindowManager().getCurrentWindowMetrics();
                Rect bounds = windowMetrics.getBounds();
                point.x = Math.abs(bounds.right - bounds.left);
                point.y = Math.abs(bounds.bottom - bounds.top);
            } else {
                mMAActivity.getWindowManager().getDefaultDisplay().getSize(point);
            }
            // Minimum height is window width divided by the aspect, minus 64; e.g. width 1080 with
            // aspect 1.33 gives 812.03 - 64 = 748.03, rounded to 748.
            view.mImageFrame.setMinimumHeight((int) Math.round((point.x / aspect) - (32.0 * 2.0)));
            view.mImageFrame.setVisibility(View.VISIBLE);
            view.mPushImage.setVisibility(View.VISIBLE);
            // Clearing the drawable first stops a recycled row from showing the previous item's
            // image while the new one loads.
            view.mPushImage.setImageDrawable(null);
            Picasso.with(view.mPushImage.getContext())
                    .load(history.imageUrl)
                    .error(R.drawable.no_image_benefit)
                    .into(view.mPushImage);
        }

        view.mBoundaryTop.setVisibility(View.GONE);
        view.mBoundaryTop.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_BORDER));

        // The click listener is reassigned on every bind, so it always captures the item currently
        // bound to this holder.
        if (isShowDetailLabel(history.trans)) {
            view.mDetailLabelArea.setVisibility(View.VISIBLE);
            view.mDetailButton.setText(LiteralManager.getInstance().getStr("pushbox_detail_label_text"));
            view.mDetailButton.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_ACCENT));
            view.mDetailButton.setOnClickListener(v -> {
                // A null listener makes the button do nothing.
                if (mOnPushHistorySelectedListener != null) {
                    mOnPushHistorySelectedListener.OnPushHistorySelected(history);
                }
            });
        } else {
            view.mBoundaryTop.setVisibility(View.GONE);
            view.mDetailLabelArea.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return mPushHistoryList == null ? 0 : mPushHistoryList.size();
    }

    /**
     * Looks each child view up once so binds do not repeat findViewById.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {
        final TextView mPushBoxTitle;
        final TextView mReleaseDay;
        final View mBoundaryTop;
        final LinearLayout mDetailLabelArea;
        final Button mDetailButton;
        final CardView mCardView;
        final TextView mPushBoxPushTitle;
        final ImageView mPushImage;
        final FrameLayout mImageFrame;

        ViewHolder(View view) {
            super(view);
            mPushBoxTitle = view.findViewById(R.id.push_box_title);
            mReleaseDay = view.findViewById(R.id.release_day);
            mBoundaryTop = view.findViewById(R.id.push_box_boundary_top);
            mDetailLabelArea = view.findViewById(R.id.detail_label_area);
            mDetailButton = view.findViewById(R.id.detail_button);
            mCardView = view.findViewById(R.id.push_box_item_card);
            mPushBoxPushTitle = view.findViewById(R.id.push_box_push_title);
            mPushImage = view.findViewById(R.id.push_image);
            mImageFrame = view.findViewById(R.id.image_frame);
        }
    }

    /**
     * Returns false for null or any value containing pushbox; otherwise each destination counts
     * only while its direct-launch flag is on, some matched exactly and some as a substring, and
     * anything unmatched falls through to the http test. Example: benefit_store_5 with
     * enable_benefit_store on returns true, while news_5 fails the exact news match and, not
     * starting with http, returns false.
     */
    private boolean isShowDetailLabel(String trans) {
        if (trans == null) {
            return false;
        }

        if (trans.contains("pushbox")) {
            return false;
        }

        // All flags below are read from this one settings object fetched per call.
        ModuleSettingData setting = ModuleSettingManager.getInstance().getDirectLaunchSetting();
        // お知らせ
        if (setting.getBoolean("enable_news")) {
            if (trans.equals("news")) {
                return true;
            }
        }
        // 提携アプリ特典
        if (setting.getBoolean("enable_benefit_app")) {
            if (trans.contains("benefit_app")) {
                return true;
            }
        }
        // 提携店舗特典
        if (setting.getBoolean("enable_benefit_store")) {
            if (trans.contains("benefit_store")) {
                return true;
            }
        }
        // 個別配信店舗
        if (setting.getBoolean("enable_benefit_app")) {
            if (trans.contains("benefit_individual")) {
                return true;
            }
        }
        // 共通クーポン
        if (setting.getBoolean("enable_common_coupon")) {
            if (trans.contains("common_coupon")) {
                return true;
            }
        }
        // 個別クーポン
        if (setting.getBoolean("enable_common_coupon")) {
            if (trans.contains("individual_coupon")) {
                return true;
            }
        }
        // 共通即時クーポン
        if (setting.getBoolean("enable_common_coupon")) {
            if (trans.contains("common_active_coupon")) {
                return true;
            }
        }
        // 個別即時クーポン
        if (setting.getBoolean("enable_common_coupon")) {
            if (trans.contains("individual_active_coupon")) {
                return true;
            }
        }
        // スクラッチ
        if (setting.getBoolean("enable_scratch")) {
            if (trans.equals("scratch")) {
                return true;
            }
        }
        // イベント情報
        if (setting.getBoolean("enable_eventlist")) {
            if (trans.equals("eventlist")) {
                return true;
            }
        }
        // イベントカレンダー
        if (setting.getBoolean("enable_calendar")) {
            if (trans.equals("calendar")) {
                return true;
            }
        }
        // 店舗検索
        if (setting.getBoolean("enable_shop_search")) {
            if (trans.equals("shop_search")) {
                return true;
            }
        }
        // 店舗一覧
        if (setting.getBoolean("enable_shop_list")) {
            if (trans.equals("shop_list")) {
                return true;
            }
        }
        // お気に入り店舗
        if (setting.getBoolean("enable_shop_favorite")) {
            if (trans.equals("shop_favorite")) {
                return true;
            }
        }
        // ギャラリー
        if (setting.getBoolean("enable_gallery")) {
            if (trans.equals("gallery")) {
                return true;
            }
        }
        // 属性カスタマイズ
        if (setting.getBoolean("enable_member_attribute")) {
            if (trans.equals("memberattribute")) {
                return true;
            }
        }
        // 会員カード
        if (setting.getBoolean("enable_membership_card")) {
            if (trans.equals("membershipcard")) {
                return true;
            }
        }
        // 多目的１
        if (setting.getBoolean("enable_multipurpose1")) {
            if (trans.equals("multipurpose1")) {
                return true;
            }
        }
        // 多目的２
        if (setting.getBoolean("enable_multipurpose2")) {
            if (trans.equals("multipurpose2")) {
                return true;
            }
        }
        // 多目的３
        if (setting.getBoolean("enable_multipurpose3")) {
            if (trans.equals("multipurpose3")) {
                return true;
            }
        }
        // 多目的４
        if (setting.getBoolean("enable_multipurpose4")) {
            if (trans.equals("multipurpose4")) {
                return true;
            }
        }
        // 多目的５
        if (setting.getBoolean("enable_multipurpose5")) {
            if (trans.equals("multipurpose5")) {
                return true;
            }
        }
        // ショップ詳細
        if (setting.getBoolean("enable_shop_detail")) {
            if (trans.contains("shop_detail")) {
                return true;
            }
        }
        // スタンプカード
        if (setting.getBoolean("enable_stampcard")) {
            // A value containing stamp_rally also contains stamp, so it returns true here whenever
            // enable_stampcard is on; the next check only adds the case where enable_stampcard is
            // off.
            if (trans.contains("stamp")) {
                return true;
            }
        }
        // スタンプラリー
        if (setting.getBoolean("enable_stamprally")) {
            if (trans.contains("stamp_rally")) {
                return true;
            }
        }
        // ポイントカードチェックイン
        if (setting.getBoolean("enable_checkin")) {
            if (trans.equals("check_in")) {
                return true;
            }
        }
        // ポイントカード
        if (setting.getBoolean("enable_pointcard")) {
            if (trans.equals("pointcard")) {
                return true;
            }
        }
        // レシートOCR
        if (setting.getBoolean("enable_recipt_ocr")) {
            if (trans.equals("receipt_ocr")) {
                return true;
            }
        }
        // Any value that starts with http shows the button regardless of module flags.
        return trans.startsWith("http");
    }
}
