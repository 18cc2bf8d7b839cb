/*
 * Shows a web page in a panel laid over the host Activity's window, run as a bound Service and
 * toggled through its Binder. mContext must hold that Activity before the service is created,
 * because setup casts it to Activity to reach the window, the layout listener and the file
 * chooser. onCreate builds the frame, WebView, top strip and close icon, then adds the frame to
 * the WindowManager hidden. hideOrShow then alternates between removing the frame and re-adding
 * it, loading the page according to the load and login flags. A global layout listener shrinks the
 * panel by the soft keyboard's height in landscape.
 */
package com.oblalio.core.usercenter.widget;

import android.app.Activity;
import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.oblalio.core.action.UiAction;
import com.oblalio.core.manager.SdkServiceInfoManager;
import com.oblalio.core.res.UIManager;
import com.oblalio.core.utils.LogUtil;

public class ServerFloatView extends Service {

    /**
     * BEFORE makes hideOrShow open the login UI each time the panel is hidden; AFTER, the default,
     * adds nothing.
     */
    public enum ACTION {
        BEFORE, AFTER
    }

    /**
     * Static and shared by all instances; it gets View.GONE or View.VISIBLE on every toggle.
     */
    public static ServerFloatViewCloseListener listener;
    public static ACTION action = ACTION.AFTER;

    /**
     * Must be an Activity. A non-Activity context throws ClassCastException in setup, which
     * onCreate catches, leaving the views unbuilt.
     */
    public static Context mContext;
    private WindowManager windowManager = null;
    private WindowManager.LayoutParams params;
    private WebView webView = null;

    private FrameLayout frameLayout = null;


    /**
     * onBind returns this, so the bound client can toggle the panel or report login without other
     * access to the service.
     */
    public class ServerFloatViewBinder extends Binder {
        public ServerFloatView getServer() {
            return ServerFloatView.this;
        }

        public void showOrHide() {
            ServerFloatView.this.hideOrShow();
        }

        public void setLoginStatus() {
            ServerFloatView.this.setGameLoginStatus();
        }
    }

    /**
     * Request code for the image chooser; the host Activity receives the picked image under this
     * code.
     */
    public static int IMG_PICK = 12;

    /**
     * Panel height the layout listener last saw; the keyboard height is measured against it.
     */
    private int mWindowHeight = 0;
    private ImageView closeImageView = null;
    private LinearLayout linearLayout = null;
    /**
     * Set by setGameLoginStatus; it also changes what the close icon does.
     */
    private boolean isLogin = false;
    /**
     * Set when any page finishes loading; until then every show reloads.
     */
    private boolean isLoaded = false;
    /**
     * True after one reload following login, which stops further reloads until setGameLoginStatus
     * clears it.
     */
    private boolean loginAndLoaded = false;

    /**
     * Runs on every global layout pass of the Activity's decor view, so keyboard opening and
     * closing both reach it.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // The visible display frame excludes the area the soft keyboard covers.
            Rect r = new Rect();
            ((Activity) mContext).getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
            int height = r.height();
            LogUtil.d("ServerFloatView", String.valueOf(r.height()));
            if (params == null) {
                return;
            }
            // Keeps the baseline in step with params.height, which setParams and resetParams
            // change.
            if (mWindowHeight != params.height) {
                mWindowHeight = params.height;
                System.out.println("SoftKeyboard height mWindowHeight= " + mWindowHeight);
            }
            // Example: panel 1080 high and visible frame 680 gives a keyboard height of 400,
            // shrinking a landscape panel to 680. On the next pass the baseline becomes 680, the
            // heights match, and setParams(0) runs.
            if (mWindowHeight != r.height()) {
                //两次窗口高度相减，就是软键盘高度
                System.out.println("SoftKeyboard height softKeyboardHeight= " + height);
                //得到软键盘的高度
                int softKeyboardHeight = mWindowHeight - height;

                //把软键盘的高度赠送给 params 做动态调整
                setParams(softKeyboardHeight);
                System.out.println("SoftKeyboard height = " + softKeyboardHeight);
            } else {
                setParams(0);
            }
        }
    };

    /**
     * In landscape the height is reduced by the keyboard height; in portrait the call only
     * re-checks orientation through resetParams.
     */
    private void setParams(int softKeyboardHeight) {
        resetParams();
        if (isRotate()) {
            LogUtil.d("setParams=" + softKeyboardHeight);
            params.height -= softKeyboardHeight;
            // updateViewLayout needs the frame attached, and it is detached while hidden.
            if (frameLayout.getWindowToken() != null) {
                windowManager.updateViewLayout(frameLayout, params);
            }
        }


    }

    /**
     * Null until isRotate first runs; afterwards it holds the orientation the height was last
     * sized for.
     */
    Boolean oldRotateParams = null;

    /**
     * Resizes only when the orientation changed since the last sizing: landscape gets the full
     * display height, portrait 65%, for example 1920 becomes 1248. Width is left as set in setup.
     */
    private void resetParams() {

        boolean landscape = isRotate();
        // Safe to unbox, because isRotate just above fills oldRotateParams when it is null.
        if (landscape != oldRotateParams) {
            oldRotateParams = landscape;
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
            params.gravity = Gravity.END | Gravity.TOP;
            params.height = landscape ? windowManager.getDefaultDisplay().getHeight() : (int) (windowManager.getDefaultDisplay().getHeight() * 0.65);
            if (frameLayout.getWindowToken() != null) {
                windowManager.updateViewLayout(frameLayout, params);
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new ServerFloatViewBinder();
    }

    /**
     * Hiding animates out, detaches the frame, notifies and may open the login UI. Showing may
     * load the page, reattaches the frame and animates in.
     */
    public void hideOrShow() {
        if (frameLayout.getVisibility() == View.VISIBLE) {
            animationToSelectRecyclerHide();
            if (listener != null) {
                listener.listener(View.GONE);
            }
            if (action == ACTION.BEFORE) {
                LogUtil.d("ServerFloatView-action name", ServerFloatView.action.name());
                new UiAction().invokeLoginUI(mContext);
            }
        } else {
            // Before any page has finished, every show reloads. After a load but before login,
            // nothing reloads. After login, exactly one show reloads.
            if (!loginAndLoaded){
                if(!isLoaded){
                    loadUrl();
                }else if (isLogin) {
                    loadUrl();
                    loginAndLoaded = true;
                }
            }

            animationToSelectRecyclerShow();
            if (listener != null) {
                listener.listener(View.VISIBLE);
            }
        }
    }
    /**
     * Called through the Binder. The next show reloads once, and the close icon closes the panel
     * instead of going back.
     */
    public void setGameLoginStatus(){
        isLogin = true;
        loginAndLoaded = false;
    }

    // Landscape when the display is wider than tall; remembers the first orientation seen
    private boolean isRotate() {
        // Compares current display width and height, so it tracks device rotation.
        boolean isRotate = windowManager.getDefaultDisplay().getWidth() > windowManager.getDefaultDisplay().getHeight();
        if(oldRotateParams == null){
            oldRotateParams =  isRotate;
        }
        return isRotate;
    }

    /**
     * Called with the View visibility constant the panel is switching to.
     */
    public interface ServerFloatViewCloseListener {
        void listener(int visible);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Any exception from setup is only printed, so a failed setup leaves the fields null.
        try{
            resetWebViewConfig();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Sizes the window from the orientation: in landscape half the display width and 1024 high, in
     * portrait full width and 65% of the height. For example, a 1920x1080 landscape display gives
     * 960x1024. Blur behind is added only from API 16.
     */
    private void resetWebViewConfig() {
        LogUtil.d("ServerFloatView onCreate");
        windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        LogUtil.d("isRotate -> " + isRotate());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            params = new WindowManager.LayoutParams(
                    isRotate() ? windowManager.getDefaultDisplay().getWidth() / 2 : windowManager.getDefaultDisplay().getWidth(),
                    !isRotate() ? (int) (windowManager.getDefaultDisplay().getHeight() * 0.65) : 1024,
                    WindowManager.LayoutParams.TYPE_APPLICATION,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_BLUR_BEHIND,
                    PixelFormat.TRANSLUCENT);
        } else {
            params = new WindowManager.LayoutParams(
                    isRotate() ? windowManager.getDefaultDisplay().getWidth() / 2 : windowManager.getDefaultDisplay().getWidth(),
                    !isRotate() ? (int) (windowManager.getDefaultDisplay().getHeight() * 0.65) : 1024,
                    WindowManager.LayoutParams.TYPE_APPLICATION,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                    PixelFormat.TRANSLUCENT);
        }

        ((Activity) mContext).getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);
        // Pins the panel to the top-right corner.
        params.gravity = Gravity.END | Gravity.TOP;

        frameLayout = new FrameLayout(mContext);
        webView = new WebView(mContext);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAllowContentAccess(true);
        webView.getSettings().setDomStorageEnabled(true);

        // Page script reaches a JSBridge bound to this context and WebView under the global name
        // js_bridge.
        webView.addJavascriptInterface(new JSBridge(mContext, webView), "js_bridge");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webView.getSettings().setAllowFileAccessFromFileURLs(false);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webView.getSettings().setAllowFileAccessFromFileURLs(false);
        }
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                return super.onJsConfirm(view, url, message, result);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Only one chooser request stays pending. An earlier callback is answered with
                // null so its page stops waiting, and the new one goes into the static
                // mUploadMessage for the Activity's result.
                if (mUploadMessage != null) {
                    mUploadMessage.onReceiveValue(null);
                }

                mUploadMessage = filePathCallback;
                Intent i = new Intent();
                i.setType("image/*");
                i.setAction(Intent.ACTION_GET_CONTENT);
                ((Activity) mContext).startActivityForResult(Intent.createChooser(i, "Select Picture"), IMG_PICK);
                return true;
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
                LogUtil.d("onUnhandledKeyEvent -> " + event.toString());
                super.onUnhandledKeyEvent(view, event);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Set on any finished page, including navigation inside the panel.
                isLoaded = true;
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                LogUtil.d("ServerFloatView-shouldInterceptRequest", url);
                return super.shouldInterceptRequest(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtil.d("shouldOverrideUrlLoading ->", url);
                // String.valueOf turns a null current URL into "null", so the parse never gets
                // null.
                Uri page = Uri.parse(String.valueOf(view.getUrl())), link = Uri.parse(url);
                try {
                    if (url.endsWith(".apk")) {
                        LogUtil.d("ServerFloatView", url);
                        mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        return true;
                    } else if (url.contains("mqqwpa")) {//添加QQ客服的跳转
                        mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        return true;
                    } else if (!(link.getScheme() + "://" + link.getAuthority()).equals(page.getScheme() + "://" + page.getAuthority())) {
                        // Pages of other origins open in the system's app, away from this page's bridge.
                        mContext.startActivity(new Intent(Intent.ACTION_VIEW, link));
                        return true;
                    }
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    return true;
                }

                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        ViewGroup.LayoutParams closeLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        closeImageView = new ImageView(mContext);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            closeImageView.setImageDrawable(mContext.getDrawable(UIManager.getDrawable(mContext, "ic_return")));
        }
        closeImageView.setLayoutParams(closeLayoutParams);
        // Padding scales with panel width: 1080 gives 10, 21, 10, 10 px after int truncation.
        closeImageView.setPadding((int) (params.width * 0.01), (int) (params.width * 0.02), (int) (params.width * 0.01), (int) (params.width * 0.01));

        closeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before login the icon walks back through web history and closes only at the
                // first page; after login it always closes.
                if(isLogin){
                    hideOrShow();
                }else {
                    if (webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        hideOrShow();
                    }
                }
            }
        });


        // Add order sets stacking: the WebView at the bottom, then the strip, with the close icon
        // on top.
        frameLayout.addView(webView);

        // Starts hidden, so the first toggle shows it.
        frameLayout.setVisibility(View.GONE);

        linearLayout = new LinearLayout(mContext);
        // Full-width strip 12.5% of the display height, drawn over the top of the WebView.
        linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (windowManager.getDefaultDisplay().getHeight() * 0.125)));
        frameLayout.addView(linearLayout);
        frameLayout.addView(closeImageView);
        // Attached hidden at creation; hiding later detaches it and showing re-adds it.
        if (frameLayout.getWindowToken() == null) {
            windowManager.addView(frameLayout, params);
        }
    }

    private void loadUrl() {
        // A Handler on the calling thread's Looper runs the load after the current call returns.
        // It uses the feedback info's weblink when present, otherwise the fixed address.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if(SdkServiceInfoManager.getInstance().getFeedbackInfo() != null){
                    webView.loadUrl(SdkServiceInfoManager.getInstance().getFeedbackInfo().getMenu_service_weblink());
                }else {
                    webView.loadUrl("https://tb.53kf.com/code/client/YOUR_CLIENT_ID/1");
                }
            }
        });
    }

    /**
     * Static, so the host Activity can hand the chosen image back to the page's pending chooser.
     */
    public static ValueCallback<Uri[]> mUploadMessage;


    private void animationToSelectRecyclerShow() {

        // Reattach first, since hiding removed the frame from the window.
        if (frameLayout.getWindowToken() == null) {
            windowManager.addView(frameLayout, params);
        }
        // Slides in from the right over one second.
        Animation anim = AnimationUtils.makeInAnimation(mContext, false);
        anim.setDuration(1000);
        closeImageView.setVisibility(View.VISIBLE);
        linearLayout.setVisibility(View.VISIBLE);
        frameLayout.setVisibility(View.VISIBLE);
        webView.setVisibility(View.VISIBLE);
        closeImageView.setAnimation(anim);
        webView.setAnimation(anim);
    }

    private void animationToSelectRecyclerHide() {
        // Slides out to the right over one second.
        Animation anim = AnimationUtils.makeOutAnimation(mContext, true);
        anim.setDuration(1000);
        closeImageView.setAnimation(anim);
        frameLayout.setAnimation(anim);
        linearLayout.setAnimation(anim);
        webView.startAnimation(anim);
        linearLayout.setVisibility(View.GONE);
        webView.setVisibility(View.GONE);
        closeImageView.setVisibility(View.GONE);
        frameLayout.setVisibility(View.GONE);
        if (frameLayout.getWindowToken() != null) {
            windowManager.removeView(frameLayout);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the layout listener, detaches the frame if attached and destroys the
        // WebView. A setup that failed leaves these fields null, and the catch absorbs that.
        try {
            ((Activity) mContext).getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(mGlobalLayoutListener);
            if (frameLayout.getWindowToken() != null) {
                windowManager.removeView(frameLayout);
            }
            webView.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
