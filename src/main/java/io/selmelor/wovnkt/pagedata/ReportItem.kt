package io.selmelor.wovnkt.pagedata

/**
 * A value without translation, reported to WOVN
 */
class ReportItem(
    val value: String,
    val path: String,
    val isFromHtml: Boolean,
    val isPlural: Boolean,
    val isHtml: Boolean,
    val includeDescendants: Boolean
)
