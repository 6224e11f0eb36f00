/*
 * Maps Android layout resource ids to the data-binding classes for eleven layouts, and back again.
 * getDataBinder turns a layout id into a small local id through INTERNAL_LAYOUT_ID_LOOKUP, checks
 * the root view's tag against the expected tag string, and builds the matching binding class.
 * getLayoutId goes the other way, from tag string to layout id, through InnerLayoutIdLookup, and
 * convertBrIdToString turns BR ids into property names through InnerBrLookup. The two static
 * tables, the switch and the tag strings must all list the same layouts, or a layout becomes
 * unknown in one direction or fails its tag check.
 */
package com.dortalor;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dortalor.databinding.ActivityBaseHtmlBindingImpl;
import com.dortalor.databinding.ActivityStampCardBindingImpl;
import com.dortalor.databinding.ActivityStampRallyBindingImpl;
import com.dortalor.databinding.CellStampRallyImageBindingImpl;
import com.dortalor.databinding.CheckedinDialogBindingImpl;
import com.dortalor.databinding.ContentStampCardBindingImpl;
import com.dortalor.databinding.ContentStampRallyBindingImpl;
import com.dortalor.databinding.NearestShopItemBindingImpl;
import com.dortalor.databinding.RecyclerInductionAddFavoriteBindingImpl;
import com.dortalor.databinding.RowdataPointHistoryBindingImpl;
import com.dortalor.databinding.RowdataPrizeBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Local ids run from 1 to 11. The value 0 stays unused because SparseIntArray.get returns 0
     * for a missing key, and getDataBinder reads 0 as an unknown layout.
     */
    private static final int LAYOUT_ACTIVITYBASEHTML = 1;
    private static final int LAYOUT_ACTIVITYSTAMPCARD = 2;
    private static final int LAYOUT_ACTIVITYSTAMPRALLY = 3;
    private static final int LAYOUT_CELLSTAMPRALLYIMAGE = 4;
    private static final int LAYOUT_CHECKEDINDIALOG = 5;
    private static final int LAYOUT_CONTENTSTAMPCARD = 6;
    private static final int LAYOUT_CONTENTSTAMPRALLY = 7;
    private static final int LAYOUT_NEARESTSHOPITEM = 8;
    private static final int LAYOUT_RECYCLERINDUCTIONADDFAVORITE = 9;
    private static final int LAYOUT_ROWDATAPOINTHISTORY = 10;
    private static final int LAYOUT_ROWDATAPRIZE = 11;
    /**
     * Keyed by R.layout id. The values in the static block are written as literals and must stay
     * equal to the LAYOUT_ constants that the switch tests.
     */
    private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(11);

    static {
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_base_html, 1);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_stamp_card, 2);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_stamp_rally, 3);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.cell_stamp_rally_image, 4);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.checkedin_dialog, 5);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.content_stamp_card, 6);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.content_stamp_rally, 7);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.nearest_shop_item, 8);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.recycler_induction_add_favorite, 9);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.rowdata_point_history, 10);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.rowdata_prize, 11);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // For a layout not in the table this yields 0, so the check below fails and the method
        // returns null without touching the view.
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if (localizedLayoutId > 0) {
            // The root view's tag names the layout file it was inflated from. A view without a tag
            // cannot be checked, so the call throws.
            Object tag = view.getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            } else {
                // Each case accepts only its own tag string. For example, R.layout.rowdata_prize
                // maps to 11, so the tag must equal layout/rowdata_prize_0 to get a
                // RowdataPrizeBindingImpl. Any other tag throws IllegalArgumentException naming
                // the received tag.
                switch (localizedLayoutId) {
                    case LAYOUT_ACTIVITYBASEHTML:
                        if ("layout/activity_base_html_0".equals(tag)) {
                            return new ActivityBaseHtmlBindingImpl(component, view);
                        }
                        throw new IllegalArgumentException("The tag for activity_base_html is invalid. Received: " + tag);
                    case LAYOUT_ACTIVITYSTAMPCARD:
                        if ("layout/activity_stamp_card_0".equals(tag)) {
                            return new ActivityStampCardBindingImpl(component, view);
                        }
                        throw new IllegalArgumentException("The tag for activity_stamp_card is invalid. Received: " + tag);
                    case LAYOUT_ACTIVITYSTAMPRALLY:
                        if ("layout/activity_stamp_rally_0".equals(tag)) {
                            return new ActivityStampRallyBindingImpl(component, view);
                        }
                        throw new IllegalArgumentException("The tag for activity_stamp_rally is invalid. Received: " + tag);
                    case LAYOUT_CELLSTAMPRALLYIMAGE:
                        if ("layout/cell_stamp_rally_image_0".equals(tag)) {
                            return new CellStampRallyImageBindingImpl(component, view);
                        }
                        throw new IllegalArgumentException("The tag for cell_stamp_rally_image is invalid. Received: " + tag);
                    case LAYOUT_CHECKEDINDIALOG:
                        if ("layout/checkedin_dialog_0".equals(tag)) {
                            return new CheckedinDialogBindingImpl(component, view);
                        }
                        throw new IllegalArgumentException("The tag for checkedin_dialog is invalid. Received: " + tag);
                    case LAYOUT_CONTENTSTAMPCARD:
                        if ("layout/content_stamp_card_0".equals(tag)) {
                            return new ContentStampCardBindingImpl(component, view);
                        }
                        throw new IllegalArgumentException("The tag for content_stamp_card is invalid. Received: " + tag);
                    case LAYOUT_CONTENTSTAMPRALLY:
                        if ("layout/content_stamp_rally_0".equals(tag)) {
                            return new ContentStampRallyBindingImpl(component, view);
                        }
                        throw new IllegalArgumentException("The tag for content_stamp_rally is invalid. Received: " + tag);
                    case LAYOUT_NEARESTSHOPITEM:
                        if ("layout/nearest_shop_item_0".equals(tag)) {
                            return new NearestShopItemBindingImpl(component, view);
                        }
                        throw new IllegalArgumentException("The tag for nearest_shop_item is invalid. Received: " + tag);
                    case LAYOUT_RECYCLERINDUCTIONADDFAVORITE:
                        if ("layout/recycler_induction_add_favorite_0".equals(tag)) {
                            return new RecyclerInductionAddFavoriteBindingImpl(component, view);
                        }
                        throw new IllegalArgumentException("The tag for recycler_induction_add_favorite is invalid. Received: " + tag);
                    case LAYOUT_ROWDATAPOINTHISTORY:
                        if ("layout/rowdata_point_history_0".equals(tag)) {
                            return new RowdataPointHistoryBindingImpl(component, view);
                        }
                        throw new IllegalArgumentException("The tag for rowdata_point_history is invalid. Received: " + tag);
                    case LAYOUT_ROWDATAPRIZE:
                        if ("layout/rowdata_prize_0".equals(tag)) {
                            return new RowdataPrizeBindingImpl(component, view);
                        }
                        throw new IllegalArgumentException("The tag for rowdata_prize is invalid. Received: " + tag);
                }
            }
        }

        return null;
    }

    /**
     * For several root views, a known layout only has the first view's tag checked for null. A
     * null or empty array, or an unknown layout, skips that check. This overload builds no binding
     * and returns null in every case.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] view, int layoutId) {
        if (view != null && view.length != 0 && INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId) > 0) {
            Object tag = view[0].getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }

        return null;
    }

    /**
     * Maps a tag string such as layout/checkedin_dialog_0 back to R.layout.checkedin_dialog. A
     * null tag, or one absent from InnerLayoutIdLookup, gives 0.
     */
    @Override
    public int getLayoutId(String tag) {
        if (tag == null) {
            return 0;
        } else {
            // The nested class is initialized, and its map filled, only on the first lookup by
            // tag.
            Integer tmpVal = DataBinderMapperImpl.InnerLayoutIdLookup.sKeys.get(tag);
            return tmpVal == null ? 0 : tmpVal;
        }
    }

    /**
     * Returns the property name for a BR id; for example, 1 gives shopData. SparseArray.get gives
     * null for any id not stored, such as 2.
     */
    @Override
    public String convertBrIdToString(int brId) {
        return DataBinderMapperImpl.InnerBrLookup.sKeys.get(brId);
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // Only the base adapters mapper from the data-binding library is added, in a list sized
        // for that one entry.
        ArrayList<DataBinderMapper> result = new ArrayList(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    /**
     * Keys match the constants in BR, so names and ids stay paired.
     */
    private static class InnerBrLookup {
        static final SparseArray<String> sKeys = new SparseArray(2);

        static {
            sKeys.put(0, "_all");
            sKeys.put(1, "shopData");
        }
    }

    /**
     * Inverse of the tag check in getDataBinder: each key is the exact tag string its switch case
     * compares, mapped to that layout's R.layout id.
     */
    private static class InnerLayoutIdLookup {
        static final HashMap<String, Integer> sKeys = new HashMap(11);

        static {
            sKeys.put("layout/activity_base_html_0", R.layout.activity_base_html);
            sKeys.put("layout/activity_stamp_card_0", R.layout.activity_stamp_card);
            sKeys.put("layout/activity_stamp_rally_0", R.layout.activity_stamp_rally);
            sKeys.put("layout/cell_stamp_rally_image_0", R.layout.cell_stamp_rally_image);
            sKeys.put("layout/checkedin_dialog_0", R.layout.checkedin_dialog);
            sKeys.put("layout/content_stamp_card_0", R.layout.content_stamp_card);
            sKeys.put("layout/content_stamp_rally_0", R.layout.content_stamp_rally);
            sKeys.put("layout/nearest_shop_item_0", R.layout.nearest_shop_item);
            sKeys.put("layout/recycler_induction_add_favorite_0", R.layout.recycler_induction_add_favorite);
            sKeys.put("layout/rowdata_point_history_0", R.layout.rowdata_point_history);
            sKeys.put("layout/rowdata_prize_0", R.layout.rowdata_prize);
        }
    }
}
