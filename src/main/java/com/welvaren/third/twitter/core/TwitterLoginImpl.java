/*
 * Twitter login implementation whose login lifecycle methods do nothing; `init` and `invoke`
 * always return false. Its only working method, `getTokens`, decodes a callback URL's query into a
 * bundle. When both `oauth_token` and `oauth_verifier` are present, it returns them in a new
 * `ParamBag` under the keys `twitterToken` and `twitterVerifyToken`. Otherwise it returns null.
 */
package com.welvaren.third.twitter.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.BaseBundle;

import com.welvaren.third.callback.ResultCallback;
import com.welvaren.third.base.interfaces.ILogin;
import com.welvaren.third.data.ParamBag;
import com.welvaren.utils.Ut;

public class TwitterLoginImpl implements ILogin {

	@Override
	public void login(Activity act, ParamBag params, ResultCallback callBack) {

	}

	@Override
	public void logout() {
	}

	@Override
	public void onLoginResult(int requestCode, int resultCode, Intent data, ResultCallback cb) {

	}

	@Override
	public boolean init(Context act, ParamBag params, ResultCallback callBack) {
		return false;
	}

	@Override
	public boolean invoke(String action, ParamBag params, ResultCallback callBack) {
		return false;
	}

	/**
	 * Reads oauth_token and oauth_verifier from the callback url,
	 * e.g. /callback?oauth_token=TOKEN&amp;oauth_verifier=VERIFIER
	 */
	public ParamBag getTokens(String url){
		// An empty or null URL returns null before any decoding.
		if(Ut.isStringEmpty(url))
			return null;

		// The result is null when the URL cannot be decoded, which leads to the error log and a
		// null return below.
		BaseBundle queryParameter = Ut.decodeUrlToBundle(url);

		String TAG = "TwitterLoginImpl";
		Ut.logCommonI(TAG, "twitter url received");
		if (queryParameter != null) {
			String token = queryParameter.getString("oauth_token");
			String verifierToken = queryParameter.getString("oauth_verifier");

			// If either token is missing or empty, nothing is logged and the method falls through
			// to return null.
			if (Ut.isStringEmpty(token) || Ut.isStringEmpty(verifierToken)) {
			} else {
				Ut.logCommonI(TAG, "twitter token and verifyToken received");

				// Only the two token values are copied out; any other query parameters are
				// dropped.
				ParamBag pb = new ParamBag();
				pb.putString("twitterToken", token);
				pb.putString("twitterVerifyToken", verifierToken);
				return pb;
			}
		} else {
			Ut.logCommonI(TAG, "get twitter token error");
		}
		return null;
	}
}
