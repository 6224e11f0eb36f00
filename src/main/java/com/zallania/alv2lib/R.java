package com.zallania.alv2lib;

public final class R {
    public static final class string {
        public static final int ble_notify_message = 2131820593;
        public static final int ble_notify_title = 2131820594;

        private string() {
        }
    }

    private R() {
    }
}
