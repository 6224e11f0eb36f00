/*
 * Puts a floating issue report button over an activity's content. apply adds the fragment into
 * android.R.id.content under a fixed tag. onCreateView returns a bare Button pinned to the bottom
 * end corner, and a click asks the host activity for a screenshot when the host implements
 * ScreenshotEnableActivity.
 */
package com.lv.imanara.issuereport.fragment

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.lv.imanara.issuereport.ScreenshotEnableActivity

/**
 * 画面上に不具合報告ボタンを重ねるフラグメント
 * ボタンを押すと画面のスクリーンショットを撮る
 */
class IssueReportFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return Button(requireContext()).apply {
            text = "不具合報告"
            layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM or Gravity.END
            )
            // Because of the safe cast, a click does nothing in a host that does not implement
            // ScreenshotEnableActivity.
            setOnClickListener { (activity as? ScreenshotEnableActivity)?.takeScreenshot() }
        }
    }

    companion object {
        private const val TAG = "IssueReportFragment"

        /**
         * Activity の画面に不具合報告フラグメントを重ねる
         */
        @JvmStatic
        fun apply(activity: AppCompatActivity) {
            val fragmentManager = activity.supportFragmentManager
            // The tag check means repeated calls on the same activity add the button only once.
            if (fragmentManager.findFragmentByTag(TAG) == null) {
                fragmentManager.beginTransaction()
                    .add(android.R.id.content, IssueReportFragment(), TAG)
                    .commit()
            }
        }
    }
}
