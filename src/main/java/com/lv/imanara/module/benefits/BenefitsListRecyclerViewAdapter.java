/*
 * Fills the rows of a RecyclerView from a list of BenefitData, one card per benefit, or a single
 * placeholder panel when there is nothing to show. onBindViewHolder picks one of three layouts:
 * the benefit card, a "no favorites" prompt, or a generic empty message. getItemCount reports one
 * row for a null or empty list so that the placeholder is always drawn. Taps go to the fragment
 * listener: onSeeDetail for cards, and onFetchAllButtonClick or
 * onSearchShopAndAddToFavoriteButtonClick for the placeholder buttons. setBenefitDataList swaps
 * the list without calling any notify method, so the caller must trigger a refresh itself.
 */
package com.lv.imanara.module.benefits;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.lv.imanara.core.base.manager.LiteralManager;
import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.util.CoreUtil;
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.base.util.MADateTimeUtil;
import com.lv.imanara.core.maapi.result.entity.BenefitData;
import com.lv.imanara.core.model.actor.User;
import com.lv.imanara.custom.wovn.CustomWovnKt;
import com.dortalor.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class BenefitsListRecyclerViewAdapter
        extends RecyclerView.Adapter<BenefitsListRecyclerViewAdapter.ViewHolder> {

    /**
     * Can be null after setBenefitDataList; null and empty are handled alike, as a single
     * placeholder row.
     */
    private List<BenefitData> mBenefitDataList;
    private final BenefitsListFragment.OnListFragmentInteractionListener mOnListFragmentInteractionListener;
    private final BenefitCategory mBenefitCategory;
    /**
     * Decides whether the placeholder panels show their action button; cards ignore it.
     */
    private final boolean showNoItemButtons;

    public BenefitsListRecyclerViewAdapter(@NonNull BenefitCategory benefitCategory, @NonNull List<BenefitData> items,
                                           BenefitsListFragment.OnListFragmentInteractionListener listener,
                                           boolean showNoItemButtons) {
        mBenefitCategory = benefitCategory;
        mBenefitDataList = items;
        mOnListFragmentInteractionListener = listener;
        this.showNoItemButtons = showNoItemButtons;
        LogUtil.d("BenefitsListRecyclerViewAdapter const:" + items.size());
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rowdata_benefit_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        // With a null or empty list getItemCount is 1, so only position 0 arrives here, and it
        // gets a null item, which selects the placeholder branch below.
        if (mBenefitDataList == null || mBenefitDataList.size() == 0) {
            holder.mItem = null;
        } else {
            holder.mItem = mBenefitDataList.get(position);
        }
        // 特典がない場合
        if (holder.mItem == null
                || "dummyAppBenefit".equals(holder.mItem.benefitId)
                || "dummyShopBenefit".equals(holder.mItem.benefitId)) {
            // Holders are recycled, so the click listener set for an earlier card must be cleared
            // or this placeholder row would still open that benefit.
            holder.mView.setOnClickListener(null);
            // Shop categories for a user who is not registering favorites get the favorites
            // prompt; every other empty case gets the generic message.
            if (mBenefitCategory.isShopBenefitCategory() && !User.getInstance().isRegisteringFavorites(holder.mView.getContext())) {
                setNoFavoriteView(holder);
            } else {
                setEmptyView(holder);
            }
        } else {
            // The lambda reads holder.mItem when the tap happens, so it always uses the item most
            // recently bound to this holder.
            holder.mView.setOnClickListener(v -> {
                if (null != mOnListFragmentInteractionListener) {
                    mOnListFragmentInteractionListener.onSeeDetail(holder.mItem);
                }
            });


            // Shows the card again, since a placeholder binding on this recycled holder may have
            // hidden it.
            holder.mCardView.setVisibility(View.VISIBLE);
            holder.mCardView.setCardBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_BACKGROUND));

            // Image
            if (!TextUtils.isEmpty(holder.mItem.benefitImage)) {
                holder.mImageFrame.setVisibility(View.VISIBLE);
                holder.mImageView.setVisibility(View.VISIBLE);
                // Clears the previous item's image first so the recycled view does not show it
                // while Picasso loads; a failed load shows no_image_benefit.
                holder.mImageView.setImageDrawable(null);
                Picasso.with(holder.mImageView.getContext())
                        .load(holder.mItem.benefitImage)
                        .error(R.drawable.no_image_benefit)
                        .into(holder.mImageView);
            } else {
                // The frame is hidden as well, so no empty image area is left on the card.
                holder.mImageFrame.setVisibility(View.GONE);
                holder.mImageView.setVisibility(View.GONE);
            }

            // Individual Icon
            if (holder.mItem.isIndividualBenefit()) {
                holder.mIconImage.setVisibility(View.VISIBLE);
            } else {
                holder.mIconImage.setVisibility(View.GONE);
            }

            // Title
            if (!TextUtils.isEmpty(holder.mItem.benefitTitle)) {
                holder.mTitleTextView.setVisibility(View.VISIBLE);
                holder.mTitleTextView.setText(holder.mItem.benefitTitle);
                holder.mTitleTextView.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_TEXT));
            } else {
                holder.mTitleTextView.setVisibility(View.GONE);
            }

            // Publisher
            if (!TextUtils.isEmpty(holder.mItem.companyName)) {
                holder.mPublisherText.setVisibility(View.VISIBLE);
                holder.mPublisherText.setText(holder.mItem.companyName);
                holder.mPublisherText.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_TEXT_SUB));
            } else {
                holder.mPublisherText.setVisibility(View.GONE);
            }

            // releaseDay
            final String releaseDate = MADateTimeUtil.convertToJSTPresentationDateTimeString(holder.mItem.getReleaseDayAsDateTime());
            LogUtil.d("releaseDate: " + releaseDate + " " + holder.mItem.releaseDay);
            if (!TextUtils.isEmpty(releaseDate) && BenefitsSettings.isShowReleaseDay()) {
                holder.mReleaseDateText.setVisibility(View.VISIBLE);
                holder.mReleaseDateText.setText(releaseDate);
                holder.mReleaseDateText.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_TEXT_SUB));
            } else {
                holder.mReleaseDateText.setVisibility(View.GONE);
            }

            // Benefit Text
            if (!TextUtils.isEmpty(holder.mItem.benefitText) && BenefitsSettings.getMaxTextSize() > 0) {
                holder.mDescriptionTextView.setVisibility(View.VISIBLE);
                String description = holder.mItem.benefitText;
                if (description.length() > BenefitsSettings.getMaxTextSize()) {
                    description = description.substring(0, BenefitsSettings.getMaxTextSize()) + "...";
                }
                holder.mDescriptionTextView.setText(description);
                holder.mDescriptionTextView.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_TEXT));
            } else {
                holder.mDescriptionTextView.setVisibility(View.GONE);
            }
            // Hides the placeholder panel, which a previous binding of this holder may have left
            // visible.
            holder.mNoBenefitContent.setVisibility(View.GONE);
        }
        // Runs after every text is set, on both the card and the placeholder paths, so all visible
        // strings are passed through translation.
        CustomWovnKt.translate(holder.mView);
    }

    @Override
    public int getItemCount() {
        // Returning 1 for both null and empty keeps one row so the placeholder can be bound at
        // position 0.
        if (mBenefitDataList == null) {
            return 1;
        } else if (mBenefitDataList.size() == 0) {
            return 1;
        }
        return mBenefitDataList.size();
    }

    /**
     * Hides the card and shows the placeholder with the category's title and text from
     * BenefitsSettings. When buttons are enabled, the button asks the listener to reload all
     * benefits.
     */
    private void setEmptyView(ViewHolder holder) {
        holder.mCardView.setVisibility(View.GONE);

        holder.mNoBenefitContent.setVisibility(View.VISIBLE);
        holder.mNoBenefitContent.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_BACKGROUND));

        // Both placeholder setters set the image, the texts and the button, so switching between
        // them on a recycled holder leaves nothing stale.
        holder.mNoBenefitImage.setImageResource(R.drawable.no_item_benefit_app);
        holder.mNoBenefitTitle.setText(BenefitsSettings.getNoItemTitle(mBenefitCategory));
        holder.mNoBenefitTitle.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_TEXT));

        holder.mNoBenefitDescription.setText(BenefitsSettings.getNoItemText(mBenefitCategory));
        holder.mNoBenefitDescription.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_TEXT));

        if (showNoItemButtons) {
            holder.mNoBenefitDetailButton.setVisibility(View.VISIBLE);
            holder.mNoBenefitDetailButton.setText(LiteralManager.getInstance()
                    .getStr("label_benefit_all_reload"));
            holder.mNoBenefitDetailButton.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_ACCENT_OPPOSITE));
            holder.mNoBenefitDetailButton.setBackgroundTintList(holder.mNoBenefitDetailButton.getBackgroundTintList());
            holder.mNoBenefitDetailButton.setOnClickListener(v -> {
                if (null != mOnListFragmentInteractionListener) {
                    mOnListFragmentInteractionListener.onFetchAllButtonClick();
                }
            });
        } else {
            holder.mNoBenefitDetailButton.setVisibility(View.GONE);
        }
    }

    /**
     * Same panel as setEmptyView, but its texts come from LiteralManager and the button sends the
     * user to search shops and add favorites.
     */
    private void setNoFavoriteView(ViewHolder holder) {
        holder.mCardView.setVisibility(View.GONE);

        holder.mNoBenefitContent.setVisibility(View.VISIBLE);
        holder.mNoBenefitContent.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_BACKGROUND));

        holder.mNoBenefitTitle.setText(LiteralManager.getInstance().getStr("shop_benefits_list_no_favorite_title"));
        holder.mNoBenefitTitle.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_TEXT));

        holder.mNoBenefitImage.setImageResource(R.drawable.no_item_shop_favorite_for_benefit);

        holder.mNoBenefitDescription.setText(LiteralManager.getInstance().getStr("shop_benefits_list_no_favorite_text"));
        holder.mNoBenefitDescription.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_TEXT));

        if (showNoItemButtons) {
            holder.mNoBenefitDetailButton.setVisibility(View.VISIBLE);

            holder.mNoBenefitDetailButton.setText(LiteralManager.getInstance()
                    .getStr("shop_benefits_list_no_favorite_button_text"));
            holder.mNoBenefitDetailButton.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_ACCENT_OPPOSITE));
            holder.mNoBenefitDetailButton.setBackgroundTintList(holder.mNoBenefitDetailButton.getBackgroundTintList());
            holder.mNoBenefitDetailButton.setOnClickListener(
                    v -> {
                        if (null != mOnListFragmentInteractionListener) {
                            mOnListFragmentInteractionListener.onSearchShopAndAddToFavoriteButtonClick();
                        }
                    });
        } else {
            holder.mNoBenefitDetailButton.setVisibility(View.GONE);
        }
    }

    /**
     * Only replaces the reference; null is accepted and shows the placeholder after the next
     * refresh.
     */
    public void setBenefitDataList(List<BenefitData> benefitDataList) {
        mBenefitDataList = benefitDataList;
    }

    /**
     * Caches the views of rowdata_benefit_item once per holder. mItem is the only mutable field:
     * it is reassigned on each bind and is null for the placeholder row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        final View mView;
        final ImageView mImageView;
        final ImageView mIconImage;
        final FrameLayout mImageFrame;
        final TextView mTitleTextView;
        final TextView mPublisherText;
        final TextView mReleaseDateText;
        final TextView mDescriptionTextView;
        final LinearLayout mNoBenefitContent;
        final ImageView mNoBenefitImage;
        final TextView mNoBenefitTitle;
        final TextView mNoBenefitDescription;
        final AppCompatButton mNoBenefitDetailButton;
        BenefitData mItem;
        final CardView mCardView;

        ViewHolder(View view) {
            super(view);
            mView = view;
            mCardView = (CardView) view.findViewById(R.id.benefit_item_card);
            mImageFrame = (FrameLayout) view.findViewById(R.id.benefit_image_frame);
            mImageView = (ImageView) view.findViewById(R.id.benefit_image);
            mIconImage = (ImageView) view.findViewById(R.id.benefit_individual_icon);
            mTitleTextView = view.findViewById(R.id.benefit_title);
            mPublisherText = view.findViewById(R.id.company_name);
            mReleaseDateText = view.findViewById(R.id.release_day);
            mDescriptionTextView = view.findViewById(R.id.benefit_text);
            mNoBenefitContent = view.findViewById(R.id.no_benefit_item);
            mNoBenefitImage = (ImageView) view.findViewById(R.id.no_benefit_image);
            mNoBenefitTitle = view.findViewById(R.id.no_benefit_title);
            mNoBenefitDescription = view.findViewById(R.id.no_benefit_text);
            mNoBenefitDetailButton = view.findViewById(R.id.no_detail_btn);
        }

        @Override
        public String toString() {
            // Adds the description text to the default string so a holder can be told apart in
            // logs.
            return super.toString() + " '" + mDescriptionTextView.getText() + "'";
        }
    }
}
