/*
 * Wraps runtime permission checks and requests through the support library, and places the
 * customer service phone call.
 */
package com.bratarel.loginlib.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.bratarel.loginlib.R;

public class PermissionUtil {

    /**
     * Request codes that let onRequestPermissionsResult tell which permission a result belongs to.
     */
    public static final int PERMISSION_REQUEST_CODE_CALL_PHONE = 1;
    public static final int PERMISSION_REQUEST_CODE_CAMERA = 2;
    public static final int PERMISSION_REQUEST_CODE_LOCATION = 3;

    public static void requestPermission(Activity activity, String permission, int requestCode) {
        // Does nothing when the permission is already granted.
        if (shouldCheckSelfPermission(activity, permission)) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                // The rationale case is only logged; no explanation is shown before the system
                // prompt.
                DebugLog.d("shouldShowRequestPermissionRationale: " + permission);
            }
            ActivityCompat.requestPermissions(activity, new String[] {permission}, requestCode);
        }
    }

    public static boolean shouldCheckSelfPermission(Activity activity, String permission) {
        int checkSelfPermission = ContextCompat.checkSelfPermission(activity, permission);
        // True means the permission is denied and must be requested before use.
        return checkSelfPermission == PackageManager.PERMISSION_DENIED;
    }

    public static void makeCustomerServiceCall(Context context) {
        // ACTION_CALL dials straight away and needs CALL_PHONE to be granted; without it,
        // startActivity throws SecurityException.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + context.getString(R.string.llloginsdk_phone_number)));
        context.startActivity(intent);
    }
}
