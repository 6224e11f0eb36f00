package com.lv.imanara.module.basic

import com.google.gson.reflect.TypeToken
import com.talromex.TopParameter

class TopActivityOnLoginSuccessOnCompletedTopParameterClosure2x1 : TypeToken<List<TopParameter?>?>() {
}
