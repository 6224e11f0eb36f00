/*
 * Category of failure passed into each error report as its type field.
 */
package io.selmelor.wovnkt

enum class ErrorType {
    UNKNOWN, NETWORK, PARSE, INVALID, FILE
}
