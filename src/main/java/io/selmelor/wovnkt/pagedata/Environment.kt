package io.selmelor.wovnkt.pagedata

/**
 * Environment
 *
 * API server environment enumerator
 *
 * @property [env] Server environment
 * @property [cdnHost] CDN host server
 * @property [eeHost] EE host server
 */
enum class Environment(val env: String, val cdnHost: String, val eeHost: String) {
    PRODUCTION("prod", "app-api.translation.example", "ee.translation.example"),
    STAGING1("stg1", "staging.translation.example", "staging.translation.example"),
    STAGING2("stg2", "staging2.translation.example", "staging2.translation.example"),
    STAGING3("stg3", "staging3.translation.example", "staging3.translation.example"),
    STAGING4("stg4", "staging4.translation.example", "staging4.translation.example"),
    STAGING5("stg5", "staging5.translation.example", "staging5.translation.example"),
    STAGING6("stg6", "staging6.translation.example", "staging6.translation.example"),
    DEVELOP("dev", "10.0.2.2:3000", "10.0.2.2:3000")
}
