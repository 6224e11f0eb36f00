/*
 * Initializes the library from the provider's onCreate by reading an asset properties file and
 * starting the data load. onCreate calls initializeFromProperties, which loads wovn.properties,
 * requires a token, fills defaults for env and useHTTP, builds the API config and page data API,
 * then sets up error reporting and loads data. An unreadable file or missing token is logged and
 * caught in onCreate. The query and change methods store nothing and return 0 or null.
 */
package io.selmelor.wovnkt

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import io.selmelor.wovnkt.pagedata.Environment
import io.selmelor.wovnkt.pagedata.PageDataApi
import io.selmelor.wovnkt.pagedata.WovnApiConfig
import java.io.IOException
import java.util.Properties

/**
 * Provider is used for library initialization in `onCreate` of lifecycle.
 */
class WovnInitProvider : ContentProvider() {
    /**
     * An exception for WovnInitProvider.
     */
    class WovnInitException(message: String) : Exception(message)

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?) =
        0

    override fun getType(uri: Uri): String? =
        null

    override fun insert(uri: Uri, values: ContentValues?): Uri? =
        null

    override fun onCreate(): Boolean {
        try {
            initializeFromProperties()
        } catch (e: WovnInitException) {
            Logger.error("WOVN initialization failed. It would not work")
        }
        // Returns false whether or not initialization succeeded.
        return false
    }

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor? =
        null

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String>?
    ) =
        0

    /**
     * Initialize [Wovn] with configuration file
     */
    private fun initializeFromProperties() {
        val context = context
        // A missing context logs and returns without throwing, so the failure message in onCreate
        // is not logged.
        if (context == null) {
            Logger.error("Cannot get context")
            return
        }
        val properties = Properties()
        try {
            context.assets.open("wovn.properties").use { inputStream ->
                properties.load(inputStream)
            }
        } catch (e: IOException) {
            Logger.error("Cannot read wovn.properties")
            throw WovnInitException("Cannot read wovn.properties")
        }
        val token = properties.getProperty("token")
            ?: run {
                Logger.error("wovn.properties doesn't have `token` key")
                throw WovnInitException("wovn.properties doesn't have `token` key")
            }
        // Falls back to the production environment when no env key is present.
        val env = properties.getProperty("env") ?: Environment.PRODUCTION.env
        // Only "true" in any letter case turns HTTP on; "yes" or a missing key gives false.
        val useHttp = properties.getProperty("useHTTP")?.toBoolean() ?: false
        val auth = properties.getProperty("auth")
        // auth and apiUrl stay null when their keys are absent.
        val wovnApiConfig = WovnApiConfig(env, useHttp, token, auth, properties.getProperty("apiUrl"))
        val pageDataApi = PageDataApi(wovnApiConfig)
        val screen = properties.getProperty("screen")

        // Setup error report and load the data
        ErrorReport.setup(token, env)
        Wovn.loadData(context, pageDataApi, screen)
    }
}
