/*
 * Maps each error case to the string code it carries.
 */
package com.lv.imanara.core.base.logic

enum class ErrorCode(val code: String) {
    ERROR_DEFAULT("200"),
    NO_COUPON_OR_EXPIRED("301"),
    UNDER_MAINTENANCE("901"),
}
