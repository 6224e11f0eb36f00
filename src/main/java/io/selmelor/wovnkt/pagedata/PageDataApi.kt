/*
 * Fetches page data, screen lists and project data from WOVN and posts reported text and image
 * values back, all over HttpURLConnection. The fetch methods build a URL from cdnBaseUrl and the
 * token and call get; reportValues builds a report and sends it through post to eeBaseUrl. Both
 * helpers add the same SDK, OS and device headers, an Authorization header from storePath when it
 * is non-null, and a TlsSocketFactory for HTTPS connections on KITKAT or older. Failures surface
 * as PageDataApiException tagged with a FailureType, except in reportValues, which only logs them.
 */
package io.selmelor.wovnkt.pagedata

import android.os.Build
import io.selmelor.wovnkt.ErrorReport
import io.selmelor.wovnkt.ErrorType
import io.selmelor.wovnkt.Logger
import org.json.JSONException
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import javax.net.ssl.HttpsURLConnection

/**
 * Fetch PageData from WOVN
 */
internal class PageDataApi(private val equalizerConfig: io.selmelor.wovnkt.pagedata.WovnApiConfig) : EqualizerRepository {
    /**
     * Form-encodes keys and values as UTF-8 and joins the pairs with "&", so {"a b": "c&d"}
     * becomes "a+b=c%26d"; an empty map gives "", leaving the URL ending in "?".
     */
    private fun buildQuery(map: Map<String, String>): String = map.keys.map {
        URLEncoder.encode(it, "UTF-8") + "=" + URLEncoder.encode(map[it], "UTF-8")
    }.joinToString("&")

    /**
     * Sends the form-encoded body as a POST and returns the response lines joined without
     * newlines; any IOException goes to the caller.
     */
    private fun post(url: String, params: Map<String, String>, body: Map<String, String>): String {
        val reqUrl = URL(url + "?" + buildQuery(params))
        val encodedBody = buildQuery(body)
        lateinit var conn: HttpURLConnection
        val response = StringBuffer()
        conn = reqUrl.openConnection() as HttpURLConnection
        conn.doOutput = true
        conn.requestMethod = "POST"
        conn.setRequestProperty("X-WOVN-SDK-Ver", "1.1.3")
        conn.setRequestProperty("X-OS-Ver", Build.VERSION.RELEASE)
        conn.setRequestProperty("X-Device-Name", Build.MODEL)

        this.equalizerConfig.storePath?.let {
            conn.setRequestProperty("Authorization", it)
        }

        // Only HTTPS connections on KITKAT or older get this socket factory; every other
        // connection keeps the default.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT && conn is HttpsURLConnection) {
            conn.sslSocketFactory = TlsSocketFactory()
        }

        // The body must be written before the input stream is read, because reading the input
        // stream completes the request.
        val wr = OutputStreamWriter(conn.outputStream, Charsets.UTF_8)

        wr.write(encodedBody)
        wr.flush()

        BufferedReader(InputStreamReader(conn.inputStream, Charsets.UTF_8)).use {
            it.forEachLine { line ->
                response.append(line)
            }
        }
        return response.toString()
    }

    /**
     * Returns the response body with its lines joined, paired with the response ETag (null if the
     * header is absent).
     */
    private fun get(
        url: String,
        params: Map<String, String>,
        etag: String?
    ): Pair<String, String?> {
        val reqUrl = URL(url + "?" + buildQuery(params))
        lateinit var conn: HttpURLConnection

        val response = StringBuffer()
        conn = reqUrl.openConnection() as HttpURLConnection
        conn.requestMethod = "GET"
        conn.setRequestProperty("X-WOVN-SDK-Ver", "1.1.3")
        conn.setRequestProperty("X-OS-Ver", Build.VERSION.RELEASE)
        conn.setRequestProperty("X-Device-Name", Build.MODEL)

        // With an ETag from an earlier response, the server can answer 304, which is handled
        // below.
        if (etag != null) {
            conn.setRequestProperty("If-None-Match", etag)
        }

        this.equalizerConfig.storePath?.let {
            conn.setRequestProperty("Authorization", it)
        }

        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT && conn is HttpsURLConnection) {
            conn.sslSocketFactory = TlsSocketFactory()
        }

        // Reading responseCode sends the request; a 304 becomes a NOT_MODIFIED exception so
        // callers can tell an unchanged page from a failure.
        if (conn.responseCode == HttpURLConnection.HTTP_NOT_MODIFIED) {
            throw PageDataApiException(
                Exception("Not Modified"),
                PageDataApiException.FailureType.NOT_MODIFIED
            )
        }

        val newEtag = conn.getHeaderField("ETag")

        // HttpURLConnection throws IOException when reading the body of a status of 400 or higher,
        // which is why status classification happens in the catch block.
        try {
            BufferedReader(InputStreamReader(conn.inputStream, Charsets.UTF_8)).use { reader ->
                reader.forEachLine { line -> response.append(line) }
            }
        } catch (e: IOException) {
            // reading fails for error responses; classify them by status code
            when (conn.responseCode) {
                // A 406 is reported as an invalid parameter; every other read failure counts as a
                // network failure.
                HttpURLConnection.HTTP_NOT_ACCEPTABLE -> {
                    ErrorReport.warn(conn, ErrorType.INVALID, "invalid param for $url", params, e.message)
                    throw PageDataApiException(e, PageDataApiException.FailureType.INVALID_PARAM)
                }
                else -> {
                    ErrorReport.warn(conn, ErrorType.NETWORK, "network connection failed for $url", params, e.message)
                    throw PageDataApiException(e, PageDataApiException.FailureType.NETWORK)
                }
            }
        }

        return Pair(response.toString(), newEtag)
    }

    override suspend fun fetchPageData(screen: String, etag: String?): Pair<PageData, String?> {
        try {
            // Adds a "/" only when the base lacks one, so both "cdn" and "cdn/" produce
            // "cdn/js_data/…".
            val pathSep = if (equalizerConfig.cdnBaseUrl.endsWith("/")) "" else "/"
            val url = equalizerConfig.cdnBaseUrl + pathSep + "js_data/json/1/${equalizerConfig.token}/"

            val params = mapOf(
                "version" to "kotlin0",
                "app_type" to "Android",
                "screen" to screen
            )

            // Returns the ETag from this response so it can be passed back as etag on the next
            // call.
            val (json, newEtag) = get(url, params, etag)
            return Pair(
                io.selmelor.wovnkt.pagedata.PageDataParser().parse(io.selmelor.wovnkt.pagedata.PageDataJson(json)),
                newEtag
            )
        } catch (e: PageDataParser.PageDataParseException) {
            // Parser failures and malformed JSON are both reported with the screen name and
            // rethrown as PARSE_FAIL.
            ErrorReport.error(this, ErrorType.PARSE, "page_data_response_parse_fail", mapOf("screen" to screen), e.message)
            throw PageDataApiException(e, PageDataApiException.FailureType.PARSE_FAIL)
        } catch (e: JSONException) {
            ErrorReport.error(this, ErrorType.PARSE, "page_data_json_parse_fail", mapOf("screen" to screen), e.message)
            throw PageDataApiException(e, PageDataApiException.FailureType.PARSE_FAIL)
        } catch (e: PageDataApiException) {
            // pass-through other exceptions from `get`
            throw e
        } catch (e: Exception) {
            // Only exceptions that are not already PageDataApiException reach this point; they get
            // the default UNKNOWN type.
            ErrorReport.error(this, ErrorType.UNKNOWN, "unknown", mapOf("screen" to screen), e.message)
            throw PageDataApiException(e)
        }
    }

    override suspend fun reportValues(
        texts: Set<String>,
        images: Set<String>,
        screen: String
    ) {
        // Texts are tagged "/android" and images "/android/img" before being built into one
        // report.
        try {
            // text
            val items = mutableListOf<io.selmelor.wovnkt.pagedata.ReportItem>()
            items.addAll(texts.map { io.selmelor.wovnkt.pagedata.ReportItem(it, "/android", isFromHtml = false, isPlural = false, isHtml = false, includeDescendants = true) })
            items.addAll(images.map { io.selmelor.wovnkt.pagedata.ReportItem(it, "/android/img", isFromHtml = false, isPlural = false, isHtml = false, includeDescendants = true) })
            val builder = io.selmelor.wovnkt.pagedata.ReportBuilder(items)
            val report = builder.build()

            val pathSep = if (equalizerConfig.eeBaseUrl.endsWith("/")) "" else "/"

            val url = equalizerConfig.eeBaseUrl + pathSep + "report_values/${equalizerConfig.token}/"

            val params = mapOf(
                "app_type" to "Android",
                "screen" to screen
            )
            // The whole report goes in the form field "no_record_vals"; the response body is
            // ignored.
            post(url, params, mapOf("no_record_vals" to report))
        } catch (e: Exception) {
            // Every failure is swallowed here, so callers never learn whether the report was sent.
            Logger.error("Content for translation could not be transmitted to wovn: #${e.message}")
        }
    }

    override suspend fun fetchScreens(): ScreenList {
        try {
            val pathSep = if (equalizerConfig.cdnBaseUrl.endsWith("/")) "" else "/"
            val url = equalizerConfig.cdnBaseUrl + pathSep + "app/screens/${equalizerConfig.token}/"

            val params = mapOf(
                "app_type" to "Android"
            )

            val (body, etag) = get(url, params, null)
            return ScreenList(body)
        } catch (e: JSONException) {
            // Only JSONException is converted to PARSE_FAIL; other exceptions, including those
            // from get, reach the caller unchanged.
            throw PageDataApiException(e, PageDataApiException.FailureType.PARSE_FAIL)
        }
    }

    override suspend fun fetchProjectData(): ProjectData {
        try {
            val pathSep = if (equalizerConfig.cdnBaseUrl.endsWith("/")) "" else "/"
            val url = equalizerConfig.cdnBaseUrl + pathSep + "app/domain/options/${equalizerConfig.token}"

            val params = mapOf(
                "v" to "kotlin0"
            )

            val (body, etag) = get(url, params, null)
            return ProjectData(body)
        } catch (e: JSONException) {
            ErrorReport.error(this, ErrorType.PARSE, "project_data_parse_fail", mapOf(), e.message)
            throw PageDataApiException(e, PageDataApiException.FailureType.PARSE_FAIL)
        }
    }

    /**
     * Exceptions via [PageDataApi]
     */
    class PageDataApiException(
        e: Exception,
        val errorType: FailureType = FailureType.UNKNOWN
    ) : Exception(
        e
    ) {
        /**
         * NOT_MODIFIED marks a 304 from get rather than a failure; UNKNOWN is the default when no
         * type is given.
         */
        enum class FailureType {
            UNKNOWN,
            NETWORK,
            INVALID_PARAM,
            PARSE_FAIL,
            NOT_MODIFIED
        }
    }
}
