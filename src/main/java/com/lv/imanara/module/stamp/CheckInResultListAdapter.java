/*
 * Binds a list of check-in results to rows of a list view, one row per result, reusing inflated
 * rows through a cached holder. Each row shows a header image (or a placeholder), the card title,
 * and the number of stamps added when that number is positive.
 */
package com.lv.imanara.module.stamp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.util.CoreUtil;
import com.lv.imanara.core.maapi.result.entity.CheckInResult;
import com.dortalor.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class CheckInResultListAdapter extends BaseAdapter {

    private final LayoutInflater layoutInflater;
    private final ArrayList<CheckInResult> listData;

    public CheckInResultListAdapter(Context context, List<CheckInResult> list) {
        // The cast needs the caller to pass an ArrayList, or it throws ClassCastException; the
        // list itself is kept, not copied.
        listData = (ArrayList<CheckInResult>) list;
        this.layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public Object getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids are not stable when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        CheckInResult checkInResult = listData.get(position);

        ViewHolder holder;
        // A new row is inflated only when no recycled view is offered; its child views are looked
        // up once and cached in the tag.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.rowdata_checkinresult_list, null);
            holder = new ViewHolder();
            holder.checkInResultTitle = (TextView) convertView.findViewById(R.id.check_in_result_title);
            holder.checkInResultImage = (ImageView) convertView.findViewById(R.id.check_in_result_image);
            holder.checkInResultValue = (TextView) convertView.findViewById(R.id.check_in_result_value);
            holder.checkInResultListItemLayout = (LinearLayout) convertView.findViewById(R.id.check_in_result_list_item_layout);
            holder.checkInResultImageFrameLayout = (FrameLayout) convertView.findViewById(R.id.check_in_result_image_frame);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if(null != checkInResult) {
            holder.checkInResultImageFrameLayout.setVisibility(View.VISIBLE);
            holder.checkInResultListItemLayout.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_BACKGROUND));
            // Both branches load into the same ImageView, so a reused row never keeps the previous
            // item's picture.
            if(null != checkInResult.headerImage) {
                Picasso.with(convertView.getContext()).load(checkInResult.headerImage).into(holder.checkInResultImage);
            }
            else {
                Picasso.with(convertView.getContext()).load(R.drawable.no_image_common_coupon).into(holder.checkInResultImage);
            }
            holder.checkInResultTitle.setText(checkInResult.cardTitle);
            // A count of 3 shows "+3"; zero or less hides the value with GONE so it takes no
            // space. Visibility is set in both branches because rows are reused.
            if(0 < checkInResult.addStampCount) {
                holder.checkInResultValue.setVisibility(View.VISIBLE);
                holder.checkInResultValue.setText("+" + checkInResult.addStampCount);
            }
            else {
                holder.checkInResultValue.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    /**
     * Holds the row's child views so getView avoids repeated findViewById calls on recycled rows.
     */
    static class ViewHolder {
        TextView checkInResultTitle;
        ImageView checkInResultImage;
        TextView checkInResultValue;
        LinearLayout checkInResultListItemLayout;
        FrameLayout checkInResultImageFrameLayout;
    }

}
