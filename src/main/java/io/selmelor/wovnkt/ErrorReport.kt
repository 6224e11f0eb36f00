/*
 * Sends error reports as a JSON body in an HTTPS POST to a fixed reporting endpoint. Callers first
 * call setup with a token and an environment name. After that, warn, error and fatal add the
 * caller's class name and a severity, then hand off to sendReport. A report goes out only when a
 * token is set and the environment equals Environment.PRODUCTION's env, so before setup or outside
 * production nothing is sent. Any exception raised while sending is caught and only logged, so
 * reporting never throws to the caller.
 */
package io.selmelor.wovnkt

import android.os.Build

import io.selmelor.wovnkt.pagedata.Environment
import io.selmelor.wovnkt.pagedata.TlsSocketFactory

import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

import javax.net.ssl.HttpsURLConnection

object ErrorReport {
    var token: String? = null
    var env: String? = null

    /**
     * Values are URL-encoded, not JSON-escaped, so "a b" is written as a+b and a double quote as
     * %22; keys go in unchanged.
     */
    private fun toJsonPair(key: String, value: String): String {
        return "\"${key}\":\"${URLEncoder.encode(value, "UTF-8")}\""
    }

    private fun sendReport(level: ErrorLevel, className: String, type: ErrorType, reason: String, param: Map<String, String>, msg: String?) {
        try {
            // Checked on every call, so reports start flowing only after setup has stored a token
            // and the production environment name.
            if (token == null || env != Environment.PRODUCTION.env) {
                return
            }
            val urlString = "https://report.wovn.app"
            val url = URL(urlString)
            var params = mutableListOf(
                toJsonPair("token", token.toString()),
                toJsonPair("OS-Type", "Android"),
                toJsonPair("WOVN-SDK-Ver", "1.1.3"),
                toJsonPair("OS-Ver", Build.VERSION.RELEASE.toString()),
                toJsonPair("Device-Name", Build.MODEL.toString()),
                toJsonPair("Class-Name", className),
                toJsonPair("Alert-Level", level.toString()),
                toJsonPair("type", type.toString()),
                toJsonPair("reason", reason),
                toJsonPair("param", param.toString()),
                toJsonPair("message", msg ?: "")
            )

            // seconds since epoch
            val timestamp = System.currentTimeMillis().toString()
            // Dropping the last three digits turns milliseconds into whole seconds, e.g. 12345678
            // becomes 12345.
            params.add(
                toJsonPair(
                    "timestamp", timestamp.substring(0, timestamp.length - 3)
                )
            );
            val jsonString = "{${params.joinToString(", ")}}"

            val connection = url.openConnection() as HttpURLConnection
            connection.doOutput = true
            connection.requestMethod = "POST"
            connection.setRequestProperty("User-Agent", "Wovn.app/1.1.3")
            // Only on SDK 19 or lower, and only for HTTPS connections, is the socket factory
            // replaced.
            if (Build.VERSION.SDK_INT <= 19 && connection is HttpsURLConnection) {
                connection.sslSocketFactory = TlsSocketFactory()
            }

            val writer = OutputStreamWriter(connection.outputStream, Charsets.UTF_8)
            writer.write(jsonString)
            writer.flush()
            // Opening the response stream makes the request complete; an HTTP error status throws
            // an IOException here, which lands in the catch below.
            connection.inputStream.bufferedReader().use { it.close() }
        } catch(e: Exception) {
            Logger.error("failed to report exception")
        }
    }

    fun error(obj: Any, type: ErrorType, reason: String, param: Map<String, String>, msg: String?) {
        sendReport(
            ErrorLevel.ERROR,
            obj::class.java.name,
            type,
            reason,
            param,
            msg
        )
    }

    fun fatal(obj: Any, type: ErrorType, reason: String, param: Map<String, String>, msg: String?) {
        sendReport(
            ErrorLevel.FATAL,
            obj::class.java.name,
            type,
            reason,
            param,
            msg
        )
    }

    /**
     * Replaces both values, so a later call switches the token or environment for all later
     * reports.
     */
    fun setup(token: String, env: String){
        this.token = token
        this.env = env
    }

    fun warn(obj: Any, type: ErrorType, reason: String, param: Map<String, String>, msg: String?) {
        sendReport(
            ErrorLevel.WARNING,
            obj::class.java.name,
            type,
            reason,
            param,
            msg
        )
    }
}
