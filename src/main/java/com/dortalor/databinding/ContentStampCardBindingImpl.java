/*
 * Concrete binding for content_stamp_card. It finds the layout's views once through mapBindings
 * and passes them to the abstract parent. No variables or observable fields are bound: the dirty
 * flag moves from set in the constructor to cleared in executeBindings, and nothing else changes.
 * The static id table decides which slot of the bindings array each view lands in, and the private
 * constructor reads those slots in the parent's parameter order.
 */
package com.dortalor.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dortalor.R;

public class ContentStampCardBindingImpl extends ContentStampCardBinding {

    /**
     * Null because no included layouts need their own bindings, so mapBindings has no includes to
     * resolve.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to a slot in the bindings array. Slot 0 is kept for the root, so the
        // twenty-six ids take slots 1 to 26. For example, R.id.congratulation_image maps to 11, so
        // bindings[11] becomes the first constructor argument, congratulationImage.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.stamp_card_exists_layout, 1);
        sViewsWithIds.put(R.id.stamp_card_overview_header, 2);
        sViewsWithIds.put(R.id.stamp_progress_bar_layout, 3);
        sViewsWithIds.put(R.id.current_number_of_stamp_card_value, 4);
        sViewsWithIds.put(R.id.max_number_of_stamp_card_value, 5);
        sViewsWithIds.put(R.id.stamp_card_progress_bar, 6);
        sViewsWithIds.put(R.id.stamp_card_progresss_bar_min_label, 7);
        sViewsWithIds.put(R.id.stamp_card_progresss_bar_max_label, 8);
        sViewsWithIds.put(R.id.congratulation_image2, 9);
        sViewsWithIds.put(R.id.stamp_images_table_layout, 10);
        sViewsWithIds.put(R.id.congratulation_image, 11);
        sViewsWithIds.put(R.id.stamp_card_completed_count, 12);
        sViewsWithIds.put(R.id.stamp_card_collectable_term, 13);
        sViewsWithIds.put(R.id.stamp_card_notice, 14);
        sViewsWithIds.put(R.id.square_check_in_button, 15);
        sViewsWithIds.put(R.id.stamp_explain_button, 16);
        sViewsWithIds.put(R.id.prizes_layout, 17);
        sViewsWithIds.put(R.id.prizes_index_text, 18);
        sViewsWithIds.put(R.id.stamp_card_expire_date, 19);
        sViewsWithIds.put(R.id.prizes_base_layout, 20);
        sViewsWithIds.put(R.id.loading_progress_layout, 21);
        sViewsWithIds.put(R.id.no_stamp_cards_layout, 22);
        sViewsWithIds.put(R.id.no_stamp_cards_image_frame, 23);
        sViewsWithIds.put(R.id.no_stamp_cards_image, 24);
        sViewsWithIds.put(R.id.no_stamp_cards_tips, 25);
        sViewsWithIds.put(R.id.no_stamp_cards_description, 26);
    }
    // views
    @NonNull
    private final androidx.core.widget.NestedScrollView mboundView0;

    public ContentStampCardBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array size of 27 is the twenty-six mapped ids plus the root slot. It has to grow
        // whenever an id is added to the table above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 27, sIncludes, sViewsWithIds));
    }
    private ContentStampCardBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count of 0 matches onFieldChange below, which tracks no observable
        // fields.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[11]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.TextView) bindings[4]
            , (android.widget.LinearLayout) bindings[21]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[26]
            , (android.widget.ImageView) bindings[24]
            , (com.lv.imanara.core.model.view.component.FixedAspectRateFrameLayout) bindings[23]
            , (android.widget.LinearLayout) bindings[22]
            , (android.widget.TextView) bindings[25]
            , (android.widget.LinearLayout) bindings[20]
            , (android.widget.TextView) bindings[18]
            , (android.widget.LinearLayout) bindings[17]
            , (android.widget.Button) bindings[15]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[12]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[2]
            , (android.widget.ProgressBar) bindings[6]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[7]
            , (android.widget.Button) bindings[16]
            , (android.widget.TableLayout) bindings[10]
            , (android.widget.RelativeLayout) bindings[3]
            );
        // The cast requires the layout's root element to be a NestedScrollView; another root type
        // fails here with ClassCastException.
        this.mboundView0 = (androidx.core.widget.NestedScrollView) bindings[0];
        // Clears the tag that the library reads while mapping views, once the views have been
        // found.
        this.mboundView0.setTag(null);
        // Stores this binding on the root so that DataBindingUtil can later look up the binding
        // from the view.
        setRootTag(root);
        // Marks the binding dirty and requests a rebind, so the first executeBindings runs after
        // construction.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Any nonzero value counts as pending. Bit 0 is the only flag this class uses,
                // because it has no variables.
                mDirtyFlags = 0x1L;
        }
        // The library schedules executeBindings instead of running it inline here.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Reads the flags under the same lock that invalidateAll and executeBindings use to
            // write them.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // This class keeps no variable, so the call leaves the binding unchanged and reports true
        // for any id.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Nothing is applied to the views. Clearing the flags is the only effect, which makes
            // hasPendingBindings return false afterwards.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
