/*
 * Shows a draggable floating icon as a window on an Activity's WindowManager, with a pop-out menu
 * (account, feedback, VIP, gift) and an optional promotional image beside it. Touches go through
 * onTouch. A press restores the logo. A move past a few pixels drags the window and opens a drop
 * zone at the bottom of the screen. A release snaps the icon to the nearer side and starts a
 * repeating 3-second timer, whose handler message swaps in the edge image and collapses the menu.
 * Dropping on the zone detaches the icon and shows a tip window until showFloatView runs. The
 * shared flags isHideFloatView, isActivityState, mCanHide and mDraging gate window updates, image
 * changes and menu toggling across the touch, timer and activity-icon paths.
 */
package com.oblalio.core.usercenter.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.oblalio.core.UnionSDK;
import com.oblalio.core.action.UiAction;
import com.oblalio.core.common.bean.FloatData;
import com.oblalio.core.common.bean.IconActivityParams;
import com.oblalio.core.common.bean.UiFunctionBean;
import com.oblalio.core.common.bean.UnionUserInfo;
import com.oblalio.core.httpServer.AccountHttpHelper;
import com.oblalio.core.interfaces.UnionCallBack;
import com.oblalio.core.manager.SdkServiceInfoManager;
import com.oblalio.core.res.UIManager;
import com.oblalio.core.server.account.AccountManager;
import com.oblalio.core.usercenter.UserManager;
import com.oblalio.core.utils.GsonUtil;
import com.oblalio.core.utils.LogUtil;
import com.oblalio.core.utils.UiUtil;
import com.oblalio.core.utils.log.JLog;
import com.oblalio.core.view.ApplicationActivityDialog;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Listens to touches on its own inflated content and lets clicks through, so one view handles both
 * dragging and tapping; the same mWmParams object is reused for every addView and updateViewLayout
 * call.
 */
public class FloatView extends FrameLayout implements View.OnTouchListener {

    /**
     * Drop-zone image and text built by addHideFloatView; isPointInsideView tests the finger
     * against hideFloatImage, so it stays null until the first real drag.
     */
    ImageView hideFloatImage;
    TextView hideFloatText;
    /**
     * Container of the promotional image; onTouch hides it on each event, and only the hide timer
     * on the left side can show it again.
     */
    private FrameLayout mFlFloatLogo;
    private ImageView mFlFloatLogoClose;
    private Context mContext;
    private WindowManager mWindowManager;
    /**
     * One LayoutParams instance whose x and y are changed in place by initial placement, dragging,
     * edge snapping and rotation before being pushed to the window manager.
     */
    private WindowManager.LayoutParams mWmParams;
    /**
     * Finger offset inside the view recorded at ACTION_DOWN; subtracting it from raw screen
     * coordinates keeps the grabbed point under the finger while dragging.
     */
    private float mTouchStartX;
    private float mTouchStartY;
    private ImageView mIvFloatLogo, mIvFloatLoader;
    private LinearLayout mLlFloatMenu, mLlCccount, mLlGift, mLlFeedback, mLlVip, mLlMenucontent;


    /**
     * Message codes for mTimerHandler: one collapses the icon to its edge state, the other ends
     * the first-show loading animation.
     */
    private static final int HANDLER_TYPE_HIDE_LOGO = 100;
    private static final int HANDLER_TYPE_CANCEL_ANIM = 101;
    /**
     * Set true by timerForHide and consumed by the first HIDE_LOGO message, so later ticks of the
     * repeating timer do nothing until the next release re-arms it.
     */
    private boolean mCanHide; //是否显示

    /**
     * True once a move has passed the threshold; while it is true, setVisibilityLlFloatMenu will
     * not toggle the menu, so a drag-release does not open it.
     */
    private boolean mDraging; //是否在拖动
    private int mScreenWidth, mScreenHeight;  //屏幕宽度
    /**
     * mShowLoader is true until the first show() plays the loading animation; mIsRight records
     * which side the icon was last snapped to.
     */
    private boolean mShowLoader = true, mIsRight; // 左边显示还是右边显示

    private Timer mTimer;

    /**
     * True while an activity icon from setIconActivityParams occupies mIvFloatLogo; it blocks logo
     * image swaps and menu toggling and makes a tap open the activity dialog.
     */
    private boolean isActivityState = false;

    /**
     * Keeps the activity dialog from opening again until closeActivity clears it.
     */
    private boolean isShowActivityDialog = false;

    /**
     * Set when the user closes the promotional image or the server content is an empty string; the
     * hide timer then never shows the promo again.
     */
    private boolean isCloseShowFlFloatLogoLayout = false;

    private IconActivityParams iconActivityParams;

    /**
     * Bound to the main looper because the Timer tasks run on the Timer's own thread and must not
     * touch views there; they only send messages here.
     */
    final Handler mTimerHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == HANDLER_TYPE_HIDE_LOGO) {
                if (mCanHide) {
                    mCanHide = false;
                    // Swaps in the side-specific logo unless an activity icon is showing.
                    setLogoLeftOrRight();
                    mWmParams.alpha = 1f; // 始终显示
                    // While the icon is hidden the window has been removed by hide(), and
                    // updateViewLayout needs an attached view, so the update is skipped.
                    if (!isHideFloatView) {
                        mWindowManager.updateViewLayout(FloatView.this, mWmParams);
                    }
                    refreshFloatMenu(mIsRight);
                    // Only on the left side, and only if the user has not closed it, the promo
                    // returns once its close button has been made visible by the delayed data
                    // load. On the right side it stays hidden after onTouch.
                    if(!isCloseShowFlFloatLogoLayout) {
                        if (!mIsRight) {
                            if (mFlFloatLogoClose.getVisibility() == View.VISIBLE) {
                                mFlFloatLogo.setVisibility(View.VISIBLE);
                            } else {
                                mFlFloatLogo.setVisibility(View.GONE);
                            }
                        }
                    }
                    mLlFloatMenu.setVisibility(View.GONE);
                }
            } else if (msg.what == HANDLER_TYPE_CANCEL_ANIM) {
                // Runs 1500 ms after the first show, stopping the spinner and keeping it from
                // playing again.
                mIvFloatLoader.clearAnimation();
                mIvFloatLoader.setVisibility(View.GONE);
                mShowLoader = false;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Picks the left- or right-facing logo from mIsRight; returns without changes while an
     * activity icon is shown, so that icon is not overwritten.
     */
    private void setLogoLeftOrRight() {
        if (isActivityState)
            return;
        if (mIsRight) {
            mIvFloatLogo.setImageResource(UIManager.getDrawable(mContext, "zw_image_float_right"));
        } else {
            mIvFloatLogo.setImageResource(UIManager.getDrawable(mContext, "zw_image_float_left"));
        }
    }

    public FloatView(Context context, Activity activity) {
        super(context);
        init(context, activity);
    }

    /**
     * The window and all later resources use the activity, not the context argument; the context
     * argument is only used to inflate the content.
     */
    private void init(Context context, Activity activity) {
        mContext = activity;
        mWindowManager = activity.getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(dm);
        mScreenWidth = dm.widthPixels;
        mScreenHeight = dm.heightPixels;
        mWmParams = new WindowManager.LayoutParams();
        mWmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        mWmParams.format = PixelFormat.RGBA_8888;
        mWmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        mWmParams.gravity = Gravity.LEFT | Gravity.TOP;

        // These display getters overwrite the DisplayMetrics values read just above, so the final
        // size comes from getWidth/getHeight.
        mScreenHeight = mWindowManager.getDefaultDisplay().getHeight();
        mScreenWidth = mWindowManager.getDefaultDisplay().getWidth();

        // Even iconPosition values 0, 2 and 4 place the icon on the left and odd values 1, 3 and 5
        // on the right. Heights are one seventh, half plus 100 px, and bottom minus 100 px; any
        // other value falls back to left at one seventh. Example: height 1920 gives y = 274 for 0
        // and 1060 for 2.
        if (FloatViewService.iconPosition == 0) {
            mWmParams.x = 0;
            mWmParams.y = mScreenHeight / 7;
        } else if (FloatViewService.iconPosition == 1) {
            mWmParams.x = mScreenWidth;
            mWmParams.y = mScreenHeight / 7;
        } else if (FloatViewService.iconPosition == 2) {
            mWmParams.x = 0;
            mWmParams.y = mScreenHeight / 2 + 100;
        } else if (FloatViewService.iconPosition == 3) {
            mWmParams.x = mScreenWidth;
            mWmParams.y = mScreenHeight / 2 + 100;
        } else if (FloatViewService.iconPosition == 4) {
            mWmParams.x = 0;
            mWmParams.y = mScreenHeight - 100;
        } else if (FloatViewService.iconPosition == 5) {
            mWmParams.x = mScreenWidth;
            mWmParams.y = mScreenHeight - 100;
        } else {
            mWmParams.x = 0;
            mWmParams.y = mScreenHeight / 7;
        }
        // Snaps to an edge. Example: width 1080 and x = 1080 meet the 540 test, so x becomes 1070
        // and mIsRight is true; any x below 540 becomes 0 on the left.
        if (mWmParams.x >= mScreenWidth / 2) {
            mWmParams.x = mScreenWidth - 10;
            mIsRight = true;
        } else if (mWmParams.x < mScreenWidth / 2) {
            mIsRight = false;
            mWmParams.x = 0;
        }

        mWmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mWmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        // The window is added and then removed at once by hide(), because the view starts VISIBLE;
        // it only appears when show() attaches it again.
        FloatView.this.addView(createView(context));
        mWindowManager.addView(this, mWmParams);

        mTimer = new Timer();
        hide();
    }

    /**
     * Same mapping as init but with 60 px offsets, and it only changes mWmParams; show() calls it
     * once per isUpdate cycle before addView, so nothing is pushed to the window here.
     */
    public void updatePosition() {

        if (FloatViewService.iconPosition == 0) {
            mWmParams.x = 0;
            mWmParams.y = mScreenHeight / 7;
        } else if (FloatViewService.iconPosition == 1) {
            mWmParams.x = mScreenWidth;
            mWmParams.y = mScreenHeight / 7;
        } else if (FloatViewService.iconPosition == 2) {
            mWmParams.x = 0;
            mWmParams.y = mScreenHeight / 2 + 60;
        } else if (FloatViewService.iconPosition == 3) {
            mWmParams.x = mScreenWidth;
            mWmParams.y = mScreenHeight / 2 + 60;
        } else if (FloatViewService.iconPosition == 4) {
            mWmParams.x = 0;
            mWmParams.y = mScreenHeight - 60;
        } else if (FloatViewService.iconPosition == 5) {
            mWmParams.x = mScreenWidth;
            mWmParams.y = mScreenHeight - 60;
        } else {
            mWmParams.x = 0;
            mWmParams.y = mScreenHeight / 7;
        }
        if (mWmParams.x >= mScreenWidth / 2) {
            mWmParams.x = mScreenWidth - 10;
            mIsRight = true;
        } else if (mWmParams.x < mScreenWidth / 2) {
            mIsRight = false;
            mWmParams.x = 0;
        }
        mWmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mWmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
    }

    /**
     * 返回是否横屏
     */
    private boolean isRotate() {
        // Treats a display wider than it is tall as landscape; used for drop-zone padding and the
        // tip window size.
        return mWindowManager.getDefaultDisplay().getWidth() > mWindowManager.getDefaultDisplay().getHeight();
    }

    private boolean isShowHideFloatView = false;
    private LinearLayout showHideLayout;

    /**
     * 添加隐藏浮窗
     */
    private void addHideFloatView() {
        // Marks the zone as shown before building it, so onTouch switches from adding to
        // hit-testing on the next move.
        isShowHideFloatView = true;
        showHideLayout = null;
        hideFloatText = null;
        DisplayMetrics dm = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(dm);
        // The zone is full width and one third of the display height tall, e.g. 640 px on a 1920
        // px tall screen.
        int viewheight = dm.heightPixels / 3;

        int type;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            type = WindowManager.LayoutParams.TYPE_PHONE;
        }

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, viewheight, type, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.RGBA_8888);
        layoutParams.gravity = Gravity.CENTER;
        showHideLayout = new LinearLayout(mContext);
        LinearLayout.LayoutParams layoutLParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        showHideLayout.setBackgroundResource(UIManager.getDrawable(mContext, "zw_hide_float_mb"));
        showHideLayout.setOrientation(LinearLayout.VERTICAL);
        showHideLayout.setLayoutParams(layoutLParams);
        showHideLayout.setGravity(Gravity.CENTER_HORIZONTAL);

        // Top padding pushes the icon down inside the zone: 0.4 of the height in portrait (640
        // gives 256 px) and 0.33 in landscape.
        double ratio = 0.4;
        if (isRotate()) {
            ratio = 0.33;
        } else {
            ratio = 0.4;
        }

        showHideLayout.setPadding(0, (int) (viewheight * ratio), 0, 0);

        // Icon side scaled by xdpi over 72, e.g. xdpi 480 gives 30 × 6.67 = 200 px.
        int sizepx = (int) (30 * (dm.xdpi / 72));

        hideFloatImage = new ImageView(mContext);
        hideFloatImage.setImageResource(UIManager.getDrawable(mContext, "zw_hide_float_clean"));
        hideFloatImage.setLayoutParams(new LinearLayout.LayoutParams(sizepx, sizepx));
        showHideLayout.addView(hideFloatImage);


        hideFloatText = new TextView(mContext);
        showHideLayout.addView(hideFloatText);


        hideFloatText.setText("拖动此处隐藏");
        LinearLayout.LayoutParams hideFloatTextLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        hideFloatText.setLayoutParams(hideFloatTextLayoutParams);
        hideFloatText.setTextColor(Color.WHITE);
        hideFloatText.setPadding(0, 5, 0, 0);
        hideFloatText.setTextSize(12);

        // The gravity, type and format set here replace the values given to the constructor, so
        // the zone is added as an application window anchored bottom-right.
        layoutParams.gravity = Gravity.END | Gravity.BOTTOM;
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        layoutParams.format = PixelFormat.RGBA_8888;
        mWindowManager.addView(showHideLayout, layoutParams);

    }

    /**
     * Tracks whether the finger was over the drop image on the last move, so the text and image
     * swap only when the finger crosses the border, not on every move.
     */
    private boolean hideFloatTextInPosition = false;

    /**
     * 判断坐标点是否在指定控件的范围内。
     *
     * @param x    坐标点的 X 坐标。
     * @param y    坐标点的 Y 坐标。
     * @param view 指定的控件视图对象。
     * @return true 如果坐标点在控件范围内，否则返回 false。
     */
    private boolean isPointInsideView(float x, float y, View view) {
        // A null view means no zone has been built yet, so nothing counts as inside.
        if (view == null) {
            return false;
        }

        // 获取控件在屏幕上的位置
        int[] location = new int[2];
        // Screen coordinates are used because the caller passes raw touch coordinates; the bounds
        // test includes the edges.
        view.getLocationOnScreen(location);

        // 获取控件的位置、宽度和高度
        int viewX = location[0];
        int viewY = location[1];
        int viewWidth = view.getWidth();
        int viewHeight = view.getHeight();

        // 判断坐标点是否在控件范围内
        return x >= viewX && x <= viewX + viewWidth && y >= viewY && y <= viewY + viewHeight;
    }

    /**
     * 移除 隐藏浮窗图标
     */
    private void removeHideFloatView() {
        // Removes the zone only if it was added and not yet removed, so repeated releases do not
        // remove it twice.
        if (showHideLayout != null && isShowHideFloatView) {
            mWindowManager.removeView(showHideLayout);
            isShowHideFloatView = false;
        }
    }

    /**
     * True from a drop on the zone until showFloatView; it blocks show() and every
     * updateViewLayout call, because the window is detached.
     */
    private boolean isHideFloatView = false;

    /**
     * 隐藏浮窗
     */
    private void hideFloatView() {
        // hide() detaches the icon window first, then a separate tip window is built.
        hide();

        DisplayMetrics dm = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(dm);

        // Square side is one third of the longer display side in either orientation, e.g.
        // 1080×1920 portrait gives 640 px.
        int viewheight = (isRotate()) ? dm.widthPixels / 3 : dm.heightPixels / 3;

        int type;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            type = WindowManager.LayoutParams.TYPE_PHONE;
        }

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(viewheight, viewheight, type, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.RGBA_8888);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        LinearLayout hiddenTipLayout = new LinearLayout(mContext);

        LinearLayout.LayoutParams layoutLParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        hiddenTipLayout.setBackgroundResource(UIManager.getDrawable(mContext, "zw_hide_float_bg"));
        hiddenTipLayout.setOrientation(LinearLayout.VERTICAL);
        hiddenTipLayout.setLayoutParams(layoutLParams);
        hiddenTipLayout.setGravity(Gravity.CENTER_HORIZONTAL);

        TextView tip1 = new TextView(mContext);
        tip1.setText("图标已隐藏");
        LinearLayout.LayoutParams tip1layout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        tip1.setLayoutParams(tip1layout);
        tip1.setTextColor(Color.WHITE);
        tip1layout.setMargins(0, (int) (10 * (dm.xdpi / 72)), 0, 0);
        tip1.setTextSize(16);
        hiddenTipLayout.addView(tip1);


        // Animation image side, e.g. xdpi 480 gives 40 × 6.67 = 266 px.
        int sizepx = (int) (40 * (dm.xdpi / 72));

        ImageView tipImg = new ImageView(mContext);
        tipImg.setImageResource(UIManager.getDrawable(mContext, "zw_hide_float_animation"));
        tipImg.setLayoutParams(new LinearLayout.LayoutParams(sizepx, sizepx));
        tipImg.setPadding(0, (int) (10 * (dm.xdpi / 72)), 0, 0);
        ((LinearLayout.LayoutParams) tipImg.getLayoutParams()).topMargin = tip1layout.topMargin;
        hiddenTipLayout.addView(tipImg);

        TextView tip2 = new TextView(mContext);
        tip2.setText("如需开启图标，请摇一摇手机即可开启");
        LinearLayout.LayoutParams tip2layout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        tip2.setLayoutParams(tip2layout);
        tip2.setTextColor(Color.BLACK);
        tip2layout.setMargins(0, (int) (3 * (dm.xdpi / 72)), 0, ((int) (10 * (dm.xdpi / 72))));
        tip2.setTextSize(12);
        hiddenTipLayout.addView(tip2);

        LinearLayout.LayoutParams layoutParamsbtn = new LinearLayout.LayoutParams((int) (66 * (dm.xdpi / 72)), LinearLayout.LayoutParams.WRAP_CONTENT);
        Button btn = new Button(mContext);
        btn.setText("确认");
        btn.setPadding(0, 20, 0, 20);
        btn.setGravity(Gravity.CENTER);
        btn.setLayoutParams(layoutParamsbtn);
        btn.setTextColor(Color.WHITE);
        btn.setBackgroundColor(Color.parseColor("#8D57D7"));

        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.parseColor("#8D57D7"));
        drawable.setCornerRadius(66F);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            btn.setBackground(drawable);
        } else {
            btn.setBackgroundDrawable(drawable);
        }
        hiddenTipLayout.addView(btn);

        // Confirm only removes the tip window; the icon stays hidden until showFloatView is
        // called.
        btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mWindowManager.removeView(hiddenTipLayout);
            }
        });

        // Centres the tip and replaces the constructor's window type with an application window
        // before adding.
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        layoutParams.format = PixelFormat.RGBA_8888;
        mWindowManager.addView(hiddenTipLayout, layoutParams);
    }

    /**
     * 显示浮窗
     */
    public void showFloatView() {
        // Does nothing unless the icon was hidden by a drop. Clearing isUpdate makes show()
        // recompute the position from iconPosition instead of reusing the dragged one.
        if (isHideFloatView) {
            isHideFloatView = false;
            isUpdate = false;
            show();
        }
    }

    private boolean isUpdate = false;

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DisplayMetrics dm = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(dm);
        mScreenWidth = dm.widthPixels;
        mScreenHeight = dm.heightPixels;
        int x = mWmParams.x;
        int y = mWmParams.y;
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE: // 横屏
                if (mIsRight) {
                    mWmParams.x = mScreenWidth; // 设置它的位置，因为它总是在最右或是最左面显示
                    mWmParams.y = y;
                } else {
                    mWmParams.x = x;
                    mWmParams.y = y;
                }
                break;
            case Configuration.ORIENTATION_PORTRAIT: // 竖屏
                if (mIsRight) {
                    mWmParams.x = mScreenWidth; // 设置它的位置，因为它总是在最右或是最左面显示
                    mWmParams.y = y;
                } else {
                    mWmParams.x = x;
                    mWmParams.y = y;
                }
                break;
        }
        // Skipped while hidden because the window is detached.
        if (!isHideFloatView) {
            mWindowManager.updateViewLayout(this, mWmParams);
        }
    }


    /**
     * 创建View
     */
    private View createView(Context context) {
        // Inflates the menu layout and wires each row. Each row click also collapses the menu, and
        // account collapses it before opening.
        View view = LayoutInflater.from(context).inflate(UIManager.getLayout(context, "zw_widget_float_view"), null);
        mIvFloatLogo = view.findViewById(UIManager.getID(context, "pj_float_view_icon_imageView"));
        mFlFloatLogo = view.findViewById(UIManager.getID(context, "float_logo_layout"));
        mIvFloatLoader = view.findViewById(UIManager.getID(context, "pj_float_view_icon_notify"));
        mFlFloatLogoClose = view.findViewById(UIManager.getID(context, "float_logo_close"));
        floatImageView = view.findViewById(UIManager.getID(context, "float_image_view"));
        mLlFloatMenu = view.findViewById(UIManager.getID(context, "ll_menu"));
        mLlCccount = view.findViewById(UIManager.getID(context, "ll_account"));
        mLlMenucontent = view.findViewById(UIManager.getID(context, "ll_menu_content"));
        //个人中心
        mLlCccount.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mLlFloatMenu.setVisibility(View.GONE);
                openUserCenter(v.getContext());
            }
        });

        //反馈
        mLlFeedback = view.findViewById(UIManager.getID(context, "ll_feedback"));
        mLlFeedback.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openFeedback(v.getContext());
                mLlFloatMenu.setVisibility(View.GONE);
            }
        });

        //VIP
        mLlVip = view.findViewById(UIManager.getID(context, "ll_vip"));
        mLlVip.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openVip(v.getContext());
                mLlFloatMenu.setVisibility(View.GONE);
            }
        });

        //礼包
        mLlGift = view.findViewById(UIManager.getID(context, "ll_gift"));
        mLlGift.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openGift(v.getContext());
                mLlFloatMenu.setVisibility(View.GONE);
            }
        });

        // The promo close button stays hidden until the delayed load below finds float data.
        mFlFloatLogoClose.setVisibility(View.GONE);
        // Runs one second later on the creating thread's looper, reading float data from
        // SdkServiceInfoManager at that time.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                //获取动态图标
                FloatData floatData = SdkServiceInfoManager.getInstance().getFloatData();
                try {
                    if (floatData != null) {
                        String image = floatData.getFloatContent();
                        if (image != null) {
                            // An empty content string marks the promo as closed, so the hide timer
                            // never shows it.
                            if (image.isEmpty()) {
                                isCloseShowFlFloatLogoLayout = true;
                            }
                            // Only http or https content is loaded into the image. A click opens
                            // the link only when getClick is true and a link exists, with a
                            // fallback title when none is given.
                            if (image.startsWith("http://") || image.startsWith("https://")) {
                                Picasso.with(getContext()).load(image).into(floatImageView);
                                if (floatData.getClick() != null&&floatData.getClick()) {
                                    floatImageView.setOnClickListener(new OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            String link = floatData.getFloatContentOpenLink();
                                            if (link != null) {
                                                String webTitle = floatData.getWebTitle();
                                                if(webTitle == null || webTitle.isEmpty()){
                                                    webTitle = "福利";
                                                }
                                                new UiAction().invokeWevView(getContext(), webTitle, link, floatData.isOpenExternalBrowser());
                                            }
                                        }
                                    });
                                }
                            }
                        }
                        // The close button appears whenever float data exists, even if the content
                        // was not a URL. Closing sets the flag that keeps the promo hidden for
                        // good.
                        mFlFloatLogoClose.setVisibility(View.VISIBLE);
                        mFlFloatLogoClose.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                isCloseShowFlFloatLogoLayout = true;
                                mFlFloatLogo.setVisibility(GONE);
                            }
                        });
                    } else {
                        // Without float data the promo container is hidden.
                        mFlFloatLogo.setVisibility(GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 1000);

        //监听浮窗点击事件,打开活动弹窗
        view.setOnTouchListener(this);
        // Taps open the activity dialog only while an activity icon is shown and no dialog is
        // open. The flags are flipped first so repeated taps do nothing, and the default logo is
        // restored.
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isActivityState) {
                    if (!isShowActivityDialog) {
                        isActivityState = false;
                        isShowActivityDialog = true;
                        floatLogoSettingsImageResource();
                        //调用点击接口
                        AccountHttpHelper.getInstance().tapActivity(UserManager.getInstance().getUserInfo().getAccess_token(), iconActivityParams.getUrl());
                        ApplicationActivityDialog.dialog(mContext, iconActivityParams.getUrl());
                    }
                }
            }
        });
        // Measured with UNSPECIFIED specs so the content reports its natural size before being
        // added with WRAP_CONTENT.
        view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        return view;
    }

    /**
     * 切换菜单的显示与隐藏
     */
    private void setVisibilityLlFloatMenu() {
        // Toggles the menu on a tap-release. The VIP row is shown only when the stored user info
        // says VIP; a drag or an active activity icon leaves the menu unchanged.
        if (isActivityState)
            return;
        if (!mDraging) {
            if (mLlFloatMenu.getVisibility() == View.VISIBLE) {
                mLlFloatMenu.setVisibility(View.GONE);
            } else {
                mLlFloatMenu.setVisibility(View.VISIBLE);
                mLlVip.setVisibility(UserManager.getInstance().getUserInfo().isVip() ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * 处理拖动与贴边
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Each event cancels the pending hide task and hides the promo, so the icon stays in its
        // active state while touched.
        removeTimerTask(); //停止定时任务
        mFlFloatLogo.setVisibility(View.GONE);
        int mRawX = (int) event.getRawX();
        int mRawY = (int) event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                LogUtil.d("FloatView onTouch", "ACTION_MOVE");
                float x = event.getX();
                float y = event.getY();
                // Both axes must move more than 3 px. Example: dx = 50, dy = 2 does not drag, so a
                // mostly horizontal move leaves the window in place.
                if (Math.abs((mTouchStartX - x)) > 3 && Math.abs((mTouchStartY - y)) > 3) {

                    // The first qualifying move only builds the drop zone; later moves hit-test
                    // the finger against its image.
                    if (!isShowHideFloatView) {
                        addHideFloatView();
                    } else {
                        if (isPointInsideView(event.getRawX(), event.getRawY(), hideFloatImage)) {
                            if (!hideFloatTextInPosition) {
                                hideFloatTextInPosition = true;
                                LogUtil.d("FloatView onTouch", "控件在内部");
                                hideFloatText.setText("松开后隐藏图标");
                                hideFloatText.setTextColor(Color.RED);
                                hideFloatImage.setImageResource(UIManager.getDrawable(mContext, "rzw_hide_float_red_clean"));
                            }
                        } else {
                            if (hideFloatTextInPosition) {
                                hideFloatTextInPosition = false;
                                LogUtil.d("FloatView onTouch", "控件在外部");
                                hideFloatText.setText("拖动此处隐藏");
                                hideFloatImage.setImageResource(UIManager.getDrawable(mContext, "zw_hide_float_clean"));
                                hideFloatText.setTextColor(Color.WHITE);
                            }
                        }

                    }

                    mDraging = true;
                    // New window origin is the raw finger position minus the grab offset, e.g. raw
                    // 500 with offset 40 gives x = 460.
                    mWmParams.x = (int) (mRawX - mTouchStartX);
                    mWmParams.y = (int) (mRawY - mTouchStartY);
                    if (!isHideFloatView) {
                        mWindowManager.updateViewLayout(this, mWmParams);
                    }
                    mLlFloatMenu.setVisibility(View.GONE);
                }
                break;
            // Remembers the grab offset, restores the default logo and full alpha, and clears
            // mDraging so a tap can toggle the menu on release.
            case MotionEvent.ACTION_DOWN:
                mTouchStartX = event.getX();
                mTouchStartY = event.getY();
                floatLogoSettingsImageResource();
                mWmParams.alpha = 1f;
                if (!isHideFloatView) {
                    mWindowManager.updateViewLayout(this, mWmParams);
                }
                mDraging = false;
                break;
            case MotionEvent.ACTION_UP:
                // A release over the drop image hides the icon and shows the tip. The zone is
                // removed in any case, and control falls through to snapping.
                if (isPointInsideView(event.getRawX(), event.getRawY(), hideFloatImage)) {
                    isHideFloatView = true;
                    hideFloatView();
                }
                removeHideFloatView();
                // fall through
            case MotionEvent.ACTION_CANCEL:
                // Snaps to the nearer side using the same half-width rule as init; this also runs
                // for cancelled gestures.
                if (mWmParams.x >= mScreenWidth / 2) {
                    mWmParams.x = mScreenWidth - 10;
                    mIsRight = true;
                } else if (mWmParams.x < mScreenWidth / 2) {
                    mIsRight = false;
                    mWmParams.x = 0;
                }
                floatLogoSettingsImageResource();
                //需要设置位置
                refreshFloatMenu(mIsRight);
                // Re-arms the repeating 3 s task that returns the icon to its edge state.
                timerForHide(); //启动timer 3S后回到隐藏状态
                if (!isHideFloatView) {
                    mWindowManager.updateViewLayout(this, mWmParams);
                }

                // Cleared so a stale offset does not affect the next gesture.
                mTouchStartX = mTouchStartY = 0;
                break;
        }
        return false; //此处必须返回false，否则OnClickListener获取不到监听
    }


    /**
     * Posted to the main looper because it is also reached from closeActivity, which can run on a
     * Timer thread. Skipped while an activity icon is shown.
     */
    private void floatLogoSettingsImageResource(){
        if (isActivityState)
            return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mIvFloatLogo.setImageResource(UIManager.getDrawable(mContext, "zw_image_float_logo"));
            }
        });

    }

    /**
     * 移除任务
     */
    private void removeTimerTask() {
        // Cancels only the hide task; the shared Timer keeps running for later tasks.
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    /**
     * 移除悬浮窗
     */
    private void removeFloatView() {
        // Exceptions from removal are printed and ignored; mWindowManager is set to null only if
        // removal succeeded.
        try {
            mWindowManager.removeViewImmediate(this);
            mWindowManager = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 隐藏
     */
    public void hide() {
        // Visibility doubles as the attachment flag: GONE means the window has been removed, so
        // hide() and show() never add or remove it twice.
        if (this.getVisibility() != View.GONE) {
            this.setVisibility(GONE);
            mWindowManager.removeViewImmediate(FloatView.this);
            removeTimerTask();
        }
    }

    /**
     * 显示
     */
    public void show() {

        // A drop-hidden icon cannot be shown here; only showFloatView clears that state.
        if(isHideFloatView){
            return;
        }

        // iconPosition 6 only hides the logo image and never attaches the window.
        if (FloatViewService.iconPosition == 6) {
            mIvFloatLogo.setVisibility(View.GONE);
            return;
        }

        // Recomputes the position once per cycle, so later shows keep the dragged position until
        // showFloatView clears isUpdate.
        if (!isUpdate) {
            updatePosition();
            isUpdate = true;
        }
        // Attaches and marks visible together, matching the check in hide().
        if (this.getVisibility() != View.VISIBLE) {
            mWindowManager.addView(this, mWmParams);
            this.setVisibility(VISIBLE);
            // Only the first attach plays the loading animation and starts the hide timer;
            // mShowLoader is cleared at once so later shows skip this block.
            if (mShowLoader) { // 第一次显示需要展示加载动画
                //改变悬浮窗图标
                floatLogoSettingsImageResource();
                mWmParams.alpha = 1f;
                if (!isHideFloatView) {
                    mWindowManager.updateViewLayout(this, mWmParams);
                }
                timerForHide();
                mShowLoader = false;
                Context context = mContext;
                Animation mLoaderAnim = AnimationUtils.loadAnimation(context, UIManager.getAnimId(context, "zw_loading_anim"));
                LinearInterpolator mLinearInterpolator = new LinearInterpolator(); // 匀速
                mLoaderAnim.setInterpolator(mLinearInterpolator);
                mIvFloatLoader.startAnimation(mLoaderAnim); //显示动画
                // After 1500 ms the Timer thread sends CANCEL_ANIM, and the handler stops the
                // animation on the main thread.
                mTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        mTimerHandler.sendEmptyMessage(HANDLER_TYPE_CANCEL_ANIM);
                    }
                }, 1500);
            }
        }
    }

    /**
     * Ends the activity-icon state: the logo returns to the default image and taps stop opening
     * the dialog.
     */
    public void closeActivity() {
        this.isActivityState = false;
        isShowActivityDialog = false;
        floatLogoSettingsImageResource();
    }

    private ImageView floatImageView;

    /**
     * Stores the params and, on the main thread, applies showType. Type 1 shows the icon now. Type
     * 2 shows it after getSum milliseconds on a Timer thread. Type 3 shows it now and calls
     * closeActivity after getSum milliseconds. Other types, and null params, leave the logo
     * unchanged.
     */
    public void setIconActivityParams(IconActivityParams iconActivityParams) {
        this.iconActivityParams = iconActivityParams;
        LogUtil.d("setIconActivityParams", String.valueOf(iconActivityParams));
        if (this.iconActivityParams != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {

                    switch (FloatView.this.iconActivityParams.getShowType()) {

                        case 1:
                            //立刻显示
                            isActivityState = true;
                            CustomGifLoader.load(FloatView.this.iconActivityParams.getIcon(), mIvFloatLogo);
                            break;
                        case 2:
                            //延迟显示
                            final Timer showTimer = new Timer();
                            showTimer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    showTimer.cancel();
                                    isActivityState = true;
                                    CustomGifLoader.load(FloatView.this.iconActivityParams.getIcon(), mIvFloatLogo);
                                }
                            }, FloatView.this.iconActivityParams.getSum());
                            break;
                        case 3:
                            //立刻显示，延迟消失
                            isActivityState = true;
                            CustomGifLoader.load(FloatView.this.iconActivityParams.getIcon(), mIvFloatLogo);
                            final Timer closeTimer = new Timer();
                            closeTimer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    closeTimer.cancel();
                                    closeActivity();
                                }
                            }, FloatView.this.iconActivityParams.getSum());
                            break;

                    }

                }
            });
        }
    }

    /**
     * 刷新menu显示布局
     *
     * @param right
     */
    private void refreshFloatMenu(boolean right) {
        // Both sides give the menu content the same margins, 10 dp right and 52 dp left (30 and
        // 156 px at density 3), and pin the logo to the bottom. The left side also zeroes the
        // logo's margins. Both branches then toggle the menu.
        if (right) {
            FrameLayout.LayoutParams logoIvParams = (FrameLayout.LayoutParams) mIvFloatLogo.getLayoutParams();
            logoIvParams.gravity = Gravity.BOTTOM;
            mIvFloatLogo.setLayoutParams(logoIvParams);
            int rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, mContext.getResources().getDisplayMetrics());
            int leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 52, mContext.getResources().getDisplayMetrics());
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mLlMenucontent.getLayoutParams();
            layoutParams.rightMargin = rightMargin;
            layoutParams.leftMargin = leftMargin;
            mLlMenucontent.setLayoutParams(layoutParams);
            setVisibilityLlFloatMenu();
        } else {
            FrameLayout.LayoutParams logoIvParams = (FrameLayout.LayoutParams) mIvFloatLogo.getLayoutParams();
            logoIvParams.setMargins(0, 0, 0, 0);
            logoIvParams.gravity = Gravity.BOTTOM;
            mIvFloatLogo.setLayoutParams(logoIvParams);
            int rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, mContext.getResources().getDisplayMetrics());
            int leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 52, mContext.getResources().getDisplayMetrics());
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mLlMenucontent.getLayoutParams();
            layoutParams.rightMargin = rightMargin;
            layoutParams.leftMargin = leftMargin;
            mLlMenucontent.setLayoutParams(layoutParams);
            setVisibilityLlFloatMenu();
        }
    }

    /**
     * 计时，看当前是否已经静止了
     */
    private TimerTask mTimerTask;

    /**
     * Arms mCanHide, replaces any pending task, and schedules a new one every 3 s after a 3 s
     * delay. Each tick posts HIDE_LOGO, but only the first tick after arming has an effect.
     */
    private void timerForHide() {
        mCanHide = true;
        if (mTimerTask != null) {
            try {
                mTimerTask.cancel(); //执行成功则返回true，此时可防止后边的timer执行；
                mTimerTask = null;
            } catch (Exception e) {

            }
        }
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                final Message message = mTimerHandler.obtainMessage();
                message.what = HANDLER_TYPE_HIDE_LOGO;
                mTimerHandler.sendMessage(message);
            }
        };
        if (mCanHide) {
            mTimer.schedule(mTimerTask, 3000, 3000);//延迟3s 周期3s
        }
    }

    private void openUserCenter(Context context) {
        //打开个人中心
        new UiAction().invokeUserCenterUI(context);
    }


    /**
     * Toggles the feedback window through the SDK's float view binder; the context argument is not
     * used.
     */
    private void openFeedback(Context context) {
        UnionSDK.serverFloatViewBinder.showOrHide();
    }

    /**
     * Without a logged-in user a toast asks the user to log in again, and nothing is requested.
     */
    private void openGift(Context context) {
        //打开礼包
        UnionUserInfo unionUserInfo = UserManager.getInstance().getUserInfo();
        if (unionUserInfo == null) {
            UiUtil.showShortToast(context, "请重新登录");
            LogUtil.e("please re login.");
            return;
        }

        // Requests the user-center data and then updates the cached VIP flag. It opens only the
        // first gift entry's title and URL, and opens nothing when the gift list is empty or the
        // ui block fails to parse. Failures are only logged.
        new AccountManager().getUserCenterInfo(unionUserInfo.getUnion_user_id(),
                unionUserInfo.getAccess_token(),
                new UnionCallBack<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        JLog.v(result);
                        boolean isVip = result.optBoolean("is_vip", false);
                        unionUserInfo.setVip(isVip);
                        String ui = result.optJSONObject("ui").toString();
                        UiFunctionBean uiFunctionBean = GsonUtil.getJsonObject(ui, UiFunctionBean.class);
                        if (uiFunctionBean != null) {
                            if (!uiFunctionBean.getGift().isEmpty()) {
                                if (uiFunctionBean.getGift().size() > 0) {
                                    new UiAction().invokeGift(context,
                                            uiFunctionBean.getGift().get(0).getTitle(),
                                            uiFunctionBean.getGift().get(0).getUrl());
                                }
                            }
                        }

                    }

                    @Override
                    public void onFailure(String error) {
                        LogUtil.e(error);
                    }
                });

    }

    private void openWelfare(Context context) {
        //打开福利
        new UiAction().invokeWelfareUI(context);
    }


    private void openVip(Context context) {
        //打开VIP
        new UiAction().invokeVipUI(context);
    }

    /**
     * 销毁
     */
    public void destroy() {
        // Detaches the window, cancels the hide task, stops the shared Timer and drops pending
        // handler messages, so no late message touches the removed view. hide() runs first, so
        // removeFloatView only has work if the view was still attached.
        hide();
        removeFloatView();
        removeTimerTask();
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        try {
            mTimerHandler.removeMessages(HANDLER_TYPE_HIDE_LOGO);
            mTimerHandler.removeMessages(HANDLER_TYPE_CANCEL_ANIM);
        } catch (Exception e) {
            //no care
        }
    }
}
