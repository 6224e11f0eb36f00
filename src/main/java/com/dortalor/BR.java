/*
 * Bindable property ids; DataBinderMapperImpl maps these back to names.
 */
package com.dortalor;

public class BR {
    public static final int _all = 0;
    public static final int shopData = 1;
}
