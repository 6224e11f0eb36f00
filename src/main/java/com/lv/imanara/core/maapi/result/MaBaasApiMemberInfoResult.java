/*
 * Adds no fields, so only the common result fields are read.
 */
package com.lv.imanara.core.maapi.result;

@SuppressWarnings({"WeakerAccess", "unused"})
public class MaBaasApiMemberInfoResult extends MaBaasApiBaseResult {

}
