/*
 * Fetches the multi-select member info through MaBaasApiUtil when the module setting enables it.
 * It turns the returned attribute properties into XML with the Simple XML Persister and stores
 * that text in MemberAttributeManager. The listener gets onSucceeded when fresh data was stored,
 * when the feature is off, or when the call fails but earlier data is stored. onFailed comes only
 * when a failure leaves no stored data. Calling start again drops the previous call's
 * subscription, so only the newest result reaches the listener.
 */
package com.lv.imanara.core.base.logic;

import android.text.TextUtils;

import com.lv.imanara.core.base.manager.MemberAttributeManager;
import com.lv.imanara.core.base.manager.ModuleSettingManager;
import com.lv.imanara.core.maapi.MaBaasApiUtil;
import com.lv.imanara.core.maapi.result.MaBaasApiMemberInfoMultiListResult;
import com.lv.imanara.core.module.data.multi.AppendAttributeProperties;

import java.io.ByteArrayOutputStream;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

import rx.Observer;
import rx.Subscription;

public class MemberInfoMultiListUpdater {

	public interface MemberInfoMultiListUpdateListener {
		void onSucceeded();

		void onFailed();
	}

	/**
	 * May be null; every callback checks it before use.
	 */
	private final MemberInfoMultiListUpdateListener mMemberInfoMultiFetchedListener;

	private final MAActivity mMAActivity;

	private Subscription mMemberInfoMultiApiSubscription;

	public MemberInfoMultiListUpdater(MAActivity activity, MemberInfoMultiListUpdateListener memberInfoMultiFetchedListener) {
		mMAActivity = activity;

		mMemberInfoMultiFetchedListener = memberInfoMultiFetchedListener;
	}

	public void start() {
		if (ModuleSettingManager.getInstance().getMemberInfoMult() != null
				&& ModuleSettingManager.getInstance().getMemberInfoMult().getUse()) {
			// Unsubscribing the earlier call keeps its late result from reaching the listener
			// after a newer start.
			if (mMemberInfoMultiApiSubscription != null) {
				mMemberInfoMultiApiSubscription.unsubscribe();
			}

			mMemberInfoMultiApiSubscription = MaBaasApiUtil.execMemberInfoMulti(
					mMAActivity.getWindowId(),
					mMAActivity.getUserAgent(),
					new Observer<MaBaasApiMemberInfoMultiListResult>() {
						@Override
						public void onError(Throwable e) {
							MaBaasApiUtil.checkApiFailure(null, mMAActivity, null);

							final MemberInfoMultiListUpdateListener listener = mMemberInfoMultiFetchedListener;
							// Stored XML from an earlier fetch turns an error into success, so
							// that data stays in use.
							if (TextUtils.isEmpty(MemberAttributeManager.getMultiSelectData())) {
								MaBaasApiUtil.checkApiFailure(null, mMAActivity, null);
								if (listener != null) {
									listener.onFailed();
								}
							} else {
								if (listener != null) {
									listener.onSucceeded();
								}
							}
						}

						@Override
						public void onCompleted() {
						}

						@Override
						public void onNext(MaBaasApiMemberInfoMultiListResult res) {
							// Only a non-null result whose stat is exactly "ok" is saved.
							if (res != null && "ok".equals(res.stat)) {
								MemberInfoMultiListUpdater.this.saveXml(res.appendAttributeProperties);
								final MemberInfoMultiListUpdateListener listener = mMemberInfoMultiFetchedListener;
								if (listener != null) {
									listener.onSucceeded();
								}
							} else {
								final MemberInfoMultiListUpdateListener listener = mMemberInfoMultiFetchedListener;
								if (TextUtils.isEmpty(MemberAttributeManager.getMultiSelectData())) {
									MaBaasApiUtil.checkApiFailure(res, mMAActivity, null);
									if (listener != null) {
										listener.onFailed();
									}
								} else {
									if (listener != null) {
										listener.onSucceeded();
									}
								}
							}
						}
					},
					e -> e
			);
		} else {
			// With the feature disabled or not configured, success is reported at once and no
			// request is made.
			final MemberInfoMultiListUpdateListener listener = mMemberInfoMultiFetchedListener;
			if (listener != null) {
				listener.onSucceeded();
			}
		}
	}

	public void cancel() {
		if (mMemberInfoMultiApiSubscription != null) {
			mMemberInfoMultiApiSubscription.unsubscribe();
		}
	}

	private void saveXml(AppendAttributeProperties apendAttributeProperties) {
		// A null property set leaves the stored XML untouched.
		if (apendAttributeProperties == null) {
			return;
		}
		String xmlData = getXmlText(apendAttributeProperties);
		MemberAttributeManager.setMultiSelectData(xmlData);
	}

	private String getXmlText(AppendAttributeProperties apendAttributeProperties) {
		String xmlText = null;
		try {
			Serializer serializer = new Persister();
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			serializer.write(apendAttributeProperties, outputStream);
			xmlText = outputStream.toString();
		} catch (Exception e) {
			// On any serialization error the stack trace is printed and null is returned, and
			// saveXml stores that null.
			e.printStackTrace();
		}
		return xmlText;
	}
}
