/*
 * Defines request codes for onActivityResult and the callback that receives results together with
 * the activity.
 */
package com.lv.imanara.core.base.logic;

import android.content.Intent;

public interface MAOnActivityResultCallback {
	//■onActivityResult用のrequestCode
	int ACTIVITYRESULT_REQUESTCODE_READ_BARCODE_FOR_BROWSE_WEB = 10000;

	int ACTIVITYRESULT_REQUESTCODE_READ_QRCODE_FOR_BROWSE_WEB = 20000;

	int ACTIVITYRESULT_REQUESTCODE_READ_QRCODE_FOR_CHECK_IN = 30000;

	int ACTIVITYRESULT_REQUESTCODE_READ_RECEIPT_OCR = 40000;

	void onActivityResult(int requestCode, int resultCode, Intent data, MAActivity activity);
}
