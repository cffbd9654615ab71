/*
 * Bridges a WebView's JavaScript and native handlers. JS sends a JSON request either through the
 * injected fnsdk object or through a URL carrying a fixed prefix. The request is dispatched to
 * every registered FuncWrapper whose isSupport accepts its _api_ value. Replies go back as a JSON
 * object passed to the JS function onCallbackFNSDK through a javascript: URL. Expected call order:
 * init (resets state, creates a main-looper Handler, registers InnerFunc), then setWebView and
 * addFuncWrapper, then start. Requests that arrive before start are queued and replayed by start;
 * after that, each request is posted to the main thread.
 */
package com.lanvelor.common.fromfn.web.base.fnjs;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FNJSLib {
   /**
    * Global JS function that receives every reply built by FuncBackWrapper.
    */
   private static final String FN_JS_METHOD_NAME_CALLBACK = "onCallbackFNSDK";
   private Context mContext;
   private Handler mHandler;
   private FNJSLib.OnCallJSListener mOnCallJSListener;
   /**
    * False until start(); while it is false, incoming requests are queued in mCaches instead of
    * being run.
    */
   private boolean mHasStart;
   /**
    * Requests received before start. addInvokeCache drops exact duplicates, so an identical
    * request sent twice before start runs only once.
    */
   private final List<String> mCaches;
   private final List<FNJSLib.FuncWrapper> mFuncWrappers;

   public FNJSLib() {
      this.mHasStart = false;
      this.mCaches = new ArrayList();
      this.mFuncWrappers = new ArrayList();
   }

   private void addInvokeCache(String paramString) {
      if(!this.mCaches.contains(paramString)) {
         this.mCaches.add(paramString);
      }

   }

   /**
    * Base64-decodes with default flags and builds a String with the platform charset. Null or
    * empty input gives "", and input that fails to decode is returned unchanged.
    */
   public static String dd(String paramString) {
      if(isEmpty(paramString)) {
         return "";
      } else {
         try {
            return new String(Base64.decode(paramString, 0));
         } catch (Exception e) {
            e.printStackTrace();
            return paramString;
         }
      }
   }

   private void doFNJavaCallJS(String paramString) {
      if(this.mOnCallJSListener != null) {
         this.mOnCallJSListener.doCallToJS(FN_JS_METHOD_NAME_CALLBACK, paramString);
      }

   }

   /**
    * Keeps any Throwable from escaping into the Handler's Runnable; a thrown request is logged and
    * still reported as handled (true).
    */
   private boolean invokeReal(String paramString) {
      try {
         return this.invokeApi(paramString);
      } catch (Throwable e) {
         e.printStackTrace();
         return true;
      }
   }

   /**
    * Parses the request, falling back to an empty object when the input is empty or malformed. It
    * then reads and strips _api_, _id_ and _keep_, so handlers see only their own arguments.
    * Example: {"_api_":"isSupport","_id_":"7","api":"x"} reaches handlers as {"api":"x"} with api
    * "isSupport". A missing _api_ returns false and sends no reply.
    */
   private boolean invokeApi(String paramString) {
      JSONObject parsed = null;
      JSONObject params;
      if(!isEmpty(paramString)) {
         try {
            parsed = new JSONObject(paramString);
         } catch (JSONException e) {
            e.printStackTrace();
         }
      }

      if(parsed == null) {
         params = new JSONObject();
      } else {
         params = parsed;
      }

      String api = this.getStr(params, "_api_");
      if(isEmpty(api)) {
         return false;
      } else {
         String id = this.getStr(params, "_id_");
         String keep = this.getStr(params, "_keep_");
         this.delKey(params, "_api_");
         this.delKey(params, "_id_");
         this.delKey(params, "_keep_");
         // Every matching wrapper is invoked in turn, not only the first. They all share one
         // FuncBackWrapper, so each of them may send a reply.
         boolean handled = false;
         FNJSLib.FuncBackWrapper funcBack = new FNJSLib.FuncBackWrapper(api, id, keep);
         Iterator iterator = this.mFuncWrappers.iterator();

         while(iterator.hasNext()) {
            FNJSLib.FuncWrapper funcWrapper = (FNJSLib.FuncWrapper)iterator.next();
            if(funcWrapper.isSupport(api)) {
               handled = true;

               // A throwing handler ends the loop, so any later matching wrappers are skipped. JS
               // then gets a FAIL reply whose data is the raw request string.
               try {
                  funcWrapper.invoke(api, params.toString(), funcBack);
               } catch (Throwable e) {
                  e.printStackTrace();
                  funcBack.onBack(FuncCode.FAIL, "invoke err: " + e, paramString);
                  handled = true;
                  break;
               }
            }
         }

         // No wrapper matched: JS gets a FAIL reply whose message is a fixed text followed by the
         // api name.
         if(!handled) {
            funcBack.onBack(FuncCode.FAIL, "\u4e0d\u652f\u6301 " + api, paramString);
         }

         return handled;
      }
   }

   public static boolean isEmpty(String paramString) {
      return paramString == null || paramString.isEmpty();
   }

   /**
    * Linear scan that returns true as soon as any registered wrapper, InnerFunc included, reports
    * support.
    */
   private boolean isSupportReal(String paramString) {
      Iterator iterator = this.mFuncWrappers.iterator();

      FNJSLib.FuncWrapper funcWrapper;
      do {
         if(!iterator.hasNext()) {
            return false;
         }

         funcWrapper = (FNJSLib.FuncWrapper)iterator.next();
      } while(!funcWrapper.isSupport(paramString));

      return true;
   }

   /**
    * Accepts only URLs that start with a fixed prefix decoded by dd. From those it takes one query
    * parameter as the request JSON, percent-decodes it again if it still starts with '%', and
    * passes it to onJSCallJava. Every prefixed URL returns true. If the parameter is absent, the
    * null request ends in invokeApi as an empty request, which sends no reply.
    */
   private boolean parseUrlReal(String paramString) {
      if(isEmpty(paramString)) {
         return false;
      } else if(!paramString.startsWith(dd("Zm53ZWI6Ly8="))) {
         return false;
      } else {
         Uri muri = Uri.parse(paramString);
         muri.getQueryParameter(dd("c2lnbg==")); // Unused.
         String queryValue = muri.getQueryParameter(dd("ZGF0YQ=="));

         try {
            if(queryValue.startsWith("%")) {
               queryValue = URLDecoder.decode(queryValue);
            }
         } catch (Exception e) {
         }

         muri.getAuthority(); //Unused.
         this.onJSCallJava(queryValue);
         return true;
      }
   }

   /**
    * Copies and clears the queue before posting, so the snapshot is replayed once. The whole batch
    * runs in arrival order inside one main-thread Runnable. Without a Handler (init never called),
    * the queue is left untouched.
    */
   private void reInvokeCache() {
      if(this.mCaches != null && this.mCaches.size() != 0) {
         if(this.mHandler != null) {
            final ArrayList cacheBak = new ArrayList(this.mCaches);
            this.mCaches.clear();
            this.mHandler.post(new Runnable() {
               public void run() {
                  Iterator iterator = cacheBak.iterator();

                  while(iterator.hasNext()) {
                     String paramJson = (String)iterator.next();
                     FNJSLib.this.invokeReal(paramJson);
                  }

               }
            });
         }

      }
   }

   /**
    * Ignores null and any wrapper already present by equals. A ContextHolder receives the bridge's
    * current context, which is null if init has not run. A later init clears every wrapper added
    * before it.
    */
   public FNJSLib addFuncWrapper(FNJSLib.FuncWrapper paramFuncWrapper) {
      if(paramFuncWrapper != null && !this.mFuncWrappers.contains(paramFuncWrapper)) {
         this.mFuncWrappers.add(paramFuncWrapper);
         if(paramFuncWrapper instanceof FNJSLib.ContextHolder) {
            ((FNJSLib.ContextHolder)paramFuncWrapper).setContext(this.mContext);
         }
      }

      return this;
   }

   public void delKey(JSONObject paramJSONObject, String paramString) {
      if(paramJSONObject != null && paramJSONObject.has(paramString)) {
         try {
            paramJSONObject.remove(paramString);
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

   }

   /**
    * Lets handlers call any JS function by name; it does nothing until a listener is set, for
    * example by setWebView.
    */
   public void doJavaCallJSFunc(String methodName, String paramJson) {
      if(this.mOnCallJSListener != null) {
         this.mOnCallJSListener.doCallToJS(methodName, paramJson);
      }

   }

   public Context getContext() {
      return this.mContext;
   }

   /**
    * Returns "" both for a missing key and for a value that cannot be read as a string, so callers
    * cannot tell the two cases apart.
    */
   public String getStr(JSONObject paramJSONObject, String paramString) {
      if(paramJSONObject != null && paramJSONObject.has(paramString)) {
         try {
            return paramJSONObject.getString(paramString);
         } catch (JSONException e) {
            e.printStackTrace();
            return "";
         }
      } else {
         return "";
      }
   }

   /**
    * Resets all state, dropping earlier wrappers and queued requests. Because the Handler is bound
    * to the main looper, every request later runs on the UI thread. InnerFunc is registered first
    * on each call.
    */
   public FNJSLib init(Context paramContext) {
      this.mHasStart = false;
      this.mCaches.clear();
      this.mFuncWrappers.clear();
      this.mHandler = new Handler(Looper.getMainLooper());
      this.mContext = paramContext;
      this.addFuncWrapper(new FNJSLib.InnerFunc());
      return this;
   }

   /**
    * Synchronized together with start, so a request cannot fall between the flag check and the
    * queue flush: it is either queued and replayed, or posted directly. Once started, a request is
    * dropped if no Handler exists.
    */
   public synchronized void onJSCallJava(final String paramJson) {
      if(!this.mHasStart) {
         this.addInvokeCache(paramJson);
      } else {
         if(this.mHandler != null) {
            this.mHandler.post(new Runnable() {
               public void run() {
                  FNJSLib.this.invokeReal(paramJson);
               }
            });
         }

      }
   }

   /**
    * Returns false for URLs without the prefix and whenever anything is thrown; returns true once
    * a prefixed URL has been dispatched.
    */
   public boolean onParseUrl(String paramString) {
      try {
         return this.parseUrlReal(paramString);
      } catch (Throwable e) {
         e.printStackTrace();
         return false;
      }
   }

   public FNJSLib removeFuncInvoker(FNJSLib.FuncWrapper paramFuncWrapper) {
      if(this.mFuncWrappers.contains(paramFuncWrapper)) {
         this.mFuncWrappers.remove(paramFuncWrapper);
      }

      return this;
   }

   public FNJSLib setOnCallJSListener(FNJSLib.OnCallJSListener paramOnCallJSListener) {
      this.mOnCallJSListener = paramOnCallJSListener;
      return this;
   }

   /**
    * Removes three interface names, ignoring any failure so injection still happens. It then
    * enables JavaScript, exposes WebViewInterface to page scripts as the global fnsdk, and routes
    * replies back through this same WebView.
    */
   public FNJSLib setWebView(WebView paramWebView) {
      if(paramWebView != null) {
         try {
            paramWebView.removeJavascriptInterface("searchBoxJavaBridge_"); //Removes the JavaScript interface with the given name.
            paramWebView.removeJavascriptInterface("accessibility");
            paramWebView.removeJavascriptInterface("accessibilityTraversal");
         } catch (Exception e) {
         }
         paramWebView .getSettings().setJavaScriptEnabled(true);  //设置WebView属性，运行执行js脚本
         paramWebView.addJavascriptInterface(new FNJSLib.WebViewInterface(), "fnsdk"); //注入对象到 js中,从而js可以直接调用 Java 对象
         this.setOnCallJSListener(new FNJSLib.WebViewOnCallJSListener(paramWebView));
      }

      return this;
   }

   /**
    * Marks the bridge live and replays everything queued since init; no request runs before this
    * call.
    */
   public synchronized FNJSLib start() {
      this.mHasStart = true;
      this.reInvokeCache();
      return this;
   }

   /**
    * Reply channel for one request. It echoes back the api, id and keep values it was created
    * with, so JS can match each reply to its request. When the request had no _id_, every reply is
    * silently dropped.
    */
   private class FuncBackWrapper implements FNJSLib.FuncBack {
      String api;
      String id;
      String keep;

      FuncBackWrapper(String api, String id, String keep) {
         this.api = api;
         this.id = id;
         this.keep = keep;
      }

      public void onBack(int code, String msg, String data) {
         if(!FNJSLib.isEmpty(this.id)) {
            JSONObject jsonObject = new JSONObject();

            try {
               jsonObject.put("_id_", this.id);
               jsonObject.put("_keep_", this.keep);
               jsonObject.put("_api_", this.api);
               jsonObject.put("msg", msg);
               jsonObject.put("code", code);
               // Data starting with { or [ is embedded as a parsed JSON object or array. Anything
               // else, or text that fails to parse, is embedded as a plain string. Example:
               // "[1,2]" becomes "data":[1,2], while "ok" becomes "data":"ok".
               if(!FNJSLib.isEmpty(data)) {
                  Object value = data;

                  try {
                     if(data.startsWith("{")) {
                        value = new JSONObject(data);
                     } else if(data.startsWith("[")) {
                        value = new JSONArray(data);
                     }
                  } catch (JSONException e) {
                     e.printStackTrace();
                  }

                  jsonObject.put("data", value);
               }

            } catch (Exception e) {
               e.printStackTrace();
            }
            FNJSLib.this.doFNJavaCallJS(jsonObject.toString());
         }

      }
   }

   /**
    * Built-in handlers that init always registers. CustomFuncWrapper finds methods by reflection
    * on this class, so its two public methods become the APIs isSupport and isSupports, matched
    * case-insensitively.
    */
   private class InnerFunc extends FNJSLib.CustomFuncWrapper {
      private InnerFunc() {
      }

      /**
       * Tests the name in the request's "api" field and replies SUCC or FAIL, with the original
       * request as data.
       */
      public void isSupport(String paramJson, FNJSLib.FuncBack paramFuncBack) {
         try {
            JSONObject params = new JSONObject(paramJson); // 参数
            String api = FNJSLib.this.getStr(params, "api");
            boolean isSupport = FNJSLib.this.isSupportReal(api);
            paramFuncBack.onBack(isSupport?FuncCode.SUCC:FuncCode.FAIL, isSupport?"support":"not support", paramJson);
         } catch (Exception ex) {
            ex.printStackTrace();
            paramFuncBack.onBack(FuncCode.FAIL, "err: " + ex, paramJson);
         }

      }

      /**
       * With a non-empty "api" field, splits it on ASCII or full-width commas, semicolons and
       * pipes, and replies with one true/false per name joined by |. Example: "a,b;c" with only b
       * registered gives ret "false|true|false". Otherwise every key of the request is tested, and
       * the reply maps each key to its result.
       */
      public void isSupports(String paramJson, FNJSLib.FuncBack paramFuncBack) {
         try {
            JSONObject params = new JSONObject(paramJson);
            String value = FNJSLib.this.getStr(params, "api");
            String apis;
            if(!FNJSLib.isEmpty(value)) {
               apis = value.replace(",", "|").replace("，", "|").replace(";", "|");
               String apiNames[] = apis.split("\\|");
               StringBuilder retBuilder = new StringBuilder(256);

               for(int i = 0; i < apiNames.length; ++i) {
                  if(i > 0) {
                     retBuilder.append("|");
                  }
                  retBuilder.append(FNJSLib.this.isSupportReal(apiNames[i]));
               }

               JSONObject retJson = new JSONObject();
               retJson.put("api", value);
               retJson.put("ret", retBuilder.toString());
               paramFuncBack.onBack(FuncCode.SUCC, "succ", retJson.toString());
            } else {
               JSONObject keyResults = new JSONObject();

               if(params.length() > 0) {
                  Iterator iter = params.keys();

                  while(iter.hasNext()) {
                     String key = (String)iter.next();
                     keyResults.put(key, FNJSLib.this.isSupportReal(key));
                  }
               }

               value = keyResults.toString();
               paramFuncBack.onBack(FuncCode.SUCC, "succ", value);
            }
         } catch (Exception ex) {
            ex.printStackTrace();
            paramFuncBack.onBack(FuncCode.FAIL, "err: " + ex, paramJson);
         }

      }
   }

   /**
    * Values placed in the code field of replies; only SUCC and FAIL are sent in this file.
    */
   public class FuncCode {
      public static final int SUCC = 1;
      public static final int FAIL = -1;
      public static final int CANCEL = -2;
   }

   /**
    * Maps API names to methods of a target object found by reflection. It exposes only methods
    * declared directly on the target's runtime class, not inherited ones, that are non-static,
    * non-final and non-private, and that pass isAvail.
    */
   public static class MethodPicker {
      private final Map<String, Method> mMap = new HashMap();
      /**
       * Lowercased name to real name, used for case-insensitive lookup. When names collide after
       * lowercasing, or a name is overloaded, only one method is kept.
       */
      private final Map<String, String> mMapLower = new HashMap();
      private Object mObject;

      public MethodPicker(Object paramObject) {
         this.mObject = paramObject;
         this.loadSupportMethods();
      }

      private void loadSupportMethods() {
         Method[] methods = this.mObject.getClass().getDeclaredMethods();
         int i = methods.length;

         for(int j = 0; j < i; ++j) {
            Method method = methods[j];
            int modifiers = method.getModifiers();
            if(!Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers) && !Modifier.isPrivate(modifiers) && this.isAvail(method)) {
               String name = method.getName();
               this.mMap.put(name, method);
               this.mMapLower.put(name.toLowerCase(), name);
            }
         }

      }

      /**
       * Tries the exact name first, then the case-insensitive match. An unknown name does nothing,
       * while any failure of the reflective call is rethrown as a RuntimeException.
       */
      public void invoke(String paramString, Object[] paramArrayOfObject) {
         if(!FNJSLib.isEmpty(paramString)) {
            Method method = this.mMap.get(paramString);
            if(method == null) {
               String instrName = this.mMapLower.get(paramString.toLowerCase());
               if(instrName != null) {
                  method = this.mMap.get(instrName);
               }
            }

            if(method != null) {
               try {
                  method.invoke(this.mObject, paramArrayOfObject);
               } catch (Throwable e) {
                  e.printStackTrace();
                  throw new RuntimeException(e);
               }
            }

         }
      }

      /**
       * Default filter: exactly two parameters, a String followed by a FuncBack.
       */
      protected boolean isAvail(Method paramMethod) {
         Class[] paramTypes = paramMethod.getParameterTypes();
         return paramTypes != null && paramTypes.length == 2 && paramTypes[0] == String.class && paramTypes[1] == FNJSLib.FuncBack.class;
      }

      public boolean isSupport(String paramString) {
         if(FNJSLib.isEmpty(paramString)) {
            return false;
         } else if(this.mMap.containsKey(paramString)) {
            return true;
         } else {
            return this.mMapLower.containsKey(paramString.toLowerCase());
         }
      }
   }

   public static class CustomFuncWrapper extends FNJSLib.ContextHolder implements FNJSLib.FuncWrapper {
      /**
       * The picker reflects on this wrapper, which means on the concrete subclass's declared
       * methods. Its filter defers to onCheckAvail, so subclasses can change which methods are
       * exposed.
       */
      private FNJSLib.MethodPicker mPicker = new FNJSLib.MethodPicker(this) {
         protected boolean isAvail(Method paramMethod) {
            return CustomFuncWrapper.this.onCheckAvail(paramMethod);
         }
      };

      public CustomFuncWrapper() {
      }

      /**
       * Calls the matched method with the arguments from onGetInvokeParam. invokeApi only reaches
       * this after isSupport has matched the api.
       */
      public void invoke(String api, String paramJson, FNJSLib.FuncBack paramFuncBack) {
         Object[] params = this.onGetInvokeParam(paramJson, paramFuncBack);
         this.mPicker.invoke(api, params);
      }

      public boolean isSupport(String paramString) {
         return this.mPicker.isSupport(paramString);
      }

      protected boolean onCheckAvail(Method paramMethod) {
         Class[] paramTypes = paramMethod.getParameterTypes();
         return paramTypes != null && paramTypes.length == 2 && paramTypes[0] == String.class && paramTypes[1] == FNJSLib.FuncBack.class;
      }

      /**
       * Must build arguments that fit the signatures onCheckAvail accepts; by default these are
       * (request JSON, reply callback).
       */
      protected Object[] onGetInvokeParam(String paramString, FNJSLib.FuncBack paramFuncBack) {
         return new Object[]{paramString, paramFuncBack};
      }
   }

   /**
    * Gets the bridge's context when registered through FNJSLib.addFuncWrapper.
    */
   public static class ContextHolder {
      private Context mContext;

      public ContextHolder() {
      }

      public Context getContext() {
         return this.mContext;
      }

      public void setContext(Context paramContext) {
         this.mContext = paramContext;
      }
   }

   public interface FuncBack {
      void onBack(int code, String msg, String data);
   }

   public interface FuncWrapper {
      boolean isSupport(String paramString);

      void invoke(String api, String paramJson, FNJSLib.FuncBack paramFuncBack);
   }

   public interface OnCallJSListener {
      void doCallToJS(String methodName, String paramJson);
   }

   private class WebViewInterface {
      private WebViewInterface() {
      }

      @JavascriptInterface
      public void invoke(String paramString) {
         if(!FNJSLib.isEmpty(paramString)) {
            // A leading % marks URL-encoded JSON; if decoding fails, the string is passed on as it
            // arrived.
            if(paramString.startsWith("%")) {
               try {
                  paramString = URLDecoder.decode(paramString);
               } catch (Throwable e) {
                  e.printStackTrace();
               }
            }

            FNJSLib.this.onJSCallJava(paramString);
         }

      }
   }

   private class WebViewOnCallJSListener implements FNJSLib.OnCallJSListener {
      private WebView mWv;

      private WebViewOnCallJSListener(WebView paramWebView) {
         this.mWv = paramWebView;
      }

      /**
       * Builds methodName(paramJson); and runs it through a javascript: URL, so paramJson is
       * inserted as JS source text. Example: onCallbackFNSDK with {"code":1} runs
       * onCallbackFNSDK({"code":1});.
       */
      public void doCallToJS(String methodName, String paramJson) {
         if(this.mWv != null) {
            try {
               Log.i("websdk", "methodName:" + methodName + ",paramJson" + paramJson);
               StringBuilder script = (new StringBuilder()).append(methodName).append("(").append(paramJson).append(");");
               this.mWv.loadUrl("javascript:" + script);
            } catch (Throwable e) {
               e.printStackTrace();
            }
         }

      }
   }
}
