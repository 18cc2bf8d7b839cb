/*
 * Turns each SDK screen request into an explicit Intent for one activity, packs the arguments as
 * extras under fixed keys and starts it; only invokeAntiAddictionDialog shows a dialog directly.
 * The static variants that take a request code use startActivityForResult, so the answer returns
 * to the calling activity's onActivityResult. Methods differ in FLAG_ACTIVITY_NEW_TASK: some
 * always set it, some set it only when the context is not an Activity, and the rest never do.
 */
package com.sdk.invoke;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.oblalio.core.common.bean.PayInfo;
import com.oblalio.core.common.bean.RealNameBean;
import com.oblalio.core.common.bean.UnionUserInfo;
import com.oblalio.core.common.bean.UserInfo;
import com.oblalio.core.interfaces.IReflex;
import com.oblalio.ui.activity.CommonWebviewActivity;
import com.oblalio.ui.activity.ExitActivity;
import com.oblalio.ui.floatview.AccountActivity;
import com.oblalio.ui.floatview.FeedbackActivity;
import com.oblalio.ui.floatview.WelfareActivity;
import com.oblalio.ui.pay.AntiAddictionDialog;
import com.oblalio.ui.pay.PayActivity;
import com.oblalio.ui.pay.PayRedirectActivity;
import com.oblalio.ui2.activity.PayDialogActivity;
import com.oblalio.ui2.activity.RealNameActivity;
import com.oblalio.ui2.activity.RelevantPolicyActivity;
import com.oblalio.ui3.activity.FragmentCommonContainerActivity;
import com.oblalio.ui3.activity.FragmentContainerActivity;
import com.oblalio.ui3.activity.H5CenterActivity;
import com.oblalio.ui4.activity.MemberActivity;

public class InvokeUi implements IReflex {

	/**
	 * 游戏的主界面
	 * 
	 * @param userInfo
	 *            （id、账号）主要用于显示用户的账号信息
	 */
	@Override
	public void invokeMain(Context context, UserInfo userInfo) {
		// With no user or an empty account it opens FragmentContainerActivity with the user, which
		// may be null, as user_info; with an account set it opens the common container with type
		// 15 instead.
		if(userInfo==null){
			Intent intent = new Intent();
			intent.setClass(context, FragmentContainerActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("user_info", userInfo);
			intent.putExtras(bundle);
			context.startActivity(intent);
		}else{
			if(TextUtils.isEmpty(userInfo.getUserAccount())){
				Intent intent = new Intent();
				intent.setClass(context, FragmentContainerActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("user_info", userInfo);
				intent.putExtras(bundle);
				context.startActivity(intent);
			
			}else{
				invokeFragmentCommonContainer(context, 15);
			}
		}
	}

	/**
	 * 游戏支付界面
	 * 
	 * @param userInfo
	 *            （id、账号）主要用于显示用户的账号信息
	 * @param payInfo
	 *            支付信息
	 */
	@Override
	public void invokePay(Context context, UnionUserInfo userInfo,
			PayInfo payInfo, String payUrl) {
		Intent intent = new Intent();
		intent.setClass(context, PayActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("pay_user_info", userInfo);
		bundle.putSerializable("pay_info", payInfo);
		bundle.putSerializable("pay_url", payUrl);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	/**
	 * 退出游戏界面
	 */
	@Override
	public void invokeExit(Context context) {
	
		Intent intent = new Intent();
		intent.setClass(context, ExitActivity.class);
		context.startActivity(intent);
	}

	// 访问客服
	public void invokeService(Context context) {
		// The new-task flag is always set, so any Context can start this screen, including one
		// that is not an Activity.
		Intent intent = new Intent();
		intent.setClass(context, FeedbackActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * 调用公用的Webview显示活动详情
	 */
	public void invokeCommonWebview(Context context, String type) {
		// The new-task flag is added only for non-Activity contexts, since Android requires it
		// when an activity is started from outside an Activity.
		Intent intent = new Intent(context, CommonWebviewActivity.class);
		intent.putExtra("ActivityType",type);
		if (!(context instanceof Activity)) {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
	/**
	 * 调用公用的Webview显示活动详情
	 */
	public void invokeCommonWebview(Context context, String type ,String type_url ,boolean open_external_browser) {
		// Same as the two-argument version, plus the URL and whether to open it in an external
		// browser.
		Intent intent = new Intent(context, CommonWebviewActivity.class);
		intent.putExtra("ActivityType",type);
		intent.putExtra("type_url",type_url);
		intent.putExtra("open_external_browser",open_external_browser);
		if (!(context instanceof Activity)) {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
	public void invokeH5UserCenter(Context context, String url) {
		Intent intent = new Intent(context, H5CenterActivity.class);
		intent.putExtra("url",url);
		if (!(context instanceof Activity)) {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
	 
	/**
	 * 用户中心主界面
	 */
	public void invokeUserCenter(Context context) {
		// Here the type extra is a String, while the container methods below put an int under the
		// same key.
		Intent intent = new Intent();
		intent.setClass(context, AccountActivity.class);
		intent.putExtra("type", "我的账号");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	// 福利页面 （用户中心启动）
	public void invokeWelfare(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, WelfareActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	// 礼包详情
	public void invokeGift(Context context, String type,String typeUrl) {
		// Carries the same type_url and ActivityType extras as invokeCommonWebview but always adds
		// the new-task flag.
		Intent intent = new Intent();
		intent.setClass(context, CommonWebviewActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("type_url",typeUrl);
		intent.putExtra("ActivityType",type);
		context.startActivity(intent);
	}

	// 绑定手机号码
	public void invokeBindPhoneUI(Context context, String accessToken, String userId) {
		// Opens the common container with type 14 and the token and user id, without the new-task
		// flag.
		Intent intent = new Intent();
		intent.setClass(context, FragmentCommonContainerActivity.class);
		intent.putExtra("type", 14);
		intent.putExtra("access_token",accessToken);
		intent.putExtra("user_id",userId);
		context.startActivity(intent);
	}

	// 实名制认证
	public void invokeRealName(Context context,RealNameBean realNameBean,int type,UserInfo userInfo) {
		// All three invokeRealName overloads open RealNameActivity: this one takes real_name_end
		// from type, the next fixes it at 19 and adds the new-task flag with the union user, and
		// the last also carries PayInfo.
		Intent intent = new Intent();
		intent.setClass(context, RealNameActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("real_name_end", type);
		bundle.putSerializable("user_info", userInfo);
		bundle.putSerializable("real_name_bean", realNameBean);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}
	public void invokeRealName(Context context,RealNameBean realNameBean,UserInfo userInfo, UnionUserInfo mUserInfo) {
		Intent intent = new Intent();
		intent.setClass(context, RealNameActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Bundle bundle = new Bundle();
		bundle.putInt("real_name_end",19);
		bundle.putSerializable("user_info", userInfo);
		bundle.putSerializable("real_name_bean", realNameBean);
		bundle.putSerializable("UnionUserInfo", mUserInfo);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}
	public void invokeRealName(Context context,RealNameBean realNameBean,int type,UserInfo userInfo, UnionUserInfo mUserInfo,PayInfo mPayInfo) {
		Intent intent = new Intent();
		intent.setClass(context, RealNameActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("real_name_end",type);
		bundle.putSerializable("user_info", userInfo);
		bundle.putSerializable("UnionUserInfo", mUserInfo);
		bundle.putSerializable("PayInfo", mPayInfo);
		bundle.putSerializable("real_name_bean", realNameBean);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}
	
	public void invokePayDialog(Context context,RealNameBean realNameBean, UnionUserInfo mUserInfo,PayInfo mPayInfo) {
		// realNameBean must not be null, since its message and three flags are read here and
		// passed as separate extras, while the user and pay info travel whole.
		Intent intent = new Intent();
		intent.setClass(context, PayDialogActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("UnionUserInfo", mUserInfo);
		bundle.putSerializable("PayInfo", mPayInfo);
		bundle.putString("real_name_MSG", realNameBean.getMsg());
		bundle.putBoolean("real_name_cancel", realNameBean.isCanCancel());
		bundle.putBoolean("real_name_pay", realNameBean.isCanPay());
		bundle.putBoolean("is_real_name", realNameBean.isRealName());
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	/**
	 * @param h5PayUrl h5支付的链接
	 */
	public void invokePayRedirect(Context context,String h5PayUrl) {
		Intent intent = new Intent();
		intent.setClass(context, PayRedirectActivity.class);
		intent.putExtra("h5_pay_url",h5PayUrl);
		context.startActivity(intent);
	}
	public void invokeAntiAddictionDialog(Context context) {
		// Shows the dialog on the given context instead of starting an activity.
		AntiAddictionDialog antiAddictionDialog = new AntiAddictionDialog();
		antiAddictionDialog.showDialog(context);
	}

	public static void invokeFragmentCommonContainer(Activity activity,int type,int requestCode) {
		// The result comes back to this activity's onActivityResult under requestCode.
		Intent intent = new Intent();
		intent.setClass(activity, FragmentCommonContainerActivity.class);
		intent.putExtra("type", type);
		activity.startActivityForResult(intent,requestCode);
	}
	public static void invokeFragmentCommonContainer(Context context,int type) {
		// Starts without waiting for a result and without the new-task flag; invokeMain reaches it
		// with type 15.
		Intent intent = new Intent();
		intent.setClass(context, FragmentCommonContainerActivity.class);
		intent.putExtra("type", type);
		context.startActivity(intent);
	}
	public static void invokeMemberActivity(Activity activity,int vipLevel,String accessToken,int requestCode) {
		// The VIP level goes under the type key, and the result returns to activity under
		// requestCode.
		Intent intent = new Intent();
		intent.setClass(activity, MemberActivity.class);
		intent.putExtra("type", vipLevel);
		intent.putExtra("access_token", accessToken);
		activity.startActivityForResult(intent,requestCode);

	}
	public static void invokeRelevantPolicyActivity(Context context,int type) {
		// Picks the policy screen by the int type, without the new-task flag.
		Intent intent = new Intent(context,RelevantPolicyActivity.class);
		intent.putExtra("type", type);
		context.startActivity(intent);
	}
}
