/*
 * Holds reporting settings; a null reportLotRatio keeps reporting always enabled in Reporter.
 */
package io.selmelor.wovnkt.report

data class ReportingConfig(val dynamicValues: Boolean, val reportLotRatio: Double?)
