/*
 * Turns a list of calendar event items into card rows in a RecyclerView. The constructor and
 * setItems store the list, onCreateViewHolder inflates one row layout, and onBindViewHolder fills
 * that row from the item at its position. Date text comes from the helpers toShortDate and
 * toPeriodText, and sections with no content are hidden. The location, add-to-calendar, detail and
 * image taps pass the row's Item to the listener. setItems only swaps the list reference and makes
 * no notify call, so the caller decides when the list redraws.
 */
package com.lv.imanara.module.eventlist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.googleapi.entity.Item;
import com.dortalor.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.joda.time.DateTime;

/**
 * The adapter is declared without a holder type parameter, so onBindViewHolder receives the base
 * holder type and casts it to the inner ViewHolder.
 */
public class EventListRecyclerViewAdapter extends RecyclerView.Adapter {
    /**
     * May be null: getItemCount then reports zero and onBindViewHolder returns without touching
     * the row.
     */
    private ArrayList<Item> mItems;
    /**
     * May be null; each click lambda checks it before forwarding, so a tap with no listener does
     * nothing.
     */
    private final OnEventListSelectedListener mOnEventListSelectedListener;
    private final MAActivity mMAActivity;

    public EventListRecyclerViewAdapter(final ArrayList<Item> items, final OnEventListSelectedListener onEventListSelectedListener, final MAActivity MAActivity) {
        mItems = items;
        mOnEventListSelectedListener = onEventListSelectedListener;
        mMAActivity = MAActivity;
    }

    public void setItems(final ArrayList<Item> items) {
        mItems = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only so the layout params resolve.
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rowdata_events, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holderTemp, int position) {
        if (mItems == null) {
            return;
        }

        final Item item = mItems.get(position);
        final ViewHolder holder = (ViewHolder) holderTemp;

        // Rows are recycled, so every color, text and visibility is set again on each bind rather
        // than once in the holder.
        holder.card.setCardBackgroundColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_BACKGROUND));

        holder.shortDateLabel.setText(toShortDate(item));
        holder.shortDateLabel.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_TEXT_SUB));

        // A null or empty summary shows a fixed placeholder title instead of a blank line.
        if (item.summary != null && !"".equals(item.summary)) {
            holder.titleTextLabel.setText(item.summary);
        } else {
            holder.titleTextLabel.setText("(タイトルなし)");
        }
        holder.titleTextLabel.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_TEXT));

        holder.periodTextLabel.setText(toPeriodText(item));
        holder.periodTextLabel.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_TEXT_SUB));

        // The layout is hidden for a null or empty location, but the label text is still set below
        // so a recycled row never keeps an earlier item's location.
        if (item.location == null || item.location.length() <= 0) {
            holder.locationTextLayout.setVisibility(View.GONE);
        } else {
            holder.locationTextLayout.setVisibility(View.VISIBLE);
        }
        holder.locationTextLabel.setText(item.location);
        holder.locationTextLabel.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_TEXT_SUB));

        // The lambda captures the bound item directly, so a tap delivers the item from this bind;
        // the position tag is stored alongside it.
        holder.locationButton.setTag(position);
        holder.locationButton.setText(LiteralManager.getInstance().getStr("eventlist_location_label_text"));
        holder.locationButton.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_ACCENT));
        holder.locationButton.setOnClickListener(v -> {
            if (mOnEventListSelectedListener != null) {
                mOnEventListSelectedListener.onLocationButtonClick(item);
            }
        });

        // The outer description layout follows the raw description, while the label inside follows
        // the text left after links are removed. A description holding only a link therefore shows
        // the layout with the label gone, and the detail button carries the link.
        if (item.description != null && item.description.length() > 0) {
            holder.descriptionTextLayout.setVisibility(View.VISIBLE);
        } else {
            holder.descriptionTextLayout.setVisibility(View.GONE);
        }

        if (EventUtil.removeLinkFromDescription(item.description).length() > 0) {
            holder.descriptionTextLabel.setVisibility(View.VISIBLE);
        } else {
            holder.descriptionTextLabel.setVisibility(View.GONE);
        }
        holder.descriptionTextLabel.setText(EventUtil.removeLinkFromDescription(item.description));
        holder.descriptionTextLabel.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_NORMAL_TEXT_SUB));

        holder.addCalendarButton.setTag(position);
        holder.addCalendarButton.setText(LiteralManager.getInstance().getStr("eventlist_add_calendar_label_text"));
        holder.addCalendarButton.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_ACCENT));
        holder.addCalendarButton.setOnClickListener(v -> {
            if (mOnEventListSelectedListener != null) {
                mOnEventListSelectedListener.onAddCalendarButtonClick(item);
            }
        });

        holder.eventDetailButton.setTag(position);
        holder.eventDetailButton.setText(LiteralManager.getInstance().getStr("eventlist_detail_label_text"));
        holder.eventDetailButton.setTextColor(CoreUtil.createColorCode(ModuleSettingManager.COLOR_ACCENT));

        // The detail button appears only when a non-blank link is extracted from the description;
        // trimming stops whitespace alone from counting.
        if (EventUtil.extractLinkFromDescription(item.description).trim().length() > 0) {
            holder.eventDetailButton.setVisibility(View.VISIBLE);
        } else {
            holder.eventDetailButton.setVisibility(View.GONE);
        }
        LogUtil.d("Link::::" + EventUtil.extractLinkFromDescription(item.description).trim());
        holder.eventDetailButton.setOnClickListener(v -> {
            if (mOnEventListSelectedListener != null) {
                mOnEventListSelectedListener.onDetailButtonClick(item);
            }
        });


        // The frame is shown only when the item yields an image file id. Picasso loads it from a
        // Google Docs download address built from that id, tags the request with the position, and
        // falls back to a fixed drawable on error.
        if (EventUtil.extractImageFileId(item) != null) {
            holder.eventImageFrame.setVisibility(View.VISIBLE);
            Picasso.with(mMAActivity).load("https://docs.google.com/uc?id=" + EventUtil.extractImageFileId(item))
                    .tag(position)
                    .error(R.drawable.no_image_benefit)
                    .into(holder.eventImage);
            holder.eventImage.setTag(position);
            holder.eventImage.setOnClickListener(v -> {
                if (mOnEventListSelectedListener != null) {
                    mOnEventListSelectedListener.onImageClick(item);
                }
            });
        } else {
            holder.eventImageFrame.setVisibility(View.GONE);
        }


    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, matching the early return in onBindViewHolder.
        return mItems == null ? 0 : mItems.size();
    }

    /**
     * Callbacks for the four tappable parts of a row; each receives the Item bound to that row.
     */
    interface OnEventListSelectedListener {
        void onLocationButtonClick(Item eventItem);

        void onAddCalendarButtonClick(Item eventItem);

        void onDetailButtonClick(Item eventItem);

        void onImageClick(Item eventItem);
    }

    /**
     * Builds the compact date label, preferring a timed dateTime over an all-day date for each
     * end. start must carry one of the two fields, because startDate is compared afterwards. For
     * example, an all-day event with start date D and end date D+1 maps the end to 23:59 on D, so
     * both strings match and one date is shown.
     */
    private String toShortDate(Item item) {
        String startDate = null;
        if (item.start.dateTime != null) {
            startDate = EventUtil.toShortStringForPresentation(EventUtil.toDateFromRFC3339String(item.start.dateTime));
        } else if (item.start.date != null) {
            startDate = EventUtil.toShortStringForPresentation(EventUtil.toDateFromyyyyMMddString(item.start.date));
        }

        String endDate = null;
        if (item.end.dateTime != null) {
            endDate = EventUtil.toShortStringForPresentation(EventUtil.toDateFromRFC3339String(item.end.dateTime));
        } else if (item.end.date != null) {
            // all-day end dates are exclusive, so step back into the last day
            endDate = EventUtil.toShortStringForPresentation(EventUtil.toDateFromyyyyMMddString(item.end.date).minusMinutes(1));
        }

        // Identical short strings collapse to a single date. This also happens when both ends fall
        // on the same day with different times.
        if (startDate.equals(endDate)) {
            return startDate;
        }

        return startDate + " - " + endDate;
    }

    /**
     * Builds the full period label. When formatting the end, the third argument tells the
     * formatter whether the end falls on the same calendar day as the start, found by comparing
     * both at start of day. For example, 10:00 to 12:00 on one day passes true. start must be
     * present, because startDateTime is used for that comparison.
     */
    private String toPeriodText(Item item) {
        DateTime startDateTime = null;
        boolean startAllDay = false;
        String startString = null;
        if (item.start.dateTime != null) {
            startDateTime = EventUtil.toDateFromRFC3339String(item.start.dateTime);
            startAllDay = false;
            startString = EventUtil.toStringForPresentation(startDateTime, startAllDay, false);
        } else if (item.start.date != null) {
            startDateTime = EventUtil.toDateFromyyyyMMddString(item.start.date);
            startAllDay = true;
            startString = EventUtil.toStringForPresentation(startDateTime, startAllDay, false);
        }

        DateTime endDateTime = null;
        boolean endAllDay = false;
        String endString = null;
        if (item.end.dateTime != null) {
            endDateTime = EventUtil.toDateFromRFC3339String(item.end.dateTime);
            endAllDay = false;
            endString = EventUtil.toStringForPresentation(endDateTime, endAllDay, startDateTime.withTimeAtStartOfDay().equals(endDateTime.withTimeAtStartOfDay()));
        } else if (item.end.date != null) {
            // The end date of an all-day event is exclusive, so one minute is subtracted to land
            // on the last included day before formatting and before the same-day check.
            endDateTime = EventUtil.toDateFromyyyyMMddString(item.end.date).minusMinutes(1);
            endAllDay = true;
            endString = EventUtil.toStringForPresentation(endDateTime, endAllDay, startDateTime.withTimeAtStartOfDay().equals(endDateTime.withTimeAtStartOfDay()));
        }

        // Only the start is shown when the end formats identically or comes back empty, which
        // avoids a trailing dash.
        if (startString.equals(endString) ||
                "".equals(endString)) {
            return startString;
        }

        return startString + " - " + endString;
    }

    /**
     * Looks up every child view once per inflated row, so binds reuse these references instead of
     * searching the view tree again.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {
        final TextView shortDateLabel;
        final TextView titleTextLabel;
        final TextView periodTextLabel;
        final TextView locationTextLabel;
        final LinearLayout locationTextLayout;
        final Button locationButton;
        final TextView descriptionTextLabel;
        final LinearLayout descriptionTextLayout;
        final Button addCalendarButton;
        final Button eventDetailButton;
        final ImageView eventImage;
        final FrameLayout eventImageFrame;
        final CardView card;

        ViewHolder(final View itemView) {
            super(itemView);

            shortDateLabel = itemView.findViewById(R.id.event_short_date);
            titleTextLabel = itemView.findViewById(R.id.event_title_label);
            periodTextLabel = itemView.findViewById(R.id.event_period_label);
            locationTextLabel = itemView.findViewById(R.id.event_location_label);
            locationTextLayout = itemView.findViewById(R.id.event_location_layout);
            locationButton = itemView.findViewById(R.id.event_location_button);
            descriptionTextLabel = itemView.findViewById(R.id.event_description_label);
            descriptionTextLayout = itemView.findViewById(R.id.event_description_layout);
            addCalendarButton = itemView.findViewById(R.id.add_calendar_button);
            eventDetailButton = itemView.findViewById(R.id.event_detail_button);
            eventImage = itemView.findViewById(R.id.event_image);
            eventImageFrame = itemView.findViewById(R.id.event_image_frame);
            card = itemView.findViewById(R.id.cardview_events);
        }
    }
}
