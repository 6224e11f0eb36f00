/*
 * One log line: a time and a text, both final and set only by the constructor.
 */
package com.zallania.alv2core.data;

import java.util.Date;

/**
 * BLE通信ログ1行
 */
public class BleLog {
    private final Date date;
    private final String message;

    public BleLog(Date date, String message) {
        this.date = date;
        this.message = message;
    }
}
