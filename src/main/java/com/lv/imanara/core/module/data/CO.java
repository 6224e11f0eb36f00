/*
 * Bare holder of two public, untyped Object fields, classList and keywordMap.
 */
package com.lv.imanara.core.module.data;

/** @noinspection unused*/
public class CO {
    public Object classList;
    public Object keywordMap;
}
