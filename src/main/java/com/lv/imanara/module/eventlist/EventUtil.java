/*
 * Static helpers for calendar event items. They pull a "Link:" line out of a description or strip
 * it away, and parse RFC 3339 or date-only strings into DateTime values moved to the JST zone.
 * Those values are then formatted for display or passed into a calendar-insert intent. Other
 * helpers open a map search, map a calendar's order to a colour, and resolve category icons by
 * reading R.drawable fields through reflection.
 */
package com.lv.imanara.module.eventlist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.CalendarContract;

import com.lv.imanara.core.base.util.CoreUtil;
import com.lv.imanara.core.base.util.MADateTimeUtil;
import com.lv.imanara.core.googleapi.entity.Attachment;
import com.lv.imanara.core.googleapi.entity.Item;
import com.lv.imanara.core.module.data.ModuleSettingListItem;
import com.dortalor.R;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.joda.time.DateTime;
import org.joda.time.format.ISODateTimeFormat;

public class EventUtil {

    /**
     * Returns the text after "Link:" from the last line that starts with it once trimmed, with
     * full-width spaces removed. Gives "" for null or no match; for example, "Title\n  Link:abc"
     * gives "abc".
     */
    public static String extractLinkFromDescription(String description) {
        String[] lines = new String[0];
        if (description != null) {
            lines = description.split("\n");
        }
        String ret = "";
        for (String line : lines) {
            if (line.trim().startsWith("Link:")) {
                // substring(5) drops the five characters of "Link:"; an ordinary space after the
                // colon is kept.
                ret = line.trim().replaceAll("[　]", "").substring(5);
            }
        }
        return ret;
    }

    /**
     * Keeps every line that does not start with "Link:" after trimming, each followed by a
     * newline, so a non-empty result always ends in "\n". Null gives "". Trailing empty lines are
     * lost because split discards them.
     */
    public static String removeLinkFromDescription(String description) {
        String[] lines = new String[0];
        StringBuilder ret = new StringBuilder();
        if (description != null) {
            lines = description.split("\n");
        }
        for (String line : lines) {
            if (!line.trim().startsWith("Link:")) {
                ret.append(line + "\n");
            }
        }
        return ret.toString();
    }

    /**
     * Throws IllegalArgumentException when the string does not match the no-millis ISO format; the
     * parsed instant is then moved to JST.
     */
    public static DateTime toDateFromRFC3339String(final String RFC3339String) {
        return ISODateTimeFormat.dateTimeNoMillis().parseDateTime(RFC3339String).withZone(MADateTimeUtil.DATE_TIME_ZONE_JST);
    }

    public static DateTime toDateFromyyyyMMddString(final String yyyyMMddString) {
        // A date-only string becomes midnight of that day in JST.
        return ISODateTimeFormat.date().parseDateTime(yyyyMMddString).withZone(MADateTimeUtil.DATE_TIME_ZONE_JST).withTimeAtStartOfDay();
    }

    /**
     * The two flags pick the format. Same-day all-day gives "", same-day timed gives only "H:mm",
     * other all-day gives the date with weekday, and other timed adds the time. A null dateTime
     * yields null except in the first case.
     */
    public static String toStringForPresentation(DateTime dateTime, boolean isAllday, boolean isSameDay) {
        if (isSameDay && isAllday) {
            return "";
        }

        if (isSameDay) {
            if (dateTime != null) {
                return dateTime.toString("H:mm");
            }
        } else {
            if (isAllday) {
                if (dateTime != null) {
                    return dateTime.toString("yyyy年M月d日(E)");
                }
            } else {
                if (dateTime != null) {
                    return dateTime.toString("yyyy年M月d日(E) H:mm");
                }
            }
        }

        return null;
    }

    public static String toShortStringForPresentation(DateTime dateTime) {
        if (dateTime != null) {
            return dateTime.toString("M/dE");
        }

        return null;
    }

    public static void addEventToCalender(Context context, Item item) {
        Intent calIntent = new Intent(Intent.ACTION_INSERT, CalendarContract
                .Events.CONTENT_URI);
        calIntent.putExtra(CalendarContract.Events.TITLE, item.summary);

        DateTime startDateTime = null;
        // item.start and item.end are dereferenced directly and so must be non-null. dateTime wins
        // over date when both are set; if neither is set, no time extra is added.
        if (item.start.dateTime != null) {
            startDateTime = toDateFromRFC3339String(item.start.dateTime);
        } else if (item.start.date != null) {
            startDateTime = toDateFromyyyyMMddString(item.start.date);
        }

        DateTime endDateTime = null;
        if (item.end.dateTime != null) {
            endDateTime = toDateFromRFC3339String(item.end.dateTime);
        } else if (item.end.date != null) {
            // The date-only end is treated as exclusive, so one minute is subtracted to keep the
            // event on its last day. An event on the 10th with end date the 11th ends at 23:59 on
            // the 10th.
            endDateTime = toDateFromyyyyMMddString(item.end.date).minusMinutes(1);
            // The all-day flag depends only on the end having a date and no dateTime.
            calIntent.putExtra(CalendarContract.Events.ALL_DAY, true);
        }

        if (startDateTime != null) {
            calIntent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, startDateTime.getMillis());
        }
        if (endDateTime != null) {
            calIntent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endDateTime.getMillis());
        }

        calIntent.putExtra(CalendarContract.Events.EVENT_LOCATION, item.location);
        calIntent.putExtra(CalendarContract.Events.DESCRIPTION, item.description);
        calIntent.putExtra(CalendarContract.Events.ACCESS_LEVEL, CalendarContract.Events.ACCESS_DEFAULT);
        calIntent.putExtra(CalendarContract.Events.AVAILABILITY, CalendarContract.Events.AVAILABILITY_FREE);

        context.startActivity(calIntent);
    }

    public static void searchLocation(Activity activity, String location) {
        // The location is used as the geo query, and the intent is limited to the Google Maps
        // package.
        Uri gmmIntentUri = Uri.parse("geo:0,0?q=" + location);
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
        mapIntent.setPackage("com.google.android.apps.maps");
        activity.startActivity(mapIntent);
    }

    public static String extractImageFileId(Item item) {
        // Only the first attachment is read; null when the list is empty or its first entry is
        // null.
        if (item.attachments != null && item.attachments.size() > 0) {
            Attachment attachment = item.attachments.get(0);
            if (attachment != null) {
                return attachment.fileId;
            }
        }

        return null;
    }

    public static DateTime getStartDateTime(Item item) {
        if (item.start.dateTime != null) {
            return toDateFromRFC3339String(item.start.dateTime);
        } else if (item.start.date != null) {
            return EventUtil.toDateFromyyyyMMddString(item.start.date);
        }

        return null;
    }

    /**
     * Orders are 1-based: 1 picks the first of the six codes and 6 the last. Zero, negatives and 7
     * or more fall back to the default code.
     */
    public static int getColorCodeByCalendarOrder(final int calendarOrder) {
        String[] COLOR_LIST = {"fffc6d4d", "fff970a3", "ffffb663", "ff00b9dd", "ff00b176", "ff3b84bf",};
        String colorCode = "FFA0A0A0";

        if (calendarOrder > 0 && calendarOrder <= COLOR_LIST.length) {
            colorCode = COLOR_LIST[calendarOrder - 1];
        }

        return CoreUtil.createColorCode(colorCode);
    }

    /**
     * Returns the drawable id for the first category whose name equals targetItem, or null when
     * none match. getId throws if the matched id names no drawable.
     */
    public static Integer getIconResource(ArrayList<ModuleSettingListItem> array, String targetItem) {

        for (ModuleSettingListItem md : array) {
            if (md.getName().equals(targetItem)) {
                return EventUtil.getId(md.getId(), R.drawable.class);
            }
        }
        return null;
    }

    // looks up a resource id by field name on the given R class
    public static int getId(String resourceName, Class<?> c) {
        // The field is static, so the object passed to getInt is ignored. Any failure, such as a
        // missing field, is rethrown unchecked with the name and class.
        try {
            Field idField = c.getDeclaredField(resourceName);
            return idField.getInt(idField);
        } catch (Exception e) {
            throw new RuntimeException("No resource ID found for: "
                    + resourceName + " / " + c, e);
        }
    }

    /**
     * True as soon as any category name equals targetItem exactly; false for an empty list.
     */
    public static boolean checkCorrectItemSummary(ArrayList<ModuleSettingListItem> categoryArray, String
            targetItem) {

        for (ModuleSettingListItem md : categoryArray) {
            if (md.getName().equals(targetItem)) {
                return true;
            }
        }
        return false;
    }
}
