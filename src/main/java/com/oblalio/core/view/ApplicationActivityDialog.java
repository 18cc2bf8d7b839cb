package com.oblalio.core.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The activity-event dialog opened from the float window's activity icon: the event page in a
 * WebView with a close button.
 */
public class ApplicationActivityDialog {

    /**
     * Shows the page at url. The context must be an Activity; call on the main thread.
     */
    public static void dialog(Context context, String url) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        FrameLayout root = new FrameLayout(context);
        final WebView webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Links open inside the dialog.
        webView.setWebViewClient(new WebViewClient());
        root.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        TextView closeView = new TextView(context);
        closeView.setText("关闭");
        closeView.setTextSize(14);
        closeView.setTextColor(Color.WHITE);
        closeView.setBackgroundColor(Color.parseColor("#99000000"));
        closeView.setPadding(24, 12, 24, 12);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        root.addView(closeView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));

        dialog.setContentView(root);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                webView.destroy();
            }
        });
        if (url != null) {
            webView.loadUrl(url);
        }
        dialog.show();
        // 85% of the screen width and 75% of its height.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        dialog.getWindow().setLayout((int) (dm.widthPixels * 0.85), (int) (dm.heightPixels * 0.75));
    }
}
