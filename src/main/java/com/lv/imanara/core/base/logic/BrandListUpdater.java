/*
 * Reloads the brand master into User from the brand-list API when the "attribute_brand" member
 * attribute is in use. On every path update() ends by calling onUpdateFinished: after a response
 * of any status, after an error, or at once when the attribute is not in use. Callers can
 * therefore treat that callback as the single end point of the update.
 */
package com.lv.imanara.core.base.logic;

import com.lv.imanara.core.base.manager.MemberAttributeManager;
import com.lv.imanara.core.maapi.MaBaasApiUtil;
import com.lv.imanara.core.maapi.result.MaBaasApiBrandListResult;
import com.lv.imanara.core.model.actor.User;

import rx.Observer;
import rx.Subscription;

public class BrandListUpdater {
    private final MAActivity mActivityContext;
    private BrandListUpdateListener mBrandListUpdateListener;
    private Subscription mBrandListApiSubscription;
    public interface BrandListUpdateListener {
        void onUpdateFinished();
    }

    public BrandListUpdater(MAActivity activityContext) {
        mActivityContext = activityContext;
    }

    public void setBrandListUpdateListener(BrandListUpdateListener listener) {
        mBrandListUpdateListener = listener;
    }

    public void update() {
        // When the attribute is not in use, no request is made and the listener is notified
        // immediately.
        if (MemberAttributeManager.getProperty("attribute_brand").isUse()) {
            // Cancels a request that is still pending so that only the latest response stores the
            // brand master.
            if (mBrandListApiSubscription != null) {
                stop();
            }
            mBrandListApiSubscription = MaBaasApiUtil
                    .execBrandListApi(mActivityContext.getWindowId(), mActivityContext.getUserAgent(),
                            new Observer<MaBaasApiBrandListResult>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            // An error also finishes the update, so waiting callers are not left
                            // hanging.
                            if (mBrandListUpdateListener != null) {
                                mBrandListUpdateListener.onUpdateFinished();
                            }
                        }

                        @Override
                        public void onNext(MaBaasApiBrandListResult result) {
                            // The brand master is replaced only on a non-null "ok" result, and the
                            // listener below is notified whether or not it was replaced.
                            if ((result != null) && ("ok".equals(result.stat))) {
                                User.getInstance().setBrandMaster(
                                        mActivityContext, result.brandList);
                            }
                            if (mBrandListUpdateListener != null) {
                                mBrandListUpdateListener.onUpdateFinished();
                            }
                        }
                    }, throwable -> throwable);
        } else {
            if (mBrandListUpdateListener != null) {
                mBrandListUpdateListener.onUpdateFinished();
            }
        }
    }

    private void stop() {
        if (mBrandListApiSubscription != null) {
            mBrandListApiSubscription.unsubscribe();
        }
    }
}
