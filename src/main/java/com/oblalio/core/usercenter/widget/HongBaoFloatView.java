package com.oblalio.core.usercenter.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.oblalio.core.action.UiAction;
import com.oblalio.core.common.bean.IconActivityParams;
import com.oblalio.core.common.bean.UnionUserInfo;
import com.oblalio.core.httpServer.AccountHttpHelper;
import com.oblalio.core.usercenter.UserManager;
import com.oblalio.core.utils.LogUtil;
import com.oblalio.core.utils.UiUtil;
import com.oblalio.core.view.ApplicationActivityDialog;

/**
 * The float window used when float_menu_type is not 1: one icon added to the activity's
 * WindowManager at the iconPosition slot. It shows the float menu icon and opens the H5 centre on
 * tap; while an activity icon is set it shows that icon instead, and a tap opens the activity
 * dialog.
 */
public class HongBaoFloatView {

    /**
     * Set from the login answer; null until a login with float_menu_type other than 1.
     */
    public static FloatMenu floatMenu;

    private final Activity mActivity;
    private final WindowManager mWindowManager;
    private final WindowManager.LayoutParams mWmParams;
    private final ImageView mIconView;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private IconActivityParams iconActivityParams;
    private boolean isActivityState = false;

    public HongBaoFloatView(Context context, Activity activity) {
        mActivity = activity;
        mWindowManager = activity.getWindowManager();
        int size = UiUtil.dp2px(activity, 50);
        int screenHeight = mWindowManager.getDefaultDisplay().getHeight();
        mWmParams = new WindowManager.LayoutParams(size, size, WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.RGBA_8888);
        // Same slots as FloatView: even positions on the left, odd on the right; rows at 1/7 of
        // the height, the middle, and near the bottom. Other values use slot 0.
        int position = FloatViewService.iconPosition >= 0 && FloatViewService.iconPosition <= 5 ? FloatViewService.iconPosition : 0;
        mWmParams.gravity = (position % 2 == 1 ? Gravity.RIGHT : Gravity.LEFT) | Gravity.TOP;
        int row = position / 2;
        mWmParams.y = row == 1 ? screenHeight / 2 : row == 2 ? screenHeight - 2 * size : screenHeight / 7;

        mIconView = new ImageView(activity);
        mIconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        mIconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onIconClick();
            }
        });
    }

    private void onIconClick() {
        if (isActivityState && iconActivityParams != null) {
            // One tap per activity icon: the menu icon comes back once the dialog opens.
            isActivityState = false;
            UnionUserInfo userInfo = UserManager.getInstance().getUserInfo();
            if (userInfo != null) {
                AccountHttpHelper.getInstance().tapActivity(userInfo.getAccess_token(), iconActivityParams.getUrl());
            }
            ApplicationActivityDialog.dialog(mActivity, iconActivityParams.getUrl());
            loadMenuIcon();
        } else if (floatMenu != null) {
            new UiAction().invokeH5UserCenterUI(mActivity, floatMenu.getH5_url());
        }
    }

    private void loadMenuIcon() {
        if (floatMenu != null && !TextUtils.isEmpty(floatMenu.getIcon())) {
            Picasso.with(mActivity).load(floatMenu.getIcon()).into(mIconView);
        }
    }

    private void showActivityIcon() {
        isActivityState = true;
        CustomGifLoader.load(iconActivityParams.getIcon(), mIconView);
    }

    /**
     * Attaches the icon. Nothing shows before a float menu or an activity icon exists, or at
     * iconPosition 6 (hidden, as in FloatView).
     */
    public void show() {
        if (FloatViewService.iconPosition == 6 || (floatMenu == null && !isActivityState)) {
            return;
        }
        if (mIconView.getParent() == null) {
            mWindowManager.addView(mIconView, mWmParams);
        }
        if (!isActivityState) {
            loadMenuIcon();
        }
    }

    public void hide() {
        if (mIconView.getParent() != null) {
            mWindowManager.removeViewImmediate(mIconView);
        }
    }

    /**
     * Show types as in FloatView: 1 at once, 2 after getSum() ms, 3 at once and back to the menu
     * icon after getSum() ms. May be called off the main thread.
     */
    public void setIconActivityParams(final IconActivityParams iconActivityParams) {
        this.iconActivityParams = iconActivityParams;
        LogUtil.d("HongBaoFloatView setIconActivityParams", String.valueOf(iconActivityParams));
        if (iconActivityParams == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                switch (iconActivityParams.getShowType()) {
                    case 1:
                        showActivityIcon();
                        break;
                    case 2:
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showActivityIcon();
                            }
                        }, iconActivityParams.getSum());
                        break;
                    case 3:
                        showActivityIcon();
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                isActivityState = false;
                                loadMenuIcon();
                            }
                        }, iconActivityParams.getSum());
                        break;
                }
            }
        });
    }

    public void destroy() {
        mHandler.removeCallbacksAndMessages(null);
        hide();
    }
}
