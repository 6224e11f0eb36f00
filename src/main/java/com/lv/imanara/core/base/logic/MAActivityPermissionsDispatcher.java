/*
 * Gates five activity features and one FCM setup step behind Android runtime permissions, using
 * helpers from the PermissionsDispatcher library. Each ...WithPermissionCheck method calls the
 * activity handler at once when every listed permission is held. Otherwise it stores a
 * GrantableRequest in a static pending field and asks the system under a request code. The
 * activity must pass its permission result to onRequestPermissionsResult, which picks a case by
 * that code, runs the pending request's grant() or the activity's denial handler, and then clears
 * the pending field. Pending requests hold the activity only through a WeakReference.
 */
package com.lv.imanara.core.base.logic;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

final class MAActivityPermissionsDispatcher {
    /**
     * Both location permissions are checked and requested together, so the location path counts as
     * granted only when every entry in this array is granted.
     */
    private static final String[] PERMISSION_ONNEEDSACCESSFINELOCATION = new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};
    /**
     * Request codes tie a request to its case in onRequestPermissionsResult. The request methods
     * and the nested proceed() methods pass the matching literal, not these constants, so changing
     * a code means changing the request method, proceed() and the case label together.
     */
    private static final int REQUEST_ONNEEDSACCESSFINELOCATION = 1;
    /**
     * Holds the one outstanding location request. A second call before the result arrives replaces
     * it, so only the latest callback is granted. Being static, it outlives any single activity
     * instance.
     */
    private static GrantableRequest PENDING_ONNEEDSACCESSFINELOCATION;
    private static final String[] PERMISSION_ONNEEDSCAMERA = new String[]{"android.permission.CAMERA"};
    private static final int REQUEST_ONNEEDSCAMERA = 2;
    private static GrantableRequest PENDING_ONNEEDSCAMERA;
    private static final String[] PERMISSION_ONNEEDSWRITEEXTERNALSTORAGE = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"};
    private static final int REQUEST_ONNEEDSWRITEEXTERNALSTORAGE = 5;
    private static GrantableRequest PENDING_ONNEEDSWRITEEXTERNALSTORAGE;
    private static final String[] PERMISSION_ONNEEDSPOSTNOTIFICATIONS = new String[]{"android.permission.POST_NOTIFICATIONS"};
    private static final int REQUEST_ONNEEDSPOSTNOTIFICATIONS = 3;
    private static GrantableRequest PENDING_ONNEEDSPOSTNOTIFICATIONS;
    private static final String[] PERMISSION_ONNEEDSRECORDAUDIO = new String[]{"android.permission.RECORD_AUDIO"};
    private static final int REQUEST_ONNEEDSRECORDAUDIO = 4;
    private static GrantableRequest PENDING_ONNEEDSRECORDAUDIO;
    /**
     * Same permission as PERMISSION_ONNEEDSPOSTNOTIFICATIONS but requested under code 0, so its
     * result goes to initFCMUtil instead of to a pending request. It has no pending field.
     */
    private static final String[] PERMISSION_INITFCMUTIL = new String[]{"android.permission.POST_NOTIFICATIONS"};
    private static final int REQUEST_INITFCMUTIL = 0;

    /**
     * Only static members are used; the private constructor stops instances.
     */
    private MAActivityPermissionsDispatcher() {
    }

    /**
     * If both location permissions are already held, the handler runs now with the callback.
     * Otherwise the callback is parked and delivered later from case 1 of
     * onRequestPermissionsResult.
     */
    static void onNeedsAccessFineLocationWithPermissionCheck(MAActivity activity, PermissionsCallback permissionsCallback) {
        if (PermissionUtils.hasSelfPermissions(activity, PERMISSION_ONNEEDSACCESSFINELOCATION)) {
            activity.onNeedsAccessFineLocation(permissionsCallback);
        } else {
            // The request is stored before requestPermissions so that it is in place when the
            // result comes back.
            PENDING_ONNEEDSACCESSFINELOCATION = new MAActivityOnNeedsAccessFineLocationPermissionRequest(activity, permissionsCallback);
            ActivityCompat.requestPermissions(activity, PERMISSION_ONNEEDSACCESSFINELOCATION, 1);
        }

    }

    static void onNeedsRecordAudioWithPermissionCheck(MAActivity activity, PermissionsCallback permissionsCallback) {
        if (PermissionUtils.hasSelfPermissions(activity, PERMISSION_ONNEEDSRECORDAUDIO)) {
            activity.onNeedsRecordAudio(permissionsCallback);
        } else {
            PENDING_ONNEEDSRECORDAUDIO = new MAActivityOnNeedsRecordAudioPermissionRequest(activity, permissionsCallback);
            ActivityCompat.requestPermissions(activity, PERMISSION_ONNEEDSRECORDAUDIO, 4);
        }

    }

    static void onNeedsCameraWithPermissionCheck(MAActivity activity, PermissionsCallback permissionsCallback) {
        if (PermissionUtils.hasSelfPermissions(activity, PERMISSION_ONNEEDSCAMERA)) {
            activity.onNeedsCamera(permissionsCallback);
        } else {
            PENDING_ONNEEDSCAMERA = new MAActivityOnNeedsCameraPermissionRequest(activity, permissionsCallback);
            ActivityCompat.requestPermissions(activity, PERMISSION_ONNEEDSCAMERA, 2);
        }

    }

    static void onNeedsWriteExternalStorageWithPermissionCheck(MAActivity activity, PermissionsCallback permissionsCallback) {
        if (PermissionUtils.hasSelfPermissions(activity, PERMISSION_ONNEEDSWRITEEXTERNALSTORAGE)) {
            activity.onNeedsWriteExternalStorage(permissionsCallback);
        } else {
            PENDING_ONNEEDSWRITEEXTERNALSTORAGE = new MAActivityOnNeedsWriteExternalStoragePermissionRequest(activity, permissionsCallback);
            ActivityCompat.requestPermissions(activity, PERMISSION_ONNEEDSWRITEEXTERNALSTORAGE, 5);
        }

    }

    static void onNeedsPostNotificationsWithPermissionCheck(MAActivity activity, PermissionsCallback permissionsCallback) {
        if (PermissionUtils.hasSelfPermissions(activity, PERMISSION_ONNEEDSPOSTNOTIFICATIONS)) {
            activity.onNeedsPostNotifications(permissionsCallback);
        } else {
            PENDING_ONNEEDSPOSTNOTIFICATIONS = new MAActivityOnNeedsPostNotificationsPermissionRequest(activity, permissionsCallback);
            ActivityCompat.requestPermissions(activity, PERMISSION_ONNEEDSPOSTNOTIFICATIONS, 3);
        }

    }

    /**
     * Unlike the other checks, nothing is stored when asking. On a grant, case 0 calls initFCMUtil
     * on whichever activity is passed to the result method.
     */
    static void initFCMUtilWithPermissionCheck(MAActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, PERMISSION_INITFCMUTIL)) {
            activity.initFCMUtil();
        } else {
            ActivityCompat.requestPermissions(activity, PERMISSION_INITFCMUTIL, 0);
        }

    }

    /**
     * The activity must call this with the code and grant results it received. A code with no case
     * falls through the switch and does nothing.
     */
    static void onRequestPermissionsResult(MAActivity activity, int requestCode, int[] grantResults) {
        switch(requestCode) {
            case 0:
                // verifyPermissions requires every result to be granted. A denial here and a
                // denial in case 3 both go to onDeniedPostNotifications, so that handler cannot
                // tell which request was refused.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    activity.initFCMUtil();
                } else {
                    activity.onDeniedPostNotifications();
                }
                break;
            case 1:
                // Example: the user allows only coarse location, giving results [denied, granted].
                // Verification fails, and onDeniedAccessFineLocation runs even though one
                // permission was granted.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    // The null check covers a result that arrives when no request is stored, for
                    // example after the slot was already cleared.
                    if (PENDING_ONNEEDSACCESSFINELOCATION != null) {
                        PENDING_ONNEEDSACCESSFINELOCATION.grant();
                    }
                } else {
                    activity.onDeniedAccessFineLocation();
                }

                // Cleared after both outcomes, so a later result with code 1 cannot reuse this
                // callback.
                PENDING_ONNEEDSACCESSFINELOCATION = null;
                break;
            case 2:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    if (PENDING_ONNEEDSCAMERA != null) {
                        PENDING_ONNEEDSCAMERA.grant();
                    }
                } else {
                    activity.onDeniedCamera();
                }

                PENDING_ONNEEDSCAMERA = null;
                break;
            case 3:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    if (PENDING_ONNEEDSPOSTNOTIFICATIONS != null) {
                        PENDING_ONNEEDSPOSTNOTIFICATIONS.grant();
                    }
                } else {
                    activity.onDeniedPostNotifications();
                }

                PENDING_ONNEEDSPOSTNOTIFICATIONS = null;
                break;
            case 4:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    if (PENDING_ONNEEDSRECORDAUDIO != null) {
                        PENDING_ONNEEDSRECORDAUDIO.grant();
                    }
                } else {
                    activity.onDeniedRecordAudio();
                }

                PENDING_ONNEEDSRECORDAUDIO = null;
                break;
            case 5:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    if (PENDING_ONNEEDSWRITEEXTERNALSTORAGE != null) {
                        PENDING_ONNEEDSWRITEEXTERNALSTORAGE.grant();
                    }
                } else {
                    activity.onDeniedWriteExternalStorage();
                }

                PENDING_ONNEEDSWRITEEXTERNALSTORAGE = null;
        }

    }

    /**
     * On grant() it runs the activity's write handler with the saved callback. On cancel() it runs
     * the denial handler, and on proceed() it asks again under code 5. Each does nothing if the
     * activity has been collected.
     */
    private static final class MAActivityOnNeedsWriteExternalStoragePermissionRequest implements GrantableRequest {
        private final PermissionsCallback permissionsCallback;
        /**
         * Weak, so the static pending slot does not keep a destroyed activity alive. The callback
         * is held strongly.
         */
        private final WeakReference<MAActivity> weakTarget;

        private MAActivityOnNeedsWriteExternalStoragePermissionRequest(MAActivity activity, PermissionsCallback permissionsCallback) {
            this.weakTarget = new WeakReference<>(activity);
            this.permissionsCallback = permissionsCallback;
        }

        public void proceed() {
            MAActivity activity = this.weakTarget.get();
            if (activity != null) {
                ActivityCompat.requestPermissions(activity, MAActivityPermissionsDispatcher.PERMISSION_ONNEEDSWRITEEXTERNALSTORAGE, 5);
            }
        }

        public void cancel() {
            MAActivity activity = this.weakTarget.get();
            if (activity != null) {
                activity.onDeniedWriteExternalStorage();
            }
        }

        public void grant() {
            MAActivity activity = this.weakTarget.get();
            if (activity != null) {
                activity.onNeedsWriteExternalStorage(this.permissionsCallback);
            }
        }
    }

    /**
     * Same shape as the storage request, for record audio under code 4.
     */
    private static final class MAActivityOnNeedsRecordAudioPermissionRequest implements GrantableRequest {
        private final PermissionsCallback permissionsCallback;
        private final WeakReference<MAActivity> weakTarget;

        private MAActivityOnNeedsRecordAudioPermissionRequest(MAActivity activity, PermissionsCallback permissionsCallback) {
            this.weakTarget = new WeakReference<>(activity);
            this.permissionsCallback = permissionsCallback;
        }

        public void proceed() {
            MAActivity activity = this.weakTarget.get();
            if (activity != null) {
                ActivityCompat.requestPermissions(activity, MAActivityPermissionsDispatcher.PERMISSION_ONNEEDSRECORDAUDIO, 4);
            }
        }

        public void cancel() {
            MAActivity activity = this.weakTarget.get();
            if (activity != null) {
                activity.onDeniedRecordAudio();
            }
        }

        public void grant() {
            MAActivity activity = this.weakTarget.get();
            if (activity != null) {
                activity.onNeedsRecordAudio(this.permissionsCallback);
            }
        }
    }

    /**
     * Same shape, for post notifications under code 3. This is separate from the code 0 FCM
     * request.
     */
    private static final class MAActivityOnNeedsPostNotificationsPermissionRequest implements GrantableRequest {
        private final PermissionsCallback permissionsCallback;
        private final WeakReference<MAActivity> weakTarget;

        private MAActivityOnNeedsPostNotificationsPermissionRequest(MAActivity activity, PermissionsCallback permissionsCallback) {
            this.weakTarget = new WeakReference<>(activity);
            this.permissionsCallback = permissionsCallback;
        }

        public void proceed() {
            MAActivity activity = this.weakTarget.get();
            if (activity != null) {
                ActivityCompat.requestPermissions(activity, MAActivityPermissionsDispatcher.PERMISSION_ONNEEDSPOSTNOTIFICATIONS, 3);
            }
        }

        public void cancel() {
            MAActivity activity = this.weakTarget.get();
            if (activity != null) {
                activity.onDeniedPostNotifications();
            }
        }

        public void grant() {
            MAActivity activity = this.weakTarget.get();
            if (activity != null) {
                activity.onNeedsPostNotifications(this.permissionsCallback);
            }
        }
    }

    /**
     * Same shape, for the camera under code 2.
     */
    private static final class MAActivityOnNeedsCameraPermissionRequest implements GrantableRequest {
        private final PermissionsCallback permissionsCallback;
        private final WeakReference<MAActivity> weakTarget;

        private MAActivityOnNeedsCameraPermissionRequest(MAActivity activity, PermissionsCallback permissionsCallback) {
            this.weakTarget = new WeakReference<>(activity);
            this.permissionsCallback = permissionsCallback;
        }

        public void proceed() {
            MAActivity activity = this.weakTarget.get();
            if (activity != null) {
                ActivityCompat.requestPermissions(activity, MAActivityPermissionsDispatcher.PERMISSION_ONNEEDSCAMERA, 2);
            }
        }

        public void cancel() {
            MAActivity activity = this.weakTarget.get();
            if (activity != null) {
                activity.onDeniedCamera();
            }
        }

        public void grant() {
            MAActivity activity = this.weakTarget.get();
            if (activity != null) {
                activity.onNeedsCamera(this.permissionsCallback);
            }
        }
    }

    /**
     * Same shape, for the two location permissions under code 1.
     */
    private static final class MAActivityOnNeedsAccessFineLocationPermissionRequest implements GrantableRequest {
        private final PermissionsCallback permissionsCallback;
        private final WeakReference<MAActivity> weakTarget;

        private MAActivityOnNeedsAccessFineLocationPermissionRequest(MAActivity activity, PermissionsCallback permissionsCallback) {
            this.weakTarget = new WeakReference<>(activity);
            this.permissionsCallback = permissionsCallback;
        }

        public void proceed() {
            MAActivity activity = this.weakTarget.get();
            if (activity != null) {
                ActivityCompat.requestPermissions(activity, MAActivityPermissionsDispatcher.PERMISSION_ONNEEDSACCESSFINELOCATION, 1);
            }
        }

        public void cancel() {
            MAActivity activity = this.weakTarget.get();
            if (activity != null) {
                activity.onDeniedAccessFineLocation();
            }
        }

        /**
         * Called from case 1 after verification. It runs the location handler with the callback
         * saved when the request was made.
         */
        public void grant() {
            MAActivity activity = this.weakTarget.get();
            if (activity != null) {
                activity.onNeedsAccessFineLocation(this.permissionsCallback);
            }
        }
    }
}
