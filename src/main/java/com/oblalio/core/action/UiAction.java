/*
 * Forwards the SDK's screen requests (login, payment, pay redirect, service, user centers, gifts,
 * web pages, exit, anti-addiction, phone binding, real-name, policy) to a UI class that is looked
 * up by name at runtime. Each method resolves that class, finds one declared method by its exact
 * parameter types, creates a fresh instance through its no-arg constructor and invokes it. Any
 * failure is printed and swallowed, so callers get no return value or error signal. Only the login
 * path does more: it first moves an account from an older preferences store into UserDao, then
 * pre-fills a UserInfo from it.
 */
package com.oblalio.core.action;

import android.content.Context;
import android.content.SharedPreferences;

import com.oblalio.core.common.bean.PayInfo;
import com.oblalio.core.common.bean.RealNameBean;
import com.oblalio.core.common.bean.UnionUserInfo;
import com.oblalio.core.common.bean.UserInfo;
import com.oblalio.core.db.UserDao;
import com.oblalio.core.utils.LogUtil;

import java.lang.reflect.Method;

public class UiAction {
    /**
     * 调起通用登录UI
     */
    public void invokeLoginUI(Context context) {
        UserDao userDao = UserDao.getInstance();
        //兼容旧版账号数据
        SharedPreferences prefs = context.getSharedPreferences("jh_user_info", Context.MODE_PRIVATE);
        // Both reads default to "" so the isEmpty check below never meets null.
        String oldUserName = prefs.getString("user_name", "");
        String oldPassword = prefs.getString("password", "");
        LogUtil.d("old sp userName="+oldUserName);
        if (!oldUserName.isEmpty()) {
            LogUtil.d("getInstance old union userInfo");
            // Nothing here clears the old preferences, so while they still hold a name, every call
            // points the "cur" entry back at that old name.
            userDao.update("cur", oldUserName);
            // The old password is added only while the store does not hold that name yet.
            if (!userDao.findUserAccount(oldUserName)) {
                userDao.add(oldUserName, oldPassword);
            }
        }

        // The "cur" key written by update above is read back through findPassword, and the result
        // is used as the current account name. The isEmpty call needs a non-null value here.
        String userAccount = userDao.findPassword("cur");
        // With no current account the UserInfo goes out with its fields unset, so the login screen
        // gets nothing to pre-fill.
        UserInfo userInfo = new UserInfo();
        if (!userAccount.isEmpty()) {
            userInfo.setUserAccount(userAccount);
            userInfo.setPassword(userDao.findPassword(userAccount));
        }
        try {
            // If the class is not present, ClassNotFoundException lands in the catch below and no
            // login screen appears.
            Class<?> clz = Class.forName("com.sdk.invoke.InvokeUi");
            // getDeclaredMethod needs an exact match on the parameter types. Changing the target's
            // signature gives NoSuchMethodException, which is swallowed like every other failure.
            Method method = clz.getDeclaredMethod("invokeMain", Context.class, UserInfo.class);
            // A new instance is created on every call, so no state on the target object carries
            // over between calls made through this class.
            Object object = clz.newInstance();
            method.invoke(object, context,userInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 调起支付
     * @param context context
     * @param userInfo userInfo
     * @param payInfo payInfo
     * @param payUrl payUrl
     */
    public void invokePayUI(Context context, UnionUserInfo userInfo, PayInfo payInfo, String payUrl) {
        try {
            Class<?> clz = Class.forName("com.sdk.invoke.InvokeUi");
            // The parameter types are given explicitly, so null payInfo or payUrl values still
            // match this overload.
            Method method = clz.getDeclaredMethod("invokePay", Context.class,UnionUserInfo.class,PayInfo.class,String.class);
            Object object = clz.newInstance();
            method.invoke(object, context,userInfo,payInfo,payUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 支付跳转
     * @param context context
     * @param url url
     */
    public void invokePayRedirectUI(Context context, String url){
        try {
            Class<?> clz = Class.forName("com.sdk.invoke.InvokeUi");
            Method method = clz.getDeclaredMethod("invokePayRedirect", Context.class, String.class);
            Object object = clz.newInstance();
            method.invoke(object, context, url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 调起客服中心
     * @param context
     */
    public void invokeServiceUI(Context context){
        try {
            Class<?> clz = Class.forName("com.sdk.invoke.InvokeUi");
            Method method = clz.getDeclaredMethod("invokeService", Context.class);
            Object object = clz.newInstance();
            method.invoke(object, context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the user center with a caller-supplied URL, using the same name-based lookup and
     * swallowed failures as the other methods.
     */
    public void invokeH5UserCenterUI(Context context, String url){
        try {
            Class<?> clz = Class.forName("com.sdk.invoke.InvokeUi");
            Method method = clz.getDeclaredMethod("invokeH5UserCenter", Context.class, String.class);
            Object object = clz.newInstance();
            method.invoke(object, context, url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 调起个人中心
     * @param context
     */
    public void invokeUserCenterUI(Context context){
        try {
            Class<?> clz = Class.forName("com.sdk.invoke.InvokeUi");
            Method method = clz.getDeclaredMethod("invokeUserCenter", Context.class);
            Object object = clz.newInstance();
            method.invoke(object, context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 福利社
     * @param context
     */
    public void invokeWelfareUI(Context context){
        try {
            Class<?> clz = Class.forName("com.sdk.invoke.InvokeUi");
            Method method = clz.getDeclaredMethod("invokeWelfare", Context.class);
            Object object = clz.newInstance();
            method.invoke(object, context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 礼包
     * @param context
     */
    public void invokeGift(Context context,String title,String url){
        try {
            Class<?> clz = Class.forName("com.sdk.invoke.InvokeUi");
            Method method = clz.getDeclaredMethod("invokeGift", Context.class,String.class,String.class);
            Object object = clz.newInstance();
            method.invoke(object, context,title,url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 调起通用网页
     * @param context
     */
    public void invokeWevView(Context context,String title,String url,boolean isCloseAdvertising){
        try {
            Class<?> clz = Class.forName("com.sdk.invoke.InvokeUi");
            // Looked up with the primitive boolean.class; reflection unboxes the autoboxed
            // isCloseAdvertising to fit it.
            Method method = clz.getDeclaredMethod("invokeCommonWebview", Context.class,String.class,String.class,boolean.class);
            Object object = clz.newInstance();
            method.invoke(object, context,title,url,isCloseAdvertising);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void invokeVipUI(Context context ){
        try {
            Class<?> clz = Class.forName("com.sdk.invoke.InvokeUi");
            // This looks up a two-argument (Context, String) overload of invokeCommonWebview, not
            // the four-argument one used by invokeWevView. It passes only a fixed title; without
            // that overload the lookup fails and nothing opens.
            Method method = clz.getDeclaredMethod("invokeCommonWebview", Context.class,String.class);
            Object object = clz.newInstance();
            method.invoke(object, context,"VIP 专属客服");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /***
     * 调起退出页面
     */
    void invokeExitUI(Context context){
         // Package-private, so this method and the ones below can be called only from inside this
         // package.
         try {
            Class<?> clz = Class.forName("com.sdk.invoke.InvokeUi");
            Method method = clz.getDeclaredMethod("invokeExit", Context.class);
            Object object = clz.newInstance();
            method.invoke(object,context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***
     *  调起防沉迷
     */
    void invokeAntiAddictionDialog(Context context){
        try {
            Class<?> clz = Class.forName("com.sdk.invoke.InvokeUi");
            Method method = clz.getDeclaredMethod("invokeAntiAddictionDialog", Context.class);
            Object object = clz.newInstance();
            method.invoke(object,context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 绑定手机页面
     * @param context
     * @param accessToken
     * @param userId
     */
    void invokeBindPhoneUI(Context context, String accessToken,String userId){
        try {
            Class<?> clz = Class.forName("com.sdk.invoke.InvokeUi");
            Method method = clz.getDeclaredMethod("invokeBindPhoneUI", Context.class, String.class,String.class);
            Object object = clz.newInstance();
            method.invoke(object,context,accessToken,userId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***
     * 调起通用支付弹窗
     * @param context
     * @param realNameBean
     * @param userInfo
     * @param payInfo
     */
    void invokePayDialog(Context context, RealNameBean realNameBean, UnionUserInfo userInfo, PayInfo payInfo){
        try {
            Class<?> clz = Class.forName("com.sdk.invoke.InvokeUi");
            Method method = clz.getDeclaredMethod("invokePayDialog",Context.class, RealNameBean.class, UnionUserInfo.class, PayInfo.class);
            Object object = clz.newInstance();
            method.invoke(object,context,realNameBean,userInfo,payInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /***
     * 调起通用实名认证页面
     * @param context
     * @param realNameBean
     * @param userInfo
     */
    void invokeRealNameUI(Context context, RealNameBean realNameBean, UserInfo userInfo){
        try {
            Class<?> clz = Class.forName("com.sdk.invoke.InvokeUi");
            // The two real-name entry points call different invokeRealName overloads. This one
            // passes the int literal 17 and a UserInfo; invokeRealNameUI2 passes 18 and adds
            // union-user and pay arguments.
            Method method = clz.getDeclaredMethod("invokeRealName", Context.class, RealNameBean.class, int.class,UserInfo.class);
            Object object = clz.newInstance();
            method.invoke(object,context,realNameBean,17,userInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***
     * 调起通用实名认证页面
     * @param context
     * @param realNameBean
     * @param userInfo
     */
    void invokeRealNameUI2(Context context, RealNameBean realNameBean, UserInfo userInfo, UnionUserInfo unionUserInfo, PayInfo payInfo){
        try {
            Class<?> clz = Class.forName("com.sdk.invoke.InvokeUi");
            Method method = clz.getDeclaredMethod("invokeRealName", Context.class, RealNameBean.class, int.class,UserInfo.class, UnionUserInfo.class, PayInfo.class);
            Object object = clz.newInstance();
            method.invoke(object,context,realNameBean,18,userInfo, unionUserInfo, payInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    void invokeRelevantPolicy(Context context ){
        try {
            Class<?> clz = Class.forName("com.sdk.invoke.InvokeUi");
            // The int argument is always the fixed literal 18; callers cannot choose it.
            Method method = clz.getDeclaredMethod("invokeRelevantPolicyActivity",  Context.class, int.class);
            Object object = clz.newInstance();
            method.invoke(object,context,18);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
