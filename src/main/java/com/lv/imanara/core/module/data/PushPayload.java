/*
 * Immutable holder for four push strings (id, id type, message and command), set once in the
 * constructor and read as public final fields.
 */
package com.lv.imanara.core.module.data;

public class PushPayload {

    public final String pushId;
    public final String pushIdType;
    public final String message;
    public final String command;

    public PushPayload(final String pushId, final String pushIdType, final String message, final String command) {
        this.pushId = pushId;
        this.pushIdType = pushIdType;
        this.message = message;
        this.command = command;
    }
}
