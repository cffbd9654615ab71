/*
 * Dispatcher for the SDK activity. onCreate checks that the launching intent's "_ssjj_from_" extra
 * is "base", then turns its "_ssjj_action_" extra into one proxy. Every later lifecycle callback
 * is logged and forwarded to that proxy, and does nothing else when no proxy exists.
 */
package com.welvaren.base.plugin.base.proxy;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.WindowManager;

import com.welvaren.base.plugin.base.extension.hf.HfWebViewActivity;
import com.welvaren.base.plugin.base.extension.realname.nativeui.RealNameActivity;
import com.welvaren.base.plugin.base.extension.realname.webview.RealNameWebViewActivity;
import com.welvaren.base.plugin.base.extension.webview.WelvarenWebViewActivity;
import com.welvaren.base.plugin.base.pay.third.core.view.ThirdPayActivity;
import com.welvaren.utils.Ut;

/**
 * 该类为处理SDK activity入口对应的业务，按action分发到具体的代理
 */

public class SdkHandleActivity extends ActivityProxy{
    private static final String TAG2 = SdkHandleActivity.class.getSimpleName();

    /**
     * Stays null when the intent is missing, is not from "base", or names an unknown action.
     */
    protected ActivityProxy proxy = null;

    public SdkHandleActivity(Activity activity) {
        super(activity);
    }

    /**
     * Maps the action to its proxy and runs the proxy's onCreate with the saved state.
     * "request_permission", "openFileChooser" and "welvarenThirdPayActivity" match ignoring case;
     * the other names must match exactly. Returns false for any other name so the caller can
     * finish the activity.
     */
    protected boolean startActionActivity(Bundle savedInstanceState, String action){
        if(action.equalsIgnoreCase("request_permission")){
            proxy = new PermissionActivityProxy(getActivity());
            proxy.onCreate(savedInstanceState);
        } else if ("openFileChooser".equalsIgnoreCase(action)) {
            proxy = new FileChooserActivityProxy(getActivity());
            proxy.onCreate(savedInstanceState);
        } else if ("welvarenWebViewActivity".equals(action)) {
            proxy = new WelvarenWebViewActivity(getActivity());
            proxy.onCreate(savedInstanceState);
        } else if ("HFWebViewActivity".equals(action)) {
            proxy = new HfWebViewActivity(getActivity());
            proxy.onCreate(savedInstanceState);
        } else if(action.equalsIgnoreCase("welvarenThirdPayActivity")){
            proxy = new ThirdPayActivity(getActivity());
            proxy.onCreate(savedInstanceState);
        } else if("RealNameWebViewActivity".equals(action)) {
            proxy = new RealNameWebViewActivity(getActivity());
            proxy.onCreate(savedInstanceState);
        } else if("RealNameActivity".equals(action)) {
            proxy = new RealNameActivity(getActivity());
            proxy.onCreate(savedInstanceState);
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Ut.logBaseI(TAG2, "onActivityResult");
        // This path carries results for requests the proxy started, such as the file chooser's
        // startActivityForResult.
        if(proxy != null) proxy.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Ut.logBaseI(TAG2, "onCreate");
        // onCreate creates the proxy at most once per instance, and a repeated call keeps the
        // existing proxy.
        if(proxy != null){
            Ut.logBaseI(TAG2, "has onCreate!");
            return;
        }
        Intent intent = getActivity().getIntent();
        if(intent == null){
            Ut.logBaseI(TAG2, "intent = null");
            return;
        }
        Ut.logBaseI(TAG2, "intent = " + intent);

        String action_from = intent.getStringExtra("_ssjj_from_");
        // Matches "base" in any case. A null or different value returns without finishing the
        // activity, which stays open with no proxy.
        if(!"base".equalsIgnoreCase(action_from)){
            Ut.logBaseI(TAG2, "not base");
            return;
        }

        // The concatenation keeps the action non-null for startActionActivity. A missing extra
        // becomes the text "null", which matches no branch, so startActionActivity returns false
        // and the activity finishes.
        String action = "" + intent.getStringExtra("_ssjj_action_");
        boolean ret = startActionActivity(savedInstanceState, action);

        // 启动失败时结束当前的activity
        if(!ret){ getActivity().finish();}
        // Runs after the proxy's onCreate, so a FLAG_FULLSCREEN set there is removed again. It
        // also runs for unknown actions after finish() was requested.
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void onStart() {
        Ut.logBaseI(TAG2, "onStart");
        if(proxy != null) proxy.onStart();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Ut.logBaseI(TAG2, "onConfigurationChanged");
        if(proxy != null) proxy.onConfigurationChanged(newConfig);
    }

    @Override
    public void onStop() {
        Ut.logBaseI(TAG2, "onStop");
        if(proxy != null) proxy.onStop();
    }

    @Override
    public void onRestart() {
        Ut.logBaseI(TAG2, "onRestart");
        if(proxy != null) proxy.onRestart();
    }

    @Override
    public void onResume() {
        Ut.logBaseI(TAG2, "onResume");
        if(proxy != null) proxy.onResume();
    }

    @Override
    public void onPause() {
        Ut.logBaseI(TAG2, "onPause");
        if(proxy != null) proxy.onPause();
    }

    @Override
    public void onDestroy() {
        Ut.logBaseI(TAG2, "onDestroy");
        // The proxy reference is not cleared, so callbacks that arrive after onDestroy still reach
        // it.
        if(proxy != null) proxy.onDestroy();
    }

    @Override
    public void onNewIntent(Intent newIntent) {
        Ut.logBaseI(TAG2, "onNewIntent");
        if(proxy != null) proxy.onNewIntent(newIntent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Ut.logBaseI(TAG2, "onRequestPermissionsResult");
        if (proxy != null) proxy.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onBackPressed(){
        if(proxy != null){
            return proxy.onBackPressed();
        }
        // With no proxy, returns the base false.
        return super.onBackPressed();
    }
}
