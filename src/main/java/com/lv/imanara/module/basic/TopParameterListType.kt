/*
 * Captures the generic type List<TopParameter?>? as a TypeToken for Gson.
 */
package com.lv.imanara.module.basic

import com.google.gson.reflect.TypeToken
import com.talromex.TopParameter

class TopParameterListType : TypeToken<List<TopParameter?>?>() {
}
