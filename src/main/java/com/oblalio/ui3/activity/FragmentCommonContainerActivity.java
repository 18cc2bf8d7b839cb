/*
 * Hosts one of several account screens (account or phone registration, protocol, feedback, bind
 * phone, login, find password) in a single frame, choosing the fragment from the integer "type"
 * intent extra. onCreate finds the views by tag, then initVariable commits the chosen fragment.
 * When UnionSDK's login settings allow it, initVariable also calls findOblaLioBox, which may open
 * OtherRegisterOrLoginActivityDialog and hide the main layout. That dialog's result returns
 * through onActivityResult, which hands credentials to the shared LoginFragment, shows the main
 * layout again, or reports a login through UnionSDK.sLoginInnerCallback. The system back key does
 * nothing; the title-bar back button finishes the activity.
 */
package com.oblalio.ui3.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.oblalio.core.UnionSDK;
import com.oblalio.core.action.LogicAction;
import com.oblalio.core.common.bean.AppInfo;
import com.oblalio.core.common.bean.SdkInfo;
import com.oblalio.core.common.bean.UserInfo;
import com.oblalio.core.common.event.HeartbeatEvent;
import com.oblalio.core.res.UIManager;
import com.oblalio.core.server.login.LoginResponse;
import com.oblalio.core.status.SDKParameterManager;
import com.oblalio.core.utils.LogUtil;
import com.oblalio.core.utils.UiUtil;
import com.oblalio.core.utils.log.JLog;
import com.oblalio.core.weight.ResizableImageView;
import com.oblalio.ui.base.BaseFragmentActivity;
import com.oblalio.ui2.activity.OtherRegisterOrLoginActivityDialog;
import com.oblalio.ui2.fragment.AccountRegisterFragment;
import com.oblalio.ui2.fragment.BindPhoneFragment;
import com.oblalio.ui2.fragment.FeedBackFragment;
import com.oblalio.ui2.fragment.ForgetPwdFragment;
import com.oblalio.ui2.fragment.LoginFragment;
import com.oblalio.ui2.fragment.PhoneRegisterFragment;
import com.oblalio.ui2.fragment.ProtocolFragment;

import org.greenrobot.eventbus.EventBus;

public class FragmentCommonContainerActivity extends BaseFragmentActivity {
	private ResizableImageView bgImg;
	private ImageView btn_back;
	private TextView title;
	private FrameLayout frame;
	private RelativeLayout rl_titlebar;
	private View split_line;
	private LinearLayout mainLayout;

	/**
	 * Read from the "type" extra with default 0; it picks the fragment in initVariable and is read
	 * again by the back button, where 14 triggers a heartbeat event.
	 */
	private int type;
	private Activity mActivity;
	/**
	 * Created with the activity so that onActivityResult can call login2 on the same instance that
	 * type 15 places in the frame.
	 */
	private LoginFragment loginFragment = new LoginFragment();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Kept so the Runnable in onActivityResult can set the result and finish this activity.
        this.mActivity = this;

        // Must run before initView calls setContentView; initView must also run before
        // initVariable, which uses title, frame and the title-bar views.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		initView();
		initVariable();
		initListener();
	}

	@Override
	protected void initView() {
		setContentView(UIManager.getLayout(this,
				"zw_res3_activity_fragment_common_container"));

		View decorView = getWindow().getDecorView();

		// Views are found by tag on the decor view because the layout is resolved by name through
		// UIManager.
		bgImg = (ResizableImageView) decorView.findViewWithTag("zw_res2_linear");
		JLog.v(bgImg == null);
		
		title = (TextView) decorView.findViewWithTag("zw_res2_title");
		btn_back = (ImageView) decorView.findViewWithTag("zw_res2_back");
		rl_titlebar = (RelativeLayout) decorView
				.findViewWithTag("zw_res2_rl_titlebar");
		split_line = decorView.findViewWithTag("zw_res2_split_line");

		frame = (FrameLayout) decorView
				.findViewWithTag("zw_container_layout_main_frame");
		mainLayout = (LinearLayout) decorView.findViewWithTag("zw_res2_rl_main_layout");
		// FragmentTransaction.replace targets a container by id, so the frame gets a fixed id
		// here.
		frame.setId(1304163676);
	}

	/**
	 * Picasso target that sets a loaded bitmap as bgImg's background; it does nothing if bgImg was
	 * not found.
	 */
	private Target target = new Target() {
		@SuppressWarnings("deprecation")
		@SuppressLint("NewApi")
		@Override
		public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
			BitmapDrawable bd = new BitmapDrawable(bitmap);
			if(bgImg == null){
				JLog.v("linearLayout == null");
				return;
			}
			// setBackground exists from API 16, so older devices use setBackgroundDrawable.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				bgImg.setBackground(bd);
			}else{
				bgImg.setBackgroundDrawable(bd);
			}
		}
		
		@Override
		public void onPrepareLoad(Drawable placeHolderDrawable) {
			
		}
		
		@Override
		public void onBitmapFailed(Drawable errorDrawable) {
			
		}
	};
	
	@Override
	protected void initVariable() {
		// With 0 or any unlisted value, the switch falls to default and the transaction below is
		// committed without a fragment.
		type = this.getIntent().getIntExtra("type", 0);
		FragmentTransaction fragmentTransaction = getSupportFragmentManager()
				.beginTransaction();
		
		switch (type) {
		case 10:
			title.setText(UIManager.getString(this, "zw_res2_account_register"));
			fragmentTransaction.replace(frame.getId(),
					new AccountRegisterFragment());
			break;
		case 11:
			title.setText(UIManager.getString(this, "zw_res2_phone_register"));
			fragmentTransaction.replace(frame.getId(),
					new PhoneRegisterFragment());
			break;
		case 15:
			// Login (15) hides the title bar and split line. The background is loaded only when
			// the URL is non-null, non-empty and not the text "null" in any case; for example
			// "NULL" is skipped.
			rl_titlebar.setVisibility(View.GONE);
			split_line.setVisibility(View.GONE);
			String loginUrl = SdkInfo.getInstance().getGameRight(); 
			if(loginUrl != null && !loginUrl.isEmpty() && !loginUrl.toLowerCase().equals("null")){
				if(bgImg != null){
					Picasso.with(this).load(loginUrl).into(bgImg);
				}
			}
			fragmentTransaction.replace(frame.getId(), loginFragment);
			break;
		case 16:
			title.setText(UIManager.getString(this, "zw_res2_find_pwd"));
			fragmentTransaction.replace(frame.getId(),
					new ForgetPwdFragment());
			break;
		case 12:
			title.setText(UIManager.getString(this, "zw_res2_protocol_title"));
			fragmentTransaction
					.replace(frame.getId(), new ProtocolFragment());
			break;
		case 13:
			title.setText(UIManager.getString(this, "zw_res2_feedback"));
			fragmentTransaction
					.replace(frame.getId(), new FeedBackFragment());
			break;
		case 14:
			// Whether binding can be cancelled decides whether the back button shows.
			btn_back.setVisibility(SDKParameterManager.isCanCancelBindPhoneUi?View.VISIBLE:View.GONE);
			title.setText(UIManager.getString(this, "zw_res2_bind_phone"));
			fragmentTransaction
					.replace(frame.getId(), new BindPhoneFragment());
			break;
		default:
			break;
		}

		// Every committed transaction is added to the back stack.
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commit();

		// findOblaLioBox runs for any type, but only when appInfo exists, isZwLogin is true,
		// OTHER_LOGIN is false and no user is logged in. If OTHER_LOGIN is true, it is reset to
		// false instead, so the next launch checks again.
		if(UnionSDK.getInstance().appInfo != null){
			if (UnionSDK.getInstance().appInfo.isZwLogin()) {
				if (!OtherRegisterOrLoginActivityDialog.OTHER_LOGIN) {
					if (!UnionSDK.getInstance().isLogined) {
						findOblaLioBox(this, UnionSDK.getInstance().appInfo);
					}
				} else {
					OtherRegisterOrLoginActivityDialog.OTHER_LOGIN = false;
				}
			}
		}
	}

	/**
	 * Looks up the package named by appInfo. A missing package throws NameNotFoundException, which
	 * is caught and ignored. Only on API 28 and above is its long version code read; above 25 the
	 * dialog starts with request code 234 and mainLayout is hidden. Below API 28 nothing happens.
	 */
	private void findOblaLioBox(Context context, AppInfo appInfo) {
		System.out.println("findOblaLioBox");
		PackageManager pm = context.getPackageManager();
		PackageInfo pi;
		try {
			pi = pm.getPackageInfo(appInfo.getZwPackageName(), 0);

			//android 9.0 以上版本获取版本号
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
				System.out.println("pi.getLongVersionCode()" + pi.getLongVersionCode());
				// 紫丸平台版本号
				if (pi.getLongVersionCode() > 25) {
					try {
						Intent intent = new Intent(FragmentCommonContainerActivity.this, OtherRegisterOrLoginActivityDialog.class);
						startActivityForResult(intent, 234);
						mainLayout.setVisibility(View.GONE);
					} catch(RuntimeException ex) {
						ex.printStackTrace();
					}
				}
			}

		} catch (PackageManager.NameNotFoundException e) {
		}
	}

	@Override
	protected void initListener() {
		// If the "bind_phone" extra is true, the serialized "user_info" extra is passed to
		// checkBindTel before the activity finishes.
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean isBindPhone = FragmentCommonContainerActivity.this
						.getIntent().getBooleanExtra("bind_phone", false);
				JLog.v("绑定手机", isBindPhone);
				if (isBindPhone) {
					JLog.v("绑定手机");
					UserInfo userInfo = (UserInfo) FragmentCommonContainerActivity.this
							.getIntent().getExtras()
							.getSerializable("user_info");
					LogicAction logicAction = new LogicAction();
					logicAction.setContext(FragmentCommonContainerActivity.this);
					 LogUtil.d("checkBindTel","绑定手机");
					logicAction.checkBindTel(userInfo, null);
				}
				if(type == 14){
					EventBus.getDefault().post(new HeartbeatEvent(true));//手机号已经绑定、取消绑定 重新走心跳流程
				}
				FragmentCommonContainerActivity.this.finish();
			}
		});
	}

	/**
	 * super is not called, so the back key neither pops the fragment back stack nor finishes the
	 * activity.
	 */
	@Override
	public void onBackPressed() {
		//点击返回键不做任何操作
		JLog.v("类型", type);
	}

	@Override
	protected void onDestroy() {
		// The progress dialog is hidden before super.onDestroy so it does not outlive the
		// activity.
		UiUtil.hideProgressDialogOnUiThread(this);
		super.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any exception below, such as a null data intent on the requestCode 1 path, is printed
		// and ignored.
		try
		{
			LogUtil.d("FragmentCommonContainerActivity: " + requestCode + "-----" + resultCode + "-----" + data);
			// Only RESULT_OK with request code 1 builds a LoginResponse from the "authorize_code"
			// and "union_user_account" extras. It passes the response to the SDK callback, then
			// sets RESULT_OK and finishes on the UI thread.
			if(resultCode == Activity.RESULT_OK && requestCode == 1){
				LoginResponse loginResponse = new LoginResponse();
				loginResponse.setAuthorizeCode(data.getStringExtra("authorize_code"));
				loginResponse.setUnionUserAccount(data.getStringExtra("union_user_account"));
				UnionSDK.sLoginInnerCallback.onSuccess(loginResponse);
				mActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						mActivity.setResult(Activity.RESULT_OK);
						mActivity.finish();
					}
				});
			}
			// This checks the result code, not the request code. When "action" is present,
			// account, password and action are copied onto this activity's intent, and login2 runs
			// only if the account is non-empty.
			if (resultCode == 234) {
				System.out.println("234~~~request code");
				if (data != null) {
					String extraName = data.getStringExtra("account");
					String extraPassword = data.getStringExtra("password");
					String extraAction = data.getStringExtra("action");
					if (extraAction != null) {
						getIntent().putExtra("account", extraName);
						getIntent().putExtra("password", extraPassword);
						getIntent().putExtra("action", extraAction);
						System.out.println("action" + extraAction);
						if (!TextUtils.isEmpty(extraName)) {
							loginFragment.login2(extraName, extraPassword);
						}
					}
				}
			} else if (resultCode == 235) {
				//游客登录返回时，重新显示主界面内容
				if(mainLayout!=null){
					mainLayout.setVisibility(View.VISIBLE);
				}
				
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

}
