/*
 * Gives each PendingIntent source a fixed, distinct int id: 1000 for FCM and 1001 for HOME_WIDGET.
 */
package com.lv.imanara.core.module.data;

public enum PendingIntentId {
    FCM(1000),
    HOME_WIDGET(1001),
    ;

    private final int id;
    PendingIntentId(final int id) {
        this.id = id;
    }

    public int id() {
        return this.id;
    }
}
