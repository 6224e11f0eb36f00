/*
 * Stores a value from a member API response in shared preferences under "sotetsuDirectIn". It uses
 * the di_jp field when the device's default language is Japanese and di_en otherwise.
 */
package com.lv.imanara.module.basic

import android.text.TextUtils
import com.lv.imanara.core.base.util.LogUtil
import com.lv.imanara.core.base.util.SharedPreferencesUtil
import com.talromex.api.ApiExecutorListener
import com.talromex.api.crm.cmmm.response.GetMemberResponse
import java.util.Locale

class TopActivityHotelInfoListener : ApiExecutorListener<GetMemberResponse> {
    override fun onCompleted(result: GetMemberResponse?) {
        val lang = Locale.getDefault().language
        LogUtil.d("tester GetMemberForHotelInfoExecutor : $lang")
        if (TextUtils.equals(Locale.getDefault().language, "ja")) {
            // A null at any step of the result chain yields null, which is passed to setString as
            // is.
            val directIn = result?.result?.result?.di_jp
            SharedPreferencesUtil.setString("sotetsuDirectIn", directIn)
        } else {
            val directIn = result?.result?.result?.di_en
            SharedPreferencesUtil.setString("sotetsuDirectIn", directIn)
        }
    }
}
