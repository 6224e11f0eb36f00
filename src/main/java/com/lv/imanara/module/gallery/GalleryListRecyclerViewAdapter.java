/*
 * Binds menu items to one row layout, showing the menu name and an optional thumbnail. Whether
 * thumbnails appear is decided once per list: if any item has an image, every row shows one, and
 * rows without an image get a placeholder. Only rows whose item has a next layer respond to taps,
 * and those taps go to the listener with the item and its position. setMenuDataList swaps the list
 * and recomputes the thumbnail mode, and the caller must then call notifyDataSetChanged.
 */
package com.lv.imanara.module.gallery;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lv.imanara.core.base.logic.MAActivity;
import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.util.CoreUtil;
import com.lv.imanara.core.maapi.result.entity.AbstractMenuData;
import com.dortalor.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class GalleryListRecyclerViewAdapter extends RecyclerView.Adapter {

    /**
     * Used as a list-wide thumbnail flag, not as RecyclerView view types; every row inflates the
     * same layout.
     */
    private static final int LIST_WITH_THUMBNAIL = 0;
    private static final int LIST_WITHOUT_THUMBNAIL = 1;

    private ArrayList<AbstractMenuData> mMenuDataList;
    private final OnGalleryListSelectedListener mOnGalleryListSelectedListener;

    private int menuType;
    private final MAActivity mMAActivity;

    public GalleryListRecyclerViewAdapter(ArrayList<AbstractMenuData> items,
                                   OnGalleryListSelectedListener listener, MAActivity activity) {
        mMenuDataList = items;
        mOnGalleryListSelectedListener = listener;
        mMAActivity = activity;
        // Computed from the starting list, which may be null, giving the no-thumbnail mode.
        menuType = getMenuListType(items);
    }

    public void setMenuDataList(ArrayList<AbstractMenuData> list) {
        mMenuDataList = list;
        menuType = getMenuListType(list);
    }

    private int getMenuListType(ArrayList<AbstractMenuData> list) {
        if (list != null) {
            for(AbstractMenuData data : list){
                if(!TextUtils.isEmpty(data.getImage())){
                    return LIST_WITH_THUMBNAIL;
                }
            }
            return LIST_WITHOUT_THUMBNAIL;
        } else {
            return LIST_WITHOUT_THUMBNAIL;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rowdata_menu_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (mMenuDataList == null) {
            return;
        }

        // Item count is 0 for a null list, so the null check above only guards a list that was
        // swapped out without a notify.
        final AbstractMenuData data = mMenuDataList.get(position);
        ViewHolder vh = (ViewHolder) holder;

        vh.messageText.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_TEXT));
        vh.sumImage.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_DARK_BACKGROUND));
        vh.border.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_BORDER));
        vh.listLayout.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_BACKGROUND));

        // The listener is cleared for rows with no next layer, because recycled holders would
        // otherwise keep the click handler of an earlier row.
        if (data.hasNextLayer()) {
            vh.listLayout.setOnClickListener(view -> {
                if (mOnGalleryListSelectedListener != null) {
                    // The position is the one captured when this row was bound.
                    mOnGalleryListSelectedListener.onDetailButtonClick(data, position);
                }
            });
        } else {
            vh.listLayout.setOnClickListener(null);
        }

        vh.messageText.setText(data.getMenuName());

        // thumbnails are shown when at least one item in the list has an image
        if (menuType == LIST_WITH_THUMBNAIL) {
            if (TextUtils.isEmpty(data.getImage())) {
                // A placeholder image is used when other items have images and this one does not.
                Picasso.with(mMAActivity).load(R.drawable.no_image).into(vh.sumImage);
            } else {
                Picasso.with(mMAActivity)
                        .load(data.getImage())
                        .error(R.drawable.no_image)
                        .into(vh.sumImage);
            }
        } else {
            // When no item in the list has an image, the image view is removed from the row
            // layout.
            vh.sumImage.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        if (mMenuDataList == null) {
            return 0;
        }
        return mMenuDataList.size();
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        final TextView messageText;
        final ImageView sumImage;
        final View border;
        final LinearLayout listLayout;

        ViewHolder(View view) {
            super(view);
            messageText = view.findViewById(R.id.message_text);
            sumImage = view.findViewById(R.id.sum_img);
            listLayout = view.findViewById(R.id.list_layout);
            border = view.findViewById(R.id.border);
        }
    }

    /**
     * Called for taps on rows whose item has a next layer.
     */
    interface OnGalleryListSelectedListener {

        void onDetailButtonClick(AbstractMenuData selectData, int position);
    }
}
