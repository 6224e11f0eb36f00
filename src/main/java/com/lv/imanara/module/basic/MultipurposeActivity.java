package com.lv.imanara.module.basic;

import com.lv.imanara.core.base.logic.MACommonResourceHtmlActivity;

/**
 * 多目的画面.
 *
 */
public abstract class MultipurposeActivity extends MACommonResourceHtmlActivity {
}
