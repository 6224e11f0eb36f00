/*
 * Sends member attributes to the server through User when User reports them as due for
 * registration; the handler only logs when a message arrives.
 */
package com.lv.imanara.core.base.logic;

import android.os.Handler;
import android.os.Message;

import com.lv.imanara.core.base.util.LogUtil;
import com.lv.imanara.core.model.actor.User;

public class MemberAttributeSender {

    private final MAActivity mMAActivity;

    public MemberAttributeSender(MAActivity activity) {
        mMAActivity = activity;
    }

    public void start() {
        // The Handler is built without a Looper, so start must run on a thread that has one.
        final Handler memberAttrHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                LogUtil.e("member_attribute_reg");
                return true;
            }
        });
        if (User.getInstance().isMemberAttributeRegister()) {
            User.getInstance().updateServerMemberAttribute(mMAActivity, memberAttrHandler);
        }
    }
}
