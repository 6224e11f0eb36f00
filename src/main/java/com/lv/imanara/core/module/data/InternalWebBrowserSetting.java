/*
 * Immutable set of five browser options: a title, a window id and the flags upButtonEnable,
 * appendCID and appendImanaraID. The constructor is private, so instances come only from
 * Builder.create, which passes along whatever the builder holds at that moment.
 */
package com.lv.imanara.core.module.data;

import com.lv.imanara.core.base.util.LogUtil;

public class InternalWebBrowserSetting {
    private final String title;
    private final boolean upButtonEnable;
    private final boolean appendCID;
    private final boolean appendImanaraID;
    private final String windowID;

    /**
     * Logs every value except upButtonEnable at debug level through LogUtil before storing them.
     */
    private InternalWebBrowserSetting(final String title, final boolean upButtonEnable, final boolean appendCID, final boolean appendImanaraID, final String windowID) {
        LogUtil.d("InternalWebBrowserSetting title:" + title);
        LogUtil.d("InternalWebBrowserSetting appendCID:" + appendCID);
        LogUtil.d("InternalWebBrowserSetting appendImanaraID:" + appendImanaraID);
        LogUtil.d("InternalWebBrowserSetting windowID:" + windowID);
        this.title = title;
        this.upButtonEnable = upButtonEnable;
        this.appendCID = appendCID;
        this.appendImanaraID = appendImanaraID;
        this.windowID = windowID;

    }
    public String getTitle() {
        return title;
    }

    public boolean isUpButtonEnable() {
        return upButtonEnable;
    }

    public boolean isAppendCID() {
        return appendCID;
    }

    public boolean isAppendImanaraID() {
        return appendImanaraID;
    }

    public String getWindowID() {
        return windowID;
    }
    /**
     * Fields left unset keep Java defaults: null for title and windowID, false for each flag. Each
     * setter returns this so calls can be chained.
     */
    public static class Builder {
        private String title;
        private boolean upButtonEnable;
        private boolean appendCID;
        private boolean appendImanaraID;
        private String windowID;

        public Builder setTitle(final String title) {
            this.title = title;
        return this;
        }

        public Builder setUpButtonEnable(final boolean upButtonEnable) {
            this.upButtonEnable = upButtonEnable;
        return this;
        }

        public Builder setAppendCID(final boolean appendCID) {
            this.appendCID = appendCID;
        return this;
        }

        public Builder setAppendImanaraID(final boolean appendImanaraID) {
            this.appendImanaraID = appendImanaraID;
            return this;
        }

        public Builder setWindowID(final String windowID) {
            this.windowID = windowID;
            return this;
        }
        /**
         * Each call makes a new instance from the current values, so one builder can be reused,
         * and later setter calls do not affect instances already created.
         */
        public InternalWebBrowserSetting create() {
            return new InternalWebBrowserSetting(title,upButtonEnable,appendCID,appendImanaraID,windowID);
        }
    }
}
