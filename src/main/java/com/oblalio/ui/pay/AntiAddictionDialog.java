package com.oblalio.ui.pay;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.oblalio.core.res.UIManager;

/**
 * The anti-addiction notice shown instead of the pay screen when the server refuses the payment
 * (LogicAction.pay). The context must be an Activity.
 */
public class AntiAddictionDialog {

    public AntiAddictionDialog() {
    }

    /**
     * Called from an HTTP callback thread, so the dialog is built on the main thread.
     */
    public void showDialog(final Context context) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(UIManager.getString(context, "zw_res4_anti_addiction_title"));
                builder.setMessage(UIManager.getString(context, "zw_res4_anti_addiction_msg"));
                builder.setCancelable(false);
                builder.setPositiveButton(UIManager.getString(context, "zw_res4_close"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }
        });
    }
}
