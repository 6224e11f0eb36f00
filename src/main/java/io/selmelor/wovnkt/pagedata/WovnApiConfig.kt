package io.selmelor.wovnkt.pagedata

/**
 * WOVN API config
 *
 * Page data API config
 *
 * @property [token] Project token
 * @property [storePath] Store as path
 */
class WovnApiConfig(env: String, useHttp: Boolean, val token: String, val storePath: String?) {
    val cdnBaseUrl: String
    val eeBaseUrl: String

    init {
        val environment = Environment.values().associateBy { it.env }
                .getOrElse(env, { Environment.PRODUCTION })
        val protocol = if (environment == Environment.DEVELOP || useHttp) "http" else "https"
        cdnBaseUrl = "$protocol://${environment.cdnHost}"
        eeBaseUrl = "$protocol://${environment.eeHost}"
    }
}
