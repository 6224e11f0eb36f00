/*
 * Binds each prize from a list of PrizeData to one row of a RecyclerView, showing its title,
 * required points, description, use limit, exchange deadline and image, plus the user's current
 * point balance on every row when a point summary has been set. The owner supplies the list and
 * the summary through the setters, and RecyclerView then calls getItemCount and onBindViewHolder,
 * which read whatever list and summary are stored at that moment. A tap on a row's exchange button
 * is passed to the fragment's interaction listener with the prize bound to that row.
 */
package com.lv.imanara.module.point;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.manager.LiteralManager;
import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.util.CoreUtil;
import com.lv.imanara.core.base.util.MADateTimeUtil;
import com.lv.imanara.core.maapi.result.MaBaasApiGetPointHistoryTotalResult;
import com.lv.imanara.core.maapi.result.entity.PrizeData;
import com.dortalor.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * 景品一覧リストアダプタ
 */
public class PointPrizeListRecyclerViewAdapter extends RecyclerView.Adapter {

    /**
     * May be null, in which case exchange taps are ignored.
     */
    private final PointPrizeListFragment.PointPrizeListFragmentInteractionListener mPointPrizeListFragmentInteractionListener;
    private final MAActivity mMAActivity;
    /**
     * Null is allowed: getItemCount then reports 0, so no rows are bound.
     */
    private ArrayList<PrizeData> mPointPrizeList;
    /**
     * Null until setPointSummary is called; while null, the current-balance text is not filled in.
     */
    private MaBaasApiGetPointHistoryTotalResult mPointSummary;

    public PointPrizeListRecyclerViewAdapter(ArrayList<PrizeData> pointPrizeList,
                                             PointPrizeListFragment.PointPrizeListFragmentInteractionListener listener, MAActivity maActivity) {
        this.mPointPrizeList = pointPrizeList;
        this.mPointPrizeListFragmentInteractionListener = listener;
        this.mMAActivity = maActivity;
    }

    /**
     * Only swaps the reference; rows already on screen keep their old content until RecyclerView
     * binds them again.
     */
    public void setPointPrizeList(ArrayList<PrizeData> pointPrizeList) {
        this.mPointPrizeList = pointPrizeList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rowdata_prize, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // Matches getItemCount, which returns 0 for a null list, so this guard is only reached if
        // the list is cleared between counting and binding.
        if (mPointPrizeList == null) {
            return;
        }

        final PrizeData prizeData = mPointPrizeList.get(position);
        ViewHolder itemHolder = (ViewHolder) holder;
        // Each optional field sets its visibility in both branches because recycled rows keep the
        // state of the prize they showed before.
        if (!TextUtils.isEmpty(prizeData.prizeTitle)) {
            itemHolder.mPrizeTitle.setVisibility(View.VISIBLE);
            itemHolder.mPrizeTitle.setText(prizeData.prizeTitle);
        } else {
            itemHolder.mPrizeTitle.setVisibility(View.GONE);
        }

        itemHolder.mPrizeRequirePoint.setVisibility(View.VISIBLE);
        itemHolder.mPrizeRequirePoint.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_MAIN_BACKGROUND));
        // The number sits between a prefix and a unit from LiteralManager, for example
        // requirePoint 500 gives prefix + "500" + unit.
        String prizeRequirePointText = LiteralManager.getInstance().getStr("require_point_prefix")
                + prizeData.requirePoint + LiteralManager.getInstance().getStr("point_unit");
        itemHolder.mPrizeRequirePoint.setText(prizeRequirePointText);

        //景品説明がある場合、表示
        if (!TextUtils.isEmpty(prizeData.prizeText)) {
            itemHolder.mPrizeText.setVisibility(View.VISIBLE);
            itemHolder.mPrizeText.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_TEXT));
            itemHolder.mPrizeText.setText(prizeData.prizeText);
        } else {
            itemHolder.mPrizeText.setVisibility(View.GONE);
        }
        //利用期限
        if (!TextUtils.isEmpty(prizeData.useLimit)) {
            itemHolder.mUseLimit.setVisibility(View.VISIBLE);
            itemHolder.mUseLimit.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_TEXT));
            itemHolder.mUseLimit.setText(LiteralManager.getInstance().getStr("expiration_date_of_exchanged_coupon") + " "
                    + prizeData.useLimit);
        } else {
            itemHolder.mUseLimit.setVisibility(View.GONE);
        }
        //現在所持ポイント
        if (mPointSummary != null) {
            // Builds a fixed prefix, the balance and the point unit, all in parentheses.
            String currentPointText = "(\u73fe\u5728 " + mPointSummary.pointBarance + LiteralManager.getInstance().getStr("point_unit") + ")";
            itemHolder.mCurrentPoint.setVisibility(View.VISIBLE);
            itemHolder.mCurrentPoint.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_TEXT_SUB));
            itemHolder.mCurrentPoint.setText(currentPointText);
        } else {
            itemHolder.mCurrentPoint.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_TEXT_SUB));
        }
        // The deadline is read as a JST yyyyMMddHHmmss string and reformatted into the app's
        // display form.
        if (!TextUtils.isEmpty(prizeData.prizeCloseDay)) {
            itemHolder.mPrizeCloseDate.setVisibility(View.VISIBLE);
            itemHolder.mPrizeCloseDate.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_TEXT_SUB));
            itemHolder.mPrizeCloseDate.setText(LiteralManager.getInstance().getStr("prize_exchange_deadline_prefix") + " "
                    + MADateTimeUtil.convertToJSTPresentationDateTimeString(MADateTimeUtil.convertFromJSTyyyyMMddHHmmss(prizeData.prizeCloseDay)));
        } else {
            itemHolder.mPrizeCloseDate.setVisibility(View.GONE);
        }

        //交換ボタンの設定
        itemHolder.mPrizeExchangeButton.setTag(prizeData);
        itemHolder.mPrizeExchangeButton.setText(LiteralManager.getInstance().getStr("exchange_prize_button"));
        itemHolder.mPrizeExchangeButton.setOnClickListener(view -> {
            if (null != mPointPrizeListFragmentInteractionListener) {
                mPointPrizeListFragmentInteractionListener.onExchangeButtonClick((PrizeData) view.getTag());
            }
        });

        // With no image URL the placeholder drawable is loaded directly; otherwise it is used only
        // if loading the URL fails.
        if (TextUtils.isEmpty(prizeData.prizeImage)) {
            Picasso.with(mMAActivity).load(R.drawable.no_image).into(itemHolder.mPrizeImage);
        } else {
            Picasso.with(mMAActivity).load(prizeData.prizeImage).error(R.drawable.no_image).into(itemHolder.mPrizeImage);
        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty rather than failing.
        if (mPointPrizeList == null) {
            return 0;
        }
        return mPointPrizeList.size();
    }

    /**
     * ポイント情報の設定.
     *
     * @param pointSummary ポイント情報
     */
    public void setPointSummary(MaBaasApiGetPointHistoryTotalResult pointSummary) {
        mPointSummary = pointSummary;
    }

    /**
     * Looks up each child view once per inflated row so binding does not repeat findViewById
     * calls.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {

        final ImageView mPrizeImage;
        final TextView mPrizeTitle;
        final TextView mPrizeText;
        final TextView mPrizeCloseDate;
        final TextView mUseLimit;
        final TextView mPrizeRequirePoint;
        final Button mPrizeExchangeButton;
        final TextView mCurrentPoint;

        ViewHolder(View view) {
            super(view);
            mPrizeImage = view.findViewById(R.id.prize_image);
            mPrizeTitle = view.findViewById(R.id.prize_title);
            mPrizeText = view.findViewById(R.id.prize_text);
            mPrizeCloseDate = view.findViewById(R.id.prize_close_date);
            mUseLimit = view.findViewById(R.id.use_limit);
            mPrizeRequirePoint = view.findViewById(R.id.prize_require_point);
            mPrizeExchangeButton = view.findViewById(R.id.prize_exchange_button);
            mCurrentPoint = view.findViewById(R.id.current_point);
        }
    }
}
