/*
 * Gives web pages a bridge to SDK data and a few native actions, such as logout, phone binding and
 * clipboard copy. Methods marked @JavascriptInterface become callable from page script once the
 * object is added to a WebView. setWebView must run first so that logout, bindPhone and copy have
 * a Context to use. getSdkInfo, getUserInfo and getSign return strings: two of them return JSON,
 * and getSign returns an MD5 of the sorted request parameters with the app key appended.
 */
package com.oblalio.ui.Js;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.oblalio.core.UnionSDK;
import com.oblalio.core.common.bean.SdkInfo;
import com.oblalio.core.common.bean.UnionUserInfo;
import com.oblalio.core.usercenter.UserManager;
import com.oblalio.core.utils.EncryptUtil;
import com.oblalio.core.utils.LogUtil;
import com.oblalio.core.utils.MapUtil;
import com.oblalio.ui.base.BaseWebView;
import com.oblalio.ui.floatview.CommonFragmentContainerActivity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonJsInterface {

    /**
     * CommonWebviewActivity registers the bridge under this name, so page script reaches these
     * methods through it.
     */
    public static final String INTERFACE_NAME="ZKNSDK";
    /**
     * Set only through setWebView. copy returns 0 while it is unset, and logout and bindPhone need
     * it to be set before they are called.
     */
    private BaseWebView mWebView;

    @JavascriptInterface
    public String getSdkInfo(){
        // If a put throws, the keys added before the failure are still returned.
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("ad_id", SdkInfo.getInstance().getUnionChannel());
            jsonObject.put("app_id", SdkInfo.getInstance().getAppId());
            jsonObject.put("sdk_version",SdkInfo.getInstance().getSdkVersion());
        }catch (JSONException e){
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    @JavascriptInterface
    public String getUserInfo(){
        // When no user is logged in, no keys are added and the page receives "{}".
        JSONObject jsonObject=new JSONObject();
        try {
            UnionUserInfo userInfo = UserManager.getInstance().getUserInfo();
            if (userInfo != null) {
                jsonObject.put("user_id", userInfo.getUnion_user_id());
                jsonObject.put("user_account", userInfo.getUnion_user_account());
                jsonObject.put("access_token", userInfo.getAccess_token());
                jsonObject.put("is_vip", userInfo.isVip());
            } else {
                LogUtil.e("CommonJsInterface getUserInfo unionUserInfo is null");
            }
        }catch (JSONException e){
            e.printStackTrace();
        }

        return jsonObject.toString();
    }

    @JavascriptInterface
    public String getSign(String params){
        LogUtil.d("h5 getSign");
        Map<String,Object> map=new HashMap<>();
        try {
            JSONObject jsonObject=new JSONObject(params);
            Iterator<String> iterator=jsonObject.keys();
            while (iterator.hasNext()){
                String key=iterator.next();
                // getString turns numbers and booleans into their text form, so every value is
                // signed as a string.
                String value=jsonObject.getString(key);
                map.put(key,value);
            }
        }catch (JSONException e){
            LogUtil.e("h5 getSign is error"+e.getMessage());
            e.printStackTrace();
        }
        Map<String,Object> sortMap=MapUtil.sortMapByKey(map);
        StringBuilder stringBuilder=new StringBuilder("");
        for(Map.Entry<String,Object> entry:sortMap.entrySet()){
            stringBuilder=stringBuilder.append(entry.getKey()+"="+entry.getValue()+"&");
        }

        // Drops the trailing '&'. The length check keeps an empty map from calling
        // deleteCharAt(-1).
        if (stringBuilder.length() > 0) {
            stringBuilder.deleteCharAt(stringBuilder.length()-1);
        }
        // The app key follows the last value directly, with no separator between them.
        stringBuilder.append(SdkInfo.getInstance().getUnionAppKey());
        return EncryptUtil.md5(stringBuilder.toString());
    }

    @JavascriptInterface
    public void logout(){
        UnionSDK.getInstance().logout(mWebView.getContext());
    }

    @JavascriptInterface
    public void bindPhone() {
        Intent intent = new Intent(mWebView.getContext(), CommonFragmentContainerActivity.class);
        intent.putExtra("type", "手机绑定");
        intent.putExtra("isUserCenter", false);
        mWebView.getContext().startActivity(intent);
    }

    @JavascriptInterface
    public int copy(String content) {
        // Returns 1 after the text is set on the clipboard, and 0 when no WebView has been set.
        if (mWebView != null) {
            ClipboardManager clipboard = (ClipboardManager) mWebView.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(content);
            return 1;
        }
        return 0;
    }

    public void setWebView(BaseWebView webView){
        mWebView=webView;
    }
}
