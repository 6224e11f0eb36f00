package io.selmelor.wovnkt.pagedata

/**
 * WOVN API config
 *
 * Page data API config
 *
 * @property [token] Project token
 * @property [storePath] Store as path
 * @param [apiUrl] API server URL used instead of the environment hosts
 */
class WovnApiConfig(env: String, useHttp: Boolean, val token: String, val storePath: String?, apiUrl: String? = null) {
    val cdnBaseUrl: String
    val eeBaseUrl: String

    init {
        val environment = Environment.values().associateBy { it.env }
                .getOrElse(env, { Environment.PRODUCTION })
        val protocol = if (environment == Environment.DEVELOP || useHttp) "http" else "https"
        cdnBaseUrl = apiUrl ?: "$protocol://${environment.cdnHost}"
        eeBaseUrl = apiUrl ?: "$protocol://${environment.eeHost}"
    }
}
