/*
 * Adds no fields; only the common result fields are read.
 */
package com.lv.imanara.core.maapi.result;

@SuppressWarnings({"WeakerAccess", "unused"})
public class MaBaasApiViewClickCommercialResult extends MaBaasApiBaseResult {
}
