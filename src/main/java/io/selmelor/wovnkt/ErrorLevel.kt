/*
 * Severity sent with each error report as its Alert-Level field.
 */
package io.selmelor.wovnkt

enum class ErrorLevel {
    WARNING,
    ERROR,
    FATAL
}
