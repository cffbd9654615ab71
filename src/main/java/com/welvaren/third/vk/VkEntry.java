/*
 * Entry point for the VK module. A single instance picks its login implementation at construction
 * by probing the classpath, and creates the social implementation only when the social flag is
 * set. The static `socialPending` flag is raised by `joinGroup` and `shareToVK`. It makes the next
 * `onActivityResult` go to a follow-up that passes the login result code to `callVKSocialMethod`,
 * instead of to the caller's login callback. Every public action first checks `isUseLogin` or
 * `isUseSocial`, which need the SDK info to enable the SDK and the feature.
 */
package com.welvaren.third.vk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.welvaren.third.callback.ResultCallback;
import com.welvaren.third.base.SdkEntry;
import com.welvaren.third.base.interfaces.ILogin;
import com.welvaren.third.data.ParamBag;
import com.welvaren.third.data.ShareContent;
import com.welvaren.third.vk.core.VKNoImpl;
import com.welvaren.third.vk.core.VkSocialImpl;
import com.welvaren.third.vk.core.v1.VkLoginImplV1;
import com.welvaren.third.vk.core.v2.VkLoginImplV2;
import com.welvaren.utils.Ut;

/**
 * VK第三方sdk入口类
 */
public class VkEntry extends SdkEntry {

	private static volatile VkEntry instance;

	private ILogin loginImpl;

	private VkSocialImpl socialImpl;

	private VkEntry() {
		if(hasLoginLibs) {
			// Returns V2, V1 or `VKNoImpl`, so `loginImpl` is never null when the login flag was
			// set.
			loginImpl = createLoginImplFactory();
		}

		if (hasSocialLibs) {
			socialImpl = new VkSocialImpl();
		}
	}

	/**
	 * Double-checked locking on a volatile field keeps construction to one instance.
	 */
	public static VkEntry getInstance() {
		if(instance == null) {
			synchronized (VkEntry.class) {
				if(instance == null) {
					instance = new VkEntry();
				}
			}
		}
		return instance;
	}

	public boolean isUseSocial() {
		if (sdkInfo == null)
			return false;
		// `sdkInfo` must be a `VkSdkInfo` for the `socialEnabled` cast.
		return socialImpl != null && sdkInfo.enabled && ((VkSdkInfo) sdkInfo).socialEnabled;
	}

	public void joinGroup(Activity act, Integer groupId, String type, ResultCallback cb) {
		// socialPending is raised only when social is in use. The next activity result then
		// goes to the social follow-up and not to a login callback.
		if (isUseSocial()) {
			socialPending = true;
			socialImpl.joinGroup(act, groupId, type, cb);
		}
	}

	public void callVKSocialMethod(int code) {
		// Passes the result code from the login follow-up on to the social implementation.
		if (isUseSocial()) {
			socialImpl.callSocialMethod(code);
		}
	}

	@Override
	public void init(Context ctx) {
		if(sdkInfo == null) {
			Ut.logCommonI("VkEntry", "请检查第三方SDK清单是否有加入Vk SDK");
		}

        //判断新旧vk 自动实现
		if(isUseLogin()){
			loginImpl.init(ctx, null, null);
		}
	}

	@Override
	public void release() {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data, ResultCallback cb) {
		Ut.logCommonI("VkEntry", "doOnActivityResult vk");
        // When neither login nor social is in use, the result is dropped.
        if (isUseLogin() || isUseSocial()) {
            if (socialPending) {
                // The flag is cleared before dispatch, so one activity result consumes one pending
                // social request.
                socialPending = false;
                Ut.logCommonI("使用vk社交功能时vk登录回调");
                loginImpl.onLoginResult(requestCode, resultCode, data, new ResultCallback() {
                    @Override
                    public void onCallback(int code, String message, ParamBag params) {
                        callVKSocialMethod(code);
                    }
                });
            } else {
                Ut.logCommonI("vk登录回调");
                loginImpl.onLoginResult(requestCode, resultCode, data, cb);
            }
        }
    }

	@Override
	public boolean hasPushLibs() {
		return false;
	}

	@Override
	public boolean hasEventLibs() {
		return false;
	}

	@Override
	public boolean hasAdLibs() {
		return false;
	}

	@Override
	public boolean hasPurchaseLibs() {
		return false;
	}

	@Override
	public boolean hasSocialLibs() {
		try {
			// The plugin's config class stands for the plugin; if it cannot be loaded, social
			// support is reported absent.
			Class.forName("com.lanvelor.fnsdk.tool.vk.FNToolConfig");
		} catch (ClassNotFoundException e) {
			Ut.logBaseI("没有vk插件");
			return false;
		}
		return true;
	}

	@Override
	public boolean hasCustomerServiceLibs() {
		return false;
	}

	@Override
	public boolean hasLoginLibs() {
		try {
			// Probes the same plugin class as `hasSocialLibs`, so the two checks give the same
			// answer.
			Class.forName("com.lanvelor.fnsdk.tool.vk.FNToolConfig");
		} catch (ClassNotFoundException e) {
			Ut.logBaseI("没有vk插件");
			return false;
		}
		return true;
	}

	public boolean isUseLogin() {
		if(sdkInfo == null)
			return false;
		return loginImpl!=null && sdkInfo.enabled && ((VkSdkInfo)sdkInfo).loginEnabled;
	}

	public void login(Activity act, String codeChallenge, String codeChallengeMethod){
		// Passes the code challenge and method as `ParamBag` entries with a null callback. The
		// result is delivered when `onActivityResult` calls `onLoginResult` with the caller's
		// callback.
		if(isUseLogin()){
			ParamBag params = new ParamBag();
			params.putString("codeChallenge", codeChallenge);
			params.putString("codeChallengeMethod", codeChallengeMethod);
			loginImpl.login(act, params, null);
		}
	}

	public void logout(){
		if(isUseLogin()){
			loginImpl.logout();
		}
	}

	public long timestamp;

	public String tag;

	/**
	 * Static and so shared across the process; it stays raised until the next `onActivityResult`
	 * while login or social is in use.
	 */
	public static boolean socialPending = false;

	public void shareToVK(Activity act, ShareContent info, ResultCallback cb) {
		if(isUseSocial()){
			// Raised before sharing so that the activity result that follows goes to the social
			// follow-up.
			socialPending = true;
			socialImpl.shareToVK(act,info,cb);
		}
	}

    /**
     * The new VK ID SDK is checked first, so when both SDKs are present V2 wins. Any exception
     * while loading a class counts as that SDK being absent, and with neither present a `VKNoImpl`
     * is returned.
     */
    public ILogin createLoginImplFactory() {
		try {
			Class.forName("com.vk.id.VKID");
			//vk SDK
			return new VkLoginImplV2();
		} catch (Exception e) {
			Ut.logBaseW("不是新 VK SDK");
			try {
				Class.forName("com.vk.sdk.VKSdk");
				return new VkLoginImplV1();
			} catch (Exception f){
				Ut.logBaseW("也不是旧 VK SDK");
				return new VKNoImpl();
			}
		}
    }

}
