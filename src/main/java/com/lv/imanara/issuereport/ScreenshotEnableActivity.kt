/*
 * Contract for an activity that takes a screenshot on request.
 */
package com.lv.imanara.issuereport

interface ScreenshotEnableActivity {
    fun takeScreenshot()
}
