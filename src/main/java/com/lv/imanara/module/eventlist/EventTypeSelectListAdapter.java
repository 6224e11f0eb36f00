/*
 * Binds each category to a list row holding an icon, the category name and a checkbox. The row
 * layout is inflated once and its views are cached in a ViewHolder stored as the view tag, so
 * recycled rows skip the findViewById lookups. The checkbox state is not kept here; it is read
 * from AlertConditionUtil by category name each time a row is bound.
 */
package com.lv.imanara.module.eventlist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.base.util.CoreUtil;
import com.lv.imanara.core.module.data.ModuleSettingListItem;
import com.dortalor.R;

import java.util.ArrayList;

public class EventTypeSelectListAdapter extends BaseAdapter {
    private final LayoutInflater layoutInflater;
    private final ArrayList<ModuleSettingListItem> listData;

    public EventTypeSelectListAdapter(Context context, ArrayList<ModuleSettingListItem> categories) {
        // The list is held as given; getCount and getView dereference it without a null check.
        listData = categories;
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
        // Ids are plain positions, not category ids.
        return position;
    }

    static class ViewHolder {
        LinearLayout eventTypeLayout;
        CheckedTextView eventTypeSelectCheckedText;
        ImageView eventTypeIcon;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        ModuleSettingListItem module = listData.get(position);
        if (convertView == null) {
            // Inflated with no parent, so layout params declared on the row's root view are not
            // applied.
            convertView = layoutInflater.inflate(R.layout.rowdata_event_type_select, null);
            holder = new ViewHolder();
            holder.eventTypeLayout = (LinearLayout) convertView.findViewById(R.id.event_type_layout);
            holder.eventTypeSelectCheckedText = (CheckedTextView) convertView.findViewById(R.id.event_type_select_checkedtextview);
            holder.eventTypeIcon = (ImageView) convertView.findViewById(R.id.event_type_icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (module != null) {

            holder.eventTypeLayout.setBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_BACKGROUND));

            // The icon is the drawable whose field name equals the category id. EventUtil.getId
            // throws if no such drawable exists.
            holder.eventTypeIcon.setImageResource(EventUtil.getId(module.getId(), R.drawable.class));

            holder.eventTypeSelectCheckedText.setText(module.getName());
            holder.eventTypeSelectCheckedText.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_TEXT));

            // Recomputed on every bind. This keeps a recycled row from showing the previous
            // category's state.
            holder.eventTypeSelectCheckedText.setChecked(AlertConditionUtil.isAlertEnabled(module.getName()));

        }
        return convertView;
    }


}
