/*
 * Concrete binding for content_stamp_rally. mapBindings walks the root once and fills an array
 * whose slots come from the static id table, and the private constructor hands those slots to the
 * parent in its parameter order. The binding observes no variables or fields. Its only state is a
 * dirty flag that the constructor sets and executeBindings clears.
 */
package com.dortalor.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dortalor.R;

public class ContentStampRallyBindingImpl extends ContentStampRallyBinding {

    /**
     * Null because the layout has no included layouts to bind separately.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each id gets a slot from 1 to 19, and slot 0 is the root. For example,
        // R.id.square_check_in_button maps to 8, so bindings[8] is passed as squareCheckInButton.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.stamp_rally_exists_layout, 1);
        sViewsWithIds.put(R.id.stamp_rally_overview_header, 2);
        sViewsWithIds.put(R.id.stamp_rally_remain_checkpoints, 3);
        sViewsWithIds.put(R.id.stamp_images_table_layout, 4);
        sViewsWithIds.put(R.id.stamp_rally_completed_count, 5);
        sViewsWithIds.put(R.id.stamp_rally_collectable_term, 6);
        sViewsWithIds.put(R.id.stamp_rally_notice, 7);
        sViewsWithIds.put(R.id.square_check_in_button, 8);
        sViewsWithIds.put(R.id.stamp_explain_button, 9);
        sViewsWithIds.put(R.id.prizes_layout, 10);
        sViewsWithIds.put(R.id.prizes_index_text, 11);
        sViewsWithIds.put(R.id.stamp_rally_expire_date, 12);
        sViewsWithIds.put(R.id.prizes_base_layout, 13);
        sViewsWithIds.put(R.id.loading_progress_layout, 14);
        sViewsWithIds.put(R.id.no_stamp_rally_layout, 15);
        sViewsWithIds.put(R.id.no_stamp_rally_image_frame, 16);
        sViewsWithIds.put(R.id.no_stamp_rally_image, 17);
        sViewsWithIds.put(R.id.no_stamp_rally_tips, 18);
        sViewsWithIds.put(R.id.no_stamp_rally_description, 19);
    }
    // views
    @NonNull
    private final androidx.core.widget.NestedScrollView mboundView0;

    public ContentStampRallyBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Size 20 is nineteen ids plus the root, and it must match the table whenever ids change.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
    }
    private ContentStampRallyBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 agrees with onFieldChange, which never reports a change.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[14]
            , (android.widget.TextView) bindings[19]
            , (android.widget.ImageView) bindings[17]
            , (com.lv.imanara.core.model.view.component.FixedAspectRateFrameLayout) bindings[16]
            , (android.widget.LinearLayout) bindings[15]
            , (android.widget.TextView) bindings[18]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.TextView) bindings[11]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.Button) bindings[8]
            , (android.widget.Button) bindings[9]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[5]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            );
        // Assumes the layout root is a NestedScrollView; another root type throws
        // ClassCastException.
        this.mboundView0 = (androidx.core.widget.NestedScrollView) bindings[0];
        // Drops the lookup tag from the root after the views are mapped.
        this.mboundView0.setTag(null);
        // Attaches this binding to the root view for later lookup by DataBindingUtil.
        setRootTag(root);
        // Forces one pending rebind right after construction.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0 is the only flag, and any nonzero value counts as pending.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Guarded by the same lock as the writes in invalidateAll and executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Stores nothing, and returns true whatever id is given.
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
            // Applies no values to the views and only clears the pending state.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
