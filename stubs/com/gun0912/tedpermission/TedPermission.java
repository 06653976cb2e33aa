// Stand-in for TedPermission's builder (not served here): check() answers from the platform's
// permission state without asking; on a denial it shows the denied message and reports the denied
// permissions.
package com.gun0912.tedpermission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;

public class TedPermission {
    private final Context context;
    private PermissionListener listener;
    private int deniedMessageId;
    private String[] permissions = new String[0];

    public TedPermission(Context context) {
        this.context = context;
    }

    /**
     * The flag is ignored in this stub, unlike TedPermission, which then offers a button to the
     * app's settings.
     */
    public TedPermission setGotoSettingButton(boolean show) {
        return this;
    }

    public TedPermission setPermissionListener(PermissionListener listener) {
        this.listener = listener;
        return this;
    }

    public TedPermission setDeniedMessage(int stringId) {
        deniedMessageId = stringId;
        return this;
    }

    public TedPermission setPermissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    /**
     * This stub never asks; TedPermission shows the system request for permissions not yet
     * granted.
     */
    public void check() {
        ArrayList<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            listener.onPermissionGranted();
            return;
        }
        if (deniedMessageId != 0) {
            Toast.makeText(context, deniedMessageId, Toast.LENGTH_LONG).show();
        }
        listener.onPermissionDenied(denied);
    }
}
