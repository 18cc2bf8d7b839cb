/*
 * Headless fragment that checks a set of permissions and, when any are missing, asks the system
 * for them. It calls one PermissionCallBack either at once when all are already granted, or when
 * the system delivers the request result. startForPermissionResult stores the array and callback
 * in fields that checkPermission and onRequestPermissionsResult read later, so it has to run
 * first. When the device or the app's target SDK is below Android 6.0, grant state is not queried;
 * access is tested by writing a small file to external storage and reading the device id.
 */
package com.oblalio.core.permission;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;

import com.oblalio.core.common.bean.SdkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PermissionFragment extends Fragment {

    private PermissionCallBack callBack;
    private String[] permissions;

    public PermissionFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retained so that callBack and permissions survive an activity recreation while the
        // system dialog is open; a recreated fragment would start with both fields null and the
        // result would call nothing.
        setRetainInstance(true);
    }

    /**
     * The callback runs synchronously when everything is already granted; otherwise the request
     * goes to the system and the callback fires from onRequestPermissionsResult. In both paths the
     * caller is not told which permissions were granted.
     */
    public void startForPermissionResult(String[] permissions, int requestCode, PermissionCallBack callBack) {
        this.permissions = permissions;
        this.callBack = callBack;
        if (checkPermission()) {
            if (this.callBack != null) {
                this.callBack.onCallBack();
            }
        } else {
            requestPermission(requestCode);
        }
    }

    public boolean checkPermission() {
        // no permissions to check, treat as granted
        if (this.permissions == null || this.permissions.length == 0) {
            return true;
        }
        Activity activity = getActivity();
        // Runtime grants apply only from API 23 when the app also targets 23 or higher; below
        // either bound, access is tested by use instead of by checkSelfPermission.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || activity.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.M) {
            // without runtime permissions, probe access by actually using storage and the phone state
            try {
                String file = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
                        + ".oblalio" + File.separator + SdkInfo.getInstance().getPackageName();
                // 创建目录
                File filePath = new File(file);
                if (!filePath.exists()) {
                    filePath.mkdirs();
                }
                // 创建文件
                String fileName = file + "/text.txt";
                File fileTxt = new File(fileName);
                if (!fileTxt.exists()) {
                    fileTxt.createNewFile();
                }
                FileOutputStream fileOutputStream = new FileOutputStream(fileTxt);
                String messageText = new String("hello");
                //  写入数据，进行存储
                try {
                    fileOutputStream.write(messageText.getBytes("UTF-8"));
                } finally {
                    fileOutputStream.close();
                }
                // getDeviceId is called only up to API 28 and its return value is discarded; the
                // call exists only to use phone-state access.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                    TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
                    tm.getDeviceId();
                }
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        } else {
            //loop all permission to get permission result;
            for (String permission : this.permissions) {
                // Returns on the first permission not granted, so a single denial makes the whole
                // set count as missing.
                int result = ContextCompat.checkSelfPermission(getActivity(), permission);
                if (result != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    private void requestPermission(int requestCode) {
        requestPermissions(this.permissions, requestCode);
    }

    /**
     * grantResults is never inspected; the callback only signals that the dialog finished, so a
     * caller that needs the outcome has to call checkPermission again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (callBack != null) {
            callBack.onCallBack();
        }
    }

}
