/*
 * RecyclerView adapter that turns a list of coupons into cards inflated from one layout. Each bind
 * resets the card's background and progress bar, tags the main image with the coupon's image URL
 * and hands image setup to CommonCouponUtils. It then shows either the main image or a
 * Picasso-loaded inactive image depending on the coupon's active flag. Title, close date, download
 * count and individual icon are filled through the same helper class. Row clicks go to the
 * interaction listener with the coupon, the list can be swapped through setCouponList, and a null
 * list counts as empty.
 */
package com.lv.imanara.module.coupon.common;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.util.CoreUtil;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.maapi.result.entity.CommonCoupon;
import com.dortalor.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

 /*
  *共通クーポンリストのレイアウトを制御するクラス
  */
public class CommonCouponListRecyclerViewAdapter extends RecyclerView.Adapter {

    /**
     * May be null; clicks are then ignored.
     */
    private final CouponListRecyclerViewAdapterInteractionListener mCouponListRecyclerViewAdapterInteractionListener;
    private final MAActivity mMAActivity;
    private ArrayList<CommonCoupon> mCommonCouponList;

    public CommonCouponListRecyclerViewAdapter(ArrayList<CommonCoupon> mCommonCouponList, CouponListRecyclerViewAdapterInteractionListener mCouponListRecyclerViewAdapterInteractionListener
            , MAActivity mMAActivity) {
        this.mCommonCouponList       = mCommonCouponList;
        this.mCouponListRecyclerViewAdapterInteractionListener       = mCouponListRecyclerViewAdapterInteractionListener;
        this.mMAActivity = mMAActivity;
    }

    /**
     * Only replaces the reference; nothing here notifies the RecyclerView, so the caller has to do
     * that for rows to change.
     */
    public void setCouponList(ArrayList<CommonCoupon> commonCouponList)     {
        this.mCommonCouponList = commonCouponList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType)     {
        // Every view type gets the same card layout; viewType is not used.
        View                view      = LayoutInflater. from(parent.getContext()).inflate(R.layout.fragment_coupon_card, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position)     {
        if ( mCommonCouponList == null )
        {
            LogUtil.d( "◆mCommonCouponList null" );
        }
        // getItemCount returns 0 for a null list, so RecyclerView does not normally bind rows
        // while the list is null.
        final CommonCoupon commonCoupon = mCommonCouponList.get( position );
        final ViewHolder   viewHolder   = (ViewHolder) holder;

        viewHolder.mProgressBar.setVisibility( View.VISIBLE );

        // The position is captured at bind time, and the coupon is looked up again at click time
        // in whichever list is set then.
        viewHolder.itemView.setOnClickListener(view -> {
            if (mCouponListRecyclerViewAdapterInteractionListener != null)             {
                mCouponListRecyclerViewAdapterInteractionListener.onSeeDetailCommonCoupon(mCommonCouponList.get(position));
            }
        });
        // Set on every bind because a recycled card keeps whatever background it had before.
        viewHolder.mCellBaseLinearLayout.setBackgroundColor( CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_BACKGROUND) );
        // Set before the image setup call so that call sees this row's URL as the tag, not the one
        // left by the previous row of a recycled card.
        viewHolder.mCommonCouponImage.setTag( commonCoupon.commonCouponImageUrl );

        // The cover frame is looked up on each bind instead of being held by the ViewHolder.
        CommonCouponUtils.initCommonCouponImage( mMAActivity, viewHolder.mCommonCouponImage, (FrameLayout) viewHolder.itemView.findViewById(R.id.grid_item_cover_frame),viewHolder.mProgressBar, commonCoupon);
        // Exactly one of the two image views is visible, chosen by the coupon's active flag.
        if ( commonCoupon.isActiveAsBoolean() )         {
            viewHolder.mCommonCouponImage.setVisibility( View.VISIBLE );
            viewHolder.mCommonCouponInactiveImage.setVisibility( View.GONE );
        }         else         {
            viewHolder.mCommonCouponImage.setVisibility( View.GONE );
            viewHolder.mCommonCouponInactiveImage.setVisibility( View.VISIBLE );

            // 読み込み失敗時の画像としても inactive_image を指定
            if ( TextUtils.isEmpty( commonCoupon.inactiveImage ) )             {
                Picasso.with( mMAActivity ).load( R.drawable.inactive_image ).into( viewHolder.mCommonCouponInactiveImage );
            }             else{
                Picasso.with( mMAActivity ).load( commonCoupon.inactiveImage ).error( R.drawable.inactive_image ).into( viewHolder.mCommonCouponInactiveImage );
            }
        }
        CommonCouponUtils.initCommonCouponTitle(      0, viewHolder.mCommonCouponTitle,      commonCoupon);
        CommonCouponUtils.initCommonCouponCloseDate(    viewHolder.mCloseDate,               commonCoupon);
        CommonCouponUtils.initCommonCouponDownloadCount(  viewHolder.mDownloadCount,           commonCoupon);
        CommonCouponUtils.initCommonCouponIndividualIcon( viewHolder.mCommonCouponIndividualIcon,              commonCoupon);

        // Hidden again at the end of the bind, after the image setup call has been given the same
        // bar.
        viewHolder.mProgressBar.setVisibility( View.GONE );
    }

    @Override
    public int getItemCount()
    {
        if ( mCommonCouponList == null )        {
            return 0;
        }
        return mCommonCouponList.size();
    }

    /**
     * Finds the card's child views once per inflated card so that later binds reuse them.
     */
    private class ViewHolder extends RecyclerView.ViewHolder
    {
         final ImageView                    mCommonCouponImage;
         final ImageView                    mCommonCouponInactiveImage;
         final TextView                     mCommonCouponTitle;
         final ImageView                   mCommonCouponIndividualIcon;
         final TextView                     mCloseDate;
         final TextView                     mDownloadCount;
         final ProgressBar                  mProgressBar;
         final LinearLayout                 mCellBaseLinearLayout;

        ViewHolder(View view)         {

            super( view );
            mCommonCouponImage           = (ImageView) view.findViewById(R.id.common_coupon_images);
            mCommonCouponInactiveImage   = (ImageView) view.findViewById(R.id.common_coupon_inactive_images);
            mCommonCouponTitle           = (TextView)  view.findViewById(R.id.common_coupon_title);
            mCommonCouponIndividualIcon  = (ImageView) view.findViewById(R.id.common_coupon_individual_icon);
            mCloseDate                   = (TextView)  view.findViewById(R.id.close_date);
            mDownloadCount               = (TextView)  view.findViewById(R.id.download_count);
            mProgressBar                 = (ProgressBar) view.findViewById(R.id.image_load_progress);
            mCellBaseLinearLayout        = (LinearLayout) view.findViewById(R.id.cell_base_linearlayout);

        }
    }
    /**
     * Callback for row taps; it receives the coupon at the tapped position.
     */
    public interface CouponListRecyclerViewAdapterInteractionListener
    {
        void                 onSeeDetailCommonCoupon(CommonCoupon couponEntity);
    }
}
