/*
 * Immutable name and value pair for one request parameter; both fields are set once in the
 * constructor and only read afterwards.
 */
package com.lv.imanara.core.base.logic.network.api;

/**
 * リクエストパラメータ (名前と値).
 */
public class ApiRequestParameter {

    private final String name;

    private final String value;

    public ApiRequestParameter(final String name, final String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return this.name;
    }

    public String getValue() {
        return this.value;
    }
}
