package com.oblalio.core.utils;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.oblalio.core.permission.PermissionCallBack;
import com.oblalio.core.permission.PermissionFragment;

/**
 * Toasts, the progress dialog, input checks and permission requests for the SDK screens.
 */
public class UiUtil {

    private static final String PERMISSION_FRAGMENT_TAG = "oblalio_permission_fragment";

    /** The one progress dialog on screen, null when none is shown. */
    private static ProgressDialog sProgressDialog;

    private UiUtil() {
    }

    public static void showShortToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showShortToastOnUiThread(final Context context, final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void showLongToastOnUiThread(final Context context, final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Shows the login result text, which may carry coloured spans.
     */
    public static void showLoginToastOnUiThread(final Context context, final CharSequence msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Shows the progress dialog on the UI thread. A dialog already shown for the same activity is
     * kept, so there is at most one. The back key closes it.
     */
    public static void showProgressDialog(final Context context) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (sProgressDialog != null && sProgressDialog.isShowing()
                        && sProgressDialog.getOwnerActivity() == context) {
                    return;
                }
                dismissProgressDialog();
                sProgressDialog = new ProgressDialog(context);
                if (context instanceof Activity) {
                    sProgressDialog.setOwnerActivity((Activity) context);
                }
                sProgressDialog.setMessage("请稍候...");
                sProgressDialog.setCanceledOnTouchOutside(false);
                sProgressDialog.show();
            }
        });
    }

    /**
     * Dismisses the progress dialog, if one is shown. Dialog.dismiss may be called from any thread.
     */
    public static void hideProgressDialog(Activity activity) {
        dismissProgressDialog();
    }

    public static void hideProgressDialogOnUiThread(Context context) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgressDialog();
            }
        });
    }

    private static void dismissProgressDialog() {
        ProgressDialog dialog = sProgressDialog;
        sProgressDialog = null;
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                // the window of the dialog's activity is already gone
                e.printStackTrace();
            }
        }
    }

    public static int dp2px(Context context, float dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5f);
    }

    /**
     * Shows the password text when visible is true, masks it otherwise; the cursor stays at the end.
     */
    public static void setPasswordVisibility(boolean visible, EditText editText) {
        if (visible) {
            editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        editText.setSelection(editText.getText().length());
    }

    /**
     * @return false, after a toast, when the account or the password is empty; true otherwise
     */
    public static boolean validateInput(Context context, String account, String password) {
        if (account == null || account.isEmpty()) {
            showShortToast(context, "请输入账号");
            return false;
        }
        if (password == null || password.isEmpty()) {
            showShortToast(context, "请输入密码");
            return false;
        }
        return true;
    }

    /**
     * Common click hook of the SDK screens: records which view was clicked on which screen.
     */
    public static void onClick(Context context, View view) {
        LogUtil.d("onClick " + context.getClass().getSimpleName() + " view id=" + view.getId());
    }

    /**
     * Asks for the permissions not yet granted, with no callback.
     */
    public static void requestSelfPermission(Context context, String... permissions) {
        requestSelfPermission(context, 0, null, permissions);
    }

    /**
     * Asks for the permissions through a PermissionFragment added to the Activity. The callback runs
     * at once when all are granted, otherwise after the user has answered. A context that is not an
     * Activity cannot ask, so the callback then runs at once.
     */
    public static void requestSelfPermission(Context context, int requestCode, PermissionCallBack callBack,
                                             String... permissions) {
        if (!(context instanceof Activity)) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    LogUtil.w("requestSelfPermission needs an Activity, not asked: " + permission);
                }
            }
            if (callBack != null) {
                callBack.onCallBack();
            }
            return;
        }
        Activity activity = (Activity) context;
        FragmentManager fragmentManager = activity.getFragmentManager();
        PermissionFragment fragment = (PermissionFragment) fragmentManager.findFragmentByTag(PERMISSION_FRAGMENT_TAG);
        if (fragment == null) {
            fragment = new PermissionFragment();
            fragmentManager.beginTransaction().add(fragment, PERMISSION_FRAGMENT_TAG).commitAllowingStateLoss();
            // the fragment must be attached before it checks the permissions
            fragmentManager.executePendingTransactions();
        }
        fragment.startForPermissionResult(permissions, requestCode, callBack);
    }

    private static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
