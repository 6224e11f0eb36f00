/*
 * Turns a list of stamp rallies into list rows, each showing the rally's header image and title
 * over the configured normal background color. Rows are recycled: a freshly inflated row keeps a
 * ViewHolder in its tag, and later calls read that holder back instead of looking up the child
 * views again.
 */
package com.lv.imanara.module.stamp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.util.CoreUtil;
import com.lv.imanara.core.maapi.result.entity.StampRally;
import com.dortalor.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

//================================================================
// StampRallyListAdapter
//================================================================
public class StampRallyListAdapter extends BaseAdapter {

    /**
     * Caches the row's child views so a recycled row skips findViewById.
     */
    static class ViewHolder {
        TextView stampcardTitle;
        ImageView stampCardImage;
        LinearLayout stampcardListItemLayout;
    }

    /**
     * Held by reference rather than copied, so changes to the caller's list appear once the
     * adapter is notified.
     */
    private final ArrayList<StampRally> listData;
    private final LayoutInflater layoutInflater;

    public StampRallyListAdapter(Context context, ArrayList<StampRally> listData) {
        this.listData = listData;
        layoutInflater = LayoutInflater.from(context);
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
        // The position doubles as the row id, so an id follows the slot, not the rally, when the
        // list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A null entry still gets a row view; only the binding below is skipped.
        StampRally targetStampRally = listData.get(position);

        // Make ViewHolder
        ViewHolder holder;
        if (convertView == null) {
            // Inflated without a parent, so the parent's layout parameters are not applied to the
            // row root.
            convertView = layoutInflater.inflate(R.layout.rowdata_stampcard_list, null);
            holder = new ViewHolder();
            holder.stampcardTitle = (TextView) convertView.findViewById(R.id.stampcard_title);
            holder.stampCardImage = (ImageView) convertView.findViewById(R.id.stampcard_image);
            holder.stampcardListItemLayout = (LinearLayout) convertView.findViewById(R.id.stampcard_list_item_layout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // bind data
        if (targetStampRally != null) {
            holder.stampcardListItemLayout.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_BACKGROUND));
            // Picasso loads asynchronously into the reused ImageView; a new load for the same view
            // replaces a pending earlier one.
            Picasso.with(convertView.getContext()).load(targetStampRally.headerImage).into(holder.stampCardImage);
            holder.stampcardTitle.setText(targetStampRally.rallyTitle);
        }

        // return
        return convertView;
    }

}
