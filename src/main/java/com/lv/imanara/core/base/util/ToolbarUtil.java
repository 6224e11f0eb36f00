/*
 * Sets an activity's toolbar title, gives it the module's main background color, and adds a back
 * arrow that finishes the activity.
 */
package com.lv.imanara.core.base.util;

import android.app.Activity;

import androidx.appcompat.widget.Toolbar;

import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.dortalor.R;

public class ToolbarUtil {
    public static void initializeToolbar(final Activity activity, int toolbarResourceId, String title) {
        // The id must be in the activity's current layout; otherwise findViewById returns null and
        // the next call throws.
        Toolbar toolbar = activity.findViewById(toolbarResourceId);
        toolbar.setTitle(title);
        toolbar.setBackgroundColor(
                CoreUtil.createColorCode(ModuleSettingManager.COLOR_MAIN_BACKGROUND)
        );
        toolbar.setNavigationIcon(R.drawable.baseline_arrow_back_black_24dp);
        toolbar.setNavigationOnClickListener((view) -> activity.finish());
    }
}
