/*
 * Adds the first cumulus total from a point response to the numeric string total_points of a
 * TopParameter, then passes the parameter to TopActivity.
 */
package com.lv.imanara.module.basic

import android.text.TextUtils
import com.talromex.TopParameter
import com.talromex.api.ApiExecutorListener
import com.talromex.api.crm.cpbm.response.GetPointResponse

internal class TopActivityPointListener(private val topParameter: TopParameter?,
                                         private val activity: TopActivity) :
    ApiExecutorListener<GetPointResponse> {
    override fun onCompleted(result: GetPointResponse?) {
        if (result != null) {
            val currentPoint = result.result?.result?.cumuluses?.getOrNull(0)?.total
            val totalPointsStr = topParameter?.total_points
            if(currentPoint != null && !TextUtils.isEmpty(totalPointsStr)) {
                // Example: a total of 30 with "120" stores "150"; a non-numeric string makes toInt
                // throw.
                topParameter?.total_points = (currentPoint + totalPointsStr.toString().toInt()).toString()
            }
        }

        // Also runs for a null response, passing the parameter unchanged.
        if (topParameter != null) {
            activity.executeTopParameter(topParameter)
        }
    }
}
