package io.selmelor.wovnkt

/**
 * Three states named enalbed, disabled and notInitialized; no behavior is attached to them here.
 */
enum class FeatureStatus {
    enalbed,
    disabled,
    notInitialized
}
