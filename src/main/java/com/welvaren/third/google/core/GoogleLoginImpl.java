/*
 * Signs a user in with Google by one of three routes and returns the ID token under
 * "googleLoginToken". Results go through a ResultCallback whose code is 0 for success, 1 for
 * failure and 2 for cancel. init picks the setup once. With Google Play services it prepares
 * Credential Manager, a single-thread executor and a legacy GoogleApiClient; without them it
 * prepares an AppAuth web configuration. login then starts Credential Manager, falling back to the
 * legacy sign-in activity under request code 43999, or it starts the web flow under 43998. The
 * host activity must pass those results to onLoginResult.
 */
package com.welvaren.third.google.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.credentials.ClearCredentialStateRequest;
import androidx.credentials.Credential;
import androidx.credentials.CredentialManager;
import androidx.credentials.CredentialManagerCallback;
import androidx.credentials.CustomCredential;
import androidx.credentials.GetCredentialRequest;
import androidx.credentials.GetCredentialResponse;
import androidx.credentials.PasswordCredential;
import androidx.credentials.PublicKeyCredential;
import androidx.credentials.exceptions.ClearCredentialException;
import androidx.credentials.exceptions.GetCredentialException;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.libraries.identity.googleid.GetSignInWithGoogleOption;
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential;
import com.welvaren.third.base.interfaces.ILogin;
import com.welvaren.third.callback.ResultCallback;
import com.welvaren.third.data.ParamBag;
import com.welvaren.utils.Ut;
import com.welvaren.utils.business.FNSDKUtils;
import com.welvaren.utils.business.report.ReportManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.openid.appauth.AuthState;
import net.openid.appauth.AuthorizationException;
import net.openid.appauth.AuthorizationRequest;
import net.openid.appauth.AuthorizationResponse;
import net.openid.appauth.AuthorizationService;
import net.openid.appauth.AuthorizationServiceConfiguration;
import net.openid.appauth.TokenResponse;

public class GoogleLoginImpl implements ILogin {

    /**
     * Legacy sign-in client, built and connected only in init's Play services branch. It backs the
     * 43999 sign-in intent and the signOut in logout.
     */
    private GoogleApiClient googleApiClient;
    private CredentialManager credentialManager;
    /**
     * Single-thread executor created alongside credentialManager. Credential Manager runs its get
     * and clear callbacks on it, so those callbacks, including the caller's ResultCallback from a
     * credential result, arrive off the main thread.
     */
    ExecutorService executor;

    /**
     * authState and serviceConfig serve only the web flow. init sets them when Play services are
     * missing, and release clears them.
     */
    private AuthState authState;
    private AuthorizationServiceConfiguration serviceConfig;
    /**
     * Context saved by init. The response handlers reuse it for event logging and
     * getCredentialAsync uses it, so init has to run before login.
     */
    private Context context;

    /**
     * Completes the web flow. It parses the redirect Intent into a response or an error, records
     * both on authState, and then exchanges the authorization code for tokens on a new
     * AuthorizationService. If release has cleared authState, the result ends as a code 1 failure.
     */
    private void handleAuthorizationResponse(Intent intent, ResultCallback callback) {
        if (authState != null) {
            AuthorizationResponse response = AuthorizationResponse.fromIntent(intent);
            AuthorizationException error = AuthorizationException.fromIntent(intent);
            authState.update(response, error);
            if (error == null && response != null) {
                Ut.logCommonI("Handled Authorization Response");
                AuthorizationService service = new AuthorizationService(context);
                service.performTokenRequest(
                        response.createTokenExchangeRequest(),
                        new AuthorizationService.TokenResponseCallback() {
                            @Override
                            public void onTokenRequestCompleted(TokenResponse tokenResponse, AuthorizationException ex) {
                                // The service is disposed at the start of the token callback, once
                                // the exchange has finished, rather than right after the request
                                // is sent.
                                service.dispose();
                                if (ex != null) {
                                    ReportManager.getInstance().reportError(203010, ex.error);
                                    FNSDKUtils.logFNCustomLogEvent(context, "sdk login", "hw_sdk_google_web_login_fail","google login failed："+ex.error);
                                    if (callback != null) {
                                        callback.onCallback(1, "google login failed", null);
                                    }
                                } else {
                                    if (tokenResponse != null) {
                                        // Token values are masked as "***" in the log; only
                                        // whether each one is present is shown.
                                        Ut.logCommonI(String.format("Token Response [ Access Token: %s, ID Token: %s ]",
                                                tokenResponse.accessToken != null ? "***" : null,
                                                tokenResponse.idToken != null ? "***" : null));
                                        authState.update(tokenResponse, ex);
                                        FNSDKUtils.logFNCustomLogEvent(context, "sdk login", "hw_sdk_google_web_login_suc", "google web login suc");
                                        ParamBag params = new ParamBag();
                                        // Only the ID token goes back to the caller; the access
                                        // token is kept in authState through the update above.
                                        params.putString("googleLoginToken", tokenResponse.idToken);
                                        if (callback != null) {
                                            callback.onCallback(0, "google login success", params);
                                        }
                                        Ut.logCommonI("GoogleLoginImpl", "google sign in successful");
                                    } else {
                                        FNSDKUtils.logFNCustomLogEvent(context, "sdk login", "hw_sdk_google_web_login_fail", "google login failed: response is null");
                                        ReportManager.getInstance().reportError(203010, "google login failed: response is null");
                                        if (callback != null) {
                                            callback.onCallback(1, "google login failed", null);
                                        }
                                    }
                                }
                            }
                        });
            } else if (error != null) {
                FNSDKUtils.logFNCustomLogEvent(context, "sdk login", "hw_sdk_google_web_login_fail","google login error:"+error.getMessage());
                ReportManager.getInstance().reportError(203010, "google login error:" + error.getMessage());
                callback.onCallback(1, "google login error:" + error.getMessage(), null);
            }
        } else {
            FNSDKUtils.logFNCustomLogEvent(context, "sdk login", "hw_sdk_google_web_login_fail", "google login failed: authState is null");
            ReportManager.getInstance().reportError(203010, "google login failed: authState is null");
            callback.onCallback(1, "google login failed: authState is null", null);
        }
    }

    /**
     * Maps a Credential Manager result onto the callback. Only a custom credential whose type
     * string is the Google ID token type yields code 0 with the ID token. Passkey, password, other
     * custom and unrecognized credentials all end with code 1 and an empty ParamBag, each with its
     * own logged event message.
     */
    private void handleCredentialResponse(GetCredentialResponse response, ResultCallback callback) {
        // Handle the successfully returned credential.
        Credential credential = response.getCredential();
        if (credential instanceof PublicKeyCredential) {
            String responseJson = ((PublicKeyCredential) credential).getAuthenticationResponseJson();
            Log.i("GoogleLoginImpl", "json:" + responseJson);
            FNSDKUtils.logFNCustomLogEvent(context, "sdk login", "hw_sdk_first_gl_client_auth_fail", "google login failed unSupport PublicKeyCredential");
            callback.onCallback(1, "google login failed unSupport PublicKeyCredential", new ParamBag());
        } else if (credential instanceof PasswordCredential) {
            String username = ((PasswordCredential) credential).getId();

            Log.i("GoogleLoginImpl", "username:" + username);
            FNSDKUtils.logFNCustomLogEvent(context, "sdk login", "hw_sdk_first_gl_client_auth_fail", "google login failed unSupport PasswordCredential");
            callback.onCallback(1, "google login failed unSupport PasswordCredential", new ParamBag());


        } else if (credential instanceof CustomCredential) {
            CustomCredential customCredential = (CustomCredential) credential;
            // If you are using Google ID
            if ("com.google.android.libraries.identity.googleid.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL".equals(customCredential.getType())) {
                try {
                    // createFrom parses the credential's data bundle. A malformed bundle throws
                    // and becomes a code 1 failure carrying the exception message.
                    GoogleIdTokenCredential googleIdTokenCredential = GoogleIdTokenCredential
                            .createFrom(customCredential.getData());
                    // The ID token is masked in the log, while the account id and display name are
                    // logged as they are.
                    Log.i("GoogleLoginImpl", "token:" + (googleIdTokenCredential.getIdToken() != null ? "***" : null));
                    Log.i("GoogleLoginImpl", "id:" + googleIdTokenCredential.getId());
                    Log.i("GoogleLoginImpl", "DisplayName:" + googleIdTokenCredential.getDisplayName());
                    ParamBag params = new ParamBag();
                    params.putString("googleLoginToken", googleIdTokenCredential.getIdToken());
                    FNSDKUtils.logFNCustomLogEvent(context, "sdk login", "hw_sdk_first_gl_client_auth_suc", "first google login suc");
                    callback.onCallback(0, "google login success", params);
                } catch (Exception e) {
                    Ut.logBaseException("Received an invalid google id token response", e);
                    FNSDKUtils.logFNCustomLogEvent(context, "sdk login", "hw_sdk_first_gl_client_auth_fail", "google login exception:" + e.getMessage());
                    callback.onCallback(1, "google login exception:" + e.getMessage(), new ParamBag());
                }
            } else {
                // Catch any unrecognized custom credential type here.
                Ut.logBaseE("Unexpected type of credential");
                FNSDKUtils.logFNCustomLogEvent(context, "sdk login", "hw_sdk_first_gl_client_auth_fail", "google login failed,Unexpected type of credential:" + customCredential.getType());
                callback.onCallback(1, "google login failed:" + customCredential.getType(), new ParamBag());
            }
        } else {
            // Catch any unrecognized credential type here.
            Ut.logBaseE("Unexpected type of credential");
            FNSDKUtils.logFNCustomLogEvent(context, "sdk login", "hw_sdk_first_gl_client_auth_fail", "google login failed,unknown type of credential:");
            callback.onCallback(1, "google login failed unknown credential", new ParamBag());
        }
    }

    /**
     * 检查是否开启gms服务
     */
    private boolean isGmsAvailable(Context context) {
        // A null context counts as available, so a call without a context takes the Play services
        // route.
        if (context == null) return true;
        int gmsStatus = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
        // Any status other than SUCCESS is treated as unavailable and sends the caller to the web
        // flow.
        if (gmsStatus == ConnectionResult.SUCCESS) {
            Ut.logCommonI("GoogleLoginImpl", "gms supported");
            return true;
        } else {
            Ut.logCommonI("GoogleLoginImpl", "gms is not supported");
            return false;
        }
    }

    /**
     * 初始化SDK
     *
     * @param context 上下文
     * @return 是否成功
     */
    @Override
    public boolean init(Context context, ParamBag params, ResultCallback callback) {
        // The context is stored before the availability check so that both routes can use it
        // later.
        this.context = context;
        try {
            // Only one set of fields is filled here: Credential Manager, executor and
            // GoogleApiClient when Play services are present, otherwise authState and
            // serviceConfig.
            if (isGmsAvailable(context)) {
                credentialManager = CredentialManager.create(context);

                executor = Executors.newSingleThreadExecutor();
                try {
                    // The ID token is requested for the client id read from the
                    // "com.welvaren.google.oauthclientid" meta-data.
                    GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                            .requestEmail()
                            .requestProfile()
                            .requestIdToken(Ut.getMetaDataString(context, "com.welvaren.google.oauthclientid"))
                            .build();

                    googleApiClient = new GoogleApiClient.Builder(context)
                            .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                            .build();
                    googleApiClient.connect();
                } catch (Throwable throwable) {
                    // Failures while building or connecting the legacy client are only printed.
                    // init still returns true, with credentialManager set and googleApiClient
                    // possibly unset.
                    throwable.printStackTrace();
                }
            } else {
                // The web flow starts from an empty AuthState, which handleAuthorizationResponse
                // later fills from the redirect and the token response.
                authState = AuthState.jsonDeserialize("{}");
                Uri authorizationEndpointUri = Uri.parse("https://accounts.google.com/o/oauth2/v2/auth");
                Uri tokenEndpointUri = Uri.parse("https://www.googleapis.com/oauth2/v4/token");

                // The authorization and token endpoints are fixed Google OAuth 2.0 URLs, so no
                // discovery request is made.
                serviceConfig = new AuthorizationServiceConfiguration(authorizationEndpointUri, tokenEndpointUri);
            }

            return true;
        } catch (Throwable u) {
            // Only a Throwable escaping this outer block, such as one from
            // CredentialManager.create, makes init return false.
            Ut.logCommonE("GoogleLoginImpl", "Google init e: " + u.getMessage());
            Ut.logCommonException("GoogleLoginImpl", u);
            return false;
        }
    }

    /**
     * @param methodCode 方法码
     * @param args       参数
     * @return 调用结果
     */
    public boolean invoke(String methodCode, ParamBag args, ResultCallback callback) {
        return false;
    }

    /**
     * 登录
     *
     * @param activity 上下文
     */
    @Override
    public void login(final Activity activity, ParamBag params, final ResultCallback callback) {
        try {
            Ut.logCommonI("GoogleLoginImpl", "start google signin");
            // Availability is checked again here with the activity, separately from the branch
            // init took.
            if (isGmsAvailable(activity)) {
                // credentialManager is null when init did not take the Play services branch. In
                // that case the legacy sign-in intent is started directly under 43999.
                if (credentialManager == null) {
                    Ut.logCommonI("GoogleLoginImpl", "mCredentialManager is null, using old google login flow");
                    FNSDKUtils.logFNCustomLogEvent(activity, "sdk login", "hw_sdk_start_google_login", "start old google client login");
                    //使用老的google登录方式
                    activity.startActivityForResult(Auth.GoogleSignInApi.getSignInIntent(googleApiClient), 43999);
                } else {
                    FNSDKUtils.logFNCustomLogEvent(activity, "sdk login", "hw_sdk_start_google_login", "start google client login");

                    // Uses the same client id meta-data as the legacy options, but asks Credential
                    // Manager for the Sign in with Google flow.
                    GetSignInWithGoogleOption googleIdOption = new GetSignInWithGoogleOption.Builder(
                            Ut.getMetaDataString(activity, "com.welvaren.google.oauthclientid")
                    ).build();

                    // Create the Credential Manager request
                    final GetCredentialRequest request = new GetCredentialRequest.Builder()
                            .addCredentialOption(googleIdOption)
                            .build();

                    // The request uses the context stored by init rather than the activity, and
                    // passes a null cancellation signal. Its onError and onResult run on executor.
                    credentialManager.getCredentialAsync(
                            context,
                            request,
                            null,
                            executor,
                            new CredentialManagerCallback<GetCredentialResponse, GetCredentialException>() {
                                @Override
                                public void onError(@NonNull GetCredentialException e) {
                                    Ut.logBaseI("登录失败：" + e.getMessage());

                                    FNSDKUtils.logFNCustomLogEvent(context, "sdk login", "hw_sdk_first_gl_client_auth_fail", "first login fail msg: " + e.getMessage());
                                    ReportManager.getInstance().reportError(203036, e.getMessage());
                                    // An error message containing "cancel" or "Cancel" is treated
                                    // as the user backing out and ends with code 2. Any other
                                    // error, including one with a null message, falls back to the
                                    // legacy sign-in activity under 43999, whose result then comes
                                    // through onLoginResult.
                                    if ((e.getMessage() != null) && (e.getMessage().contains("cancel") || e.getMessage().contains("Cancel"))) {
                                        if (callback != null) {
                                            callback.onCallback(2, "google login cancel", new ParamBag());
                                        }
                                        Ut.logBaseI("用户登录取消");
                                    } else {
                                        Ut.logBaseI("登录失败启用保底谷歌登录");
                                        //启动老的登录方式
                                        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
                                        activity.startActivityForResult(signInIntent, 43999);
                                    }
                                }

                                @Override
                                public void onResult(GetCredentialResponse result) {
                                    handleCredentialResponse(result, callback);
                                }
                            }
                    );
                }
            } else {
                // The web flow requires the "com.welvaren.google.android.oauthclientid" meta-data.
                // If it is empty, the method logs and reports a failure.
                String androidAppClientId = Ut.getMetaDataString(activity, "com.welvaren.google.android.oauthclientid");
                if (Ut.isStringEmpty(androidAppClientId)) {
                    Ut.logCommonI("GoogleLoginImpl", "google android clienid is empty");
                    if (callback != null) {
                        callback.onCallback(1, "google login failed: android client id is empty", null);
                    }
                } else {
                    FNSDKUtils.logFNCustomLogEvent(activity, "sdk login", "hw_sdk_start_google_web_login", "start google web login");

                    // The redirect URI is the package name plus ":/oauth2redirect"; for a package
                    // com.example.app it becomes com.example.app:/oauth2redirect. The result comes
                    // back only if that scheme routes to the app.
                    AuthorizationRequest.Builder authRequestBuilder =
                            new AuthorizationRequest.Builder(
                                    serviceConfig, // the authorization service configuration
                                    Ut.getMetaDataString(activity, "com.welvaren.google.android.oauthclientid"),
                                    "code", // the response_type value: we want a code
                                    Uri.parse(activity.getPackageName() + ":/oauth2redirect")); // the redirect URI to which the auth response is sent

                    // The openid scope makes the token response carry the ID token that
                    // handleAuthorizationResponse returns.
                    authRequestBuilder.setScopes("openid", "email", "profile");
                    AuthorizationRequest authRequest = authRequestBuilder.build();

                    AuthorizationService authService = new AuthorizationService(activity);

                    Intent authIntent = authService.getAuthorizationRequestIntent(authRequest);
                    activity.startActivityForResult(authIntent, 43998);
                    // This service is needed only to build the intent. The later code exchange
                    // creates its own AuthorizationService.
                    authService.dispose();
                }
            }
        } catch (Exception e) {
            Ut.logCommonI("GoogleLoginImpl", "google singin e:" + e.toString());
            // Any exception while starting a flow is reported under 203010 and ends with code 1
            // and a null ParamBag.
            ReportManager.getInstance().reportError(203010, e.getMessage());
            if (callback != null) {
                callback.onCallback(1, "google login exception:" + e.getMessage(), null);
            }
        }
    }

    /**
     * 注销
     */
    @Override
    public void logout() {
        // Clears both sign-in routes. Credential Manager state is cleared asynchronously on
        // executor, with the outcome only logged, and then the legacy client's session is signed
        // out.
        try {
            if (credentialManager != null) {
                ClearCredentialStateRequest request = new ClearCredentialStateRequest();

                credentialManager.clearCredentialStateAsync(
                        request,
                        null,
                        executor,
                        new CredentialManagerCallback<Void, ClearCredentialException>() {
                            @Override
                            public void onError(@NonNull ClearCredentialException e) {
                                Log.i("GoogleLoginImpl", "退出失败");
                            }

                            @Override
                            public void onResult(Void result) {
                                Log.i("GoogleLoginImpl", "退出成功");
                            }
                        }
                );
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Any exception from the legacy signOut is ignored, so logout always returns normally.
            Auth.GoogleSignInApi.signOut(googleApiClient);
        } catch (Exception e) {
        }
    }

    /**
     * 第三方页面结果回调
     *
     * @param requestCode  请求码
     * @param resultCode   结果码
     * @param data         带回来的数据
     * @param callback 回调类
     */
    @Override
    public void onLoginResult(int requestCode, int resultCode, Intent data, ResultCallback callback) {
        // With no callback the method returns before parsing anything, so no events are logged and
        // no errors are reported either.
        if (callback == null) {
            return;
        }

        // 43999 is the request code for legacy sign-in, used both by the direct start and by the
        // Credential Manager fallback. 43998 is the web flow. Any other request code is ignored.
        if (requestCode == 43999) {
            GoogleSignInResult result = null;
            try {
                result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
                Ut.logCommonI("GoogleLoginImpl", "google sign in result:" + result.getStatus().getStatusCode());
                // Success needs both a successful status and a non-null account; the account's ID
                // token is what goes back to the caller.
                if (result.isSuccess()) {
                    // 登陆成功
                    GoogleSignInAccount acct = result.getSignInAccount();
                    if (acct != null) {
                        FNSDKUtils.logFNCustomLogEvent(context, "sdk login", "hw_sdk_second_gl_client_auth_suc", "second login suc ");
                        final String userId = acct.getIdToken();
                        ParamBag params = new ParamBag();
                        params.putString("googleLoginToken", userId);
                        callback.onCallback(0, "google login success", params);
                        Ut.logCommonI("GoogleLoginImpl", "google sign in successful");
                    } else {
                        FNSDKUtils.logFNCustomLogEvent(context, "sdk login", "hw_sdk_second_gl_client_auth_fail", "second login failed google sign in successful, but account is null");
                        callback.onCallback(1, "google login failed", null);
                        Ut.logCommonE("GoogleLoginImpl", "google sign in successful, but account is null");
                        ReportManager.getInstance().reportError(203037, "google login successful, but account is null");
                    }
                } else if (result.getStatus().isCanceled() || result.getStatus().getStatusCode()==12501) {
                    callback.onCallback(2, "google login canceled", null);
                    FNSDKUtils.logFNCustomLogEvent(context, "sdk login", "hw_sdk_second_gl_client_auth_fail", "second login cancel");
                    Ut.logCommonE("GoogleLoginImpl", "google sign in canceled");
                } else {
                    FNSDKUtils.logFNCustomLogEvent(context, "sdk login", "hw_sdk_second_gl_client_auth_fail", "google login failed: code=" + result.getStatus().getStatusCode());
                    callback.onCallback(1, "google login failed", null);
                    Ut.logCommonE("GoogleLoginImpl", "google sign in failed");
                    ReportManager.getInstance().reportError(203037, "google login failed: code=" + result.getStatus().getStatusCode() + ",message="+result.getStatus().getStatusMessage());
                }
            } catch (Throwable t) {
                // A Throwable thrown while reading the result is printed, turned into code 1 and
                // reported under 203037.
                t.printStackTrace();
                callback.onCallback(1, "google login Exception:" + t.getMessage(), null);
                ReportManager.getInstance().reportError(203037, "google login Exception:" + t.getMessage());
            }
        } else if (requestCode == 43998) {
            handleAuthorizationResponse(data, callback);
        }
    }

    /**
     * Drops only the web-flow state. For example, a 43998 result arriving after release ends in
     * the authState-null failure with code 1. Credential Manager, executor and GoogleApiClient are
     * kept.
     */
    public void release() {
        authState = null;
        serviceConfig = null;
    }
}
