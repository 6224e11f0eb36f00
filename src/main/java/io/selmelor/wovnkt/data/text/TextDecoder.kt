package io.selmelor.wovnkt.data.text

/**
 * Decodes the HTML entities WOVN keeps in its text values
 */
fun String.decodeText(): String =
    replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&#39;", "'").replace("&amp;", "&")
