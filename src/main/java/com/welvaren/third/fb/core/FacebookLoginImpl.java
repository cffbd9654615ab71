/*
 * Performs Facebook login through LoginManager and reports the access token string under the key
 * facebookLoginToken. If a current access token already exists it is returned at once. Otherwise a
 * callback is registered on the CallbackManager held by FacebookEntry and the login flow is
 * started, and the outcome arrives once FacebookEntry.onActivityResult forwards the activity
 * result. Callback codes are 0 for success, 1 for error and 2 for cancel.
 */
package com.welvaren.third.fb.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.welvaren.third.base.interfaces.ILogin;
import com.welvaren.third.callback.ResultCallback;
import com.welvaren.third.data.ParamBag;
import com.welvaren.third.fb.FacebookEntry;
import com.welvaren.utils.Ut;
import com.welvaren.utils.business.report.ReportManager;

public class FacebookLoginImpl implements ILogin {

	@Override
	public boolean init(Context context, ParamBag params, ResultCallback callback) {
		return false;
	}

	public boolean invoke(String cmd, ParamBag params, ResultCallback callback) {
		return false;
	}

	@Override
	public void login(Activity act, ParamBag params, final ResultCallback callback) {
		try {
			if (AccessToken.getCurrentAccessToken() == null) {
				// The CallbackManager comes from FacebookEntry.init. If it was never created, the
				// registration or login may throw and end in the catch below with code 1.
				LoginManager.getInstance().registerCallback(FacebookEntry.getInstance().getCallbackManager(), new FacebookCallback<LoginResult>() {
					@Override
					public void onSuccess(LoginResult loginResult) {
						ParamBag params = new ParamBag();
						params.putString("facebookLoginToken", loginResult.getAccessToken().getToken());
						if(callback != null)
							callback.onCallback(0, "successs", params);
						Ut.logCommonI("FacebookLoginImpl", "facebook login successful");
					}

					@Override
					public void onCancel() {
						if(callback != null)
							callback.onCallback(2, "user cancel", null);
						Ut.logCommonI("FacebookLoginImpl", "facebook login canceled");
					}

					@Override
					public void onError(FacebookException e) {
						if(callback != null)
							callback.onCallback(1, e.getMessage(), null);
						Ut.logCommonE("FacebookLoginImpl", "facebook login error:" + e.getMessage());
						ReportManager.getInstance().reportError(203013, e.getMessage());
					}
				});
				// The result is delivered later, to the callback registered above.
				LoginManager.getInstance().logInWithReadPermissions(act, null);

			} else {
				// Cached token path: no UI is shown and the callback fires synchronously.
				ParamBag tokenParams = new ParamBag();
				tokenParams.putString("facebookLoginToken", AccessToken.getCurrentAccessToken().getToken());
				if(callback != null)
					callback.onCallback(0, "facebook login successful", tokenParams);
				Ut.logCommonI("FacebookLoginImpl", "has token, facebook login successful");
			}
		} catch (Exception e) {
			// Any exception while starting login is logged, reported with the error code and
			// returned to the caller as code 1.
			Ut.logCommonException("FacebookLoginImpl", e);
			ReportManager.getInstance().reportError(203013, e.getMessage());
			if(callback != null)
				callback.onCallback(1, e.getMessage(), null);
		}
	}

	@Override
	public void logout() {
		try {
			// Throwables are swallowed so logout never fails the caller.
			if(AccessToken.getCurrentAccessToken() != null){
				LoginManager.getInstance().logOut();
			}
		} catch (Throwable e) {
		}
	}
	
	/**
	 * Left empty; login results arrive through the shared CallbackManager instead.
	 */
	@Override
	public void onLoginResult(int requestCode, int resultCode, Intent data, ResultCallback callback) {
	}
}
