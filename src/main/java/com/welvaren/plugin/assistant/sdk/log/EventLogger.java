/*
 * Queues analytics events as a JSON array kept both in the static eventCache and in a
 * SharedPreferences string, and uploads the queue through HttpHelper2. logEvent loads the stored
 * array into the cache when the cache is absent or empty, appends one object and writes the whole
 * array back, so storage matches the cache after each call. EventSendTask posts a data string on a
 * background thread via sendEvents. When the server answers with code "1", it clears the stored
 * queue and nulls the cache, so the next logEvent reloads from the now-empty store.
 */
package com.welvaren.plugin.assistant.sdk.log;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.BaseBundle;

import com.welvaren.utils.common.StringUtil2;
import com.welvaren.plugin.assistant.AssistantManager;
import com.welvaren.plugin.assistant.sdk.assistant.SdkServerConfig;
import com.welvaren.utils.Ut;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统计日志类
 */
public class EventLogger {
    private static String eventTable = "event_log_assi_overseas";
    private static String eventField = "event_field_overseas";
    private static JSONArray eventCache = null;
    private static JSONArray pendingEvents = null;
    private static EventSendTask sendTask = null;
    private static long lastSendTime = 0;

    public static void clearEvents(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(eventTable, 0);
        // This stores an empty string rather than removing the key. The next load fails to parse
        // it and falls back to a new empty JSONArray.
        prefs.edit().putString(eventField, "").commit();
    }

    /**
     * The API 19 target covers JSONArray.remove, which is used below to trim the queue.
     */
    @TargetApi(19)
    public static void logEvent(Context context, String eventGroup, String event,
                                String eventData) {
        if (context == null) {
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences(eventTable, 0);
        SharedPreferences.Editor editor = prefs.edit();

        // 读取队列
        if (eventCache == null || eventCache.length() == 0) {
            // A missing or unparseable stored value yields an empty array, so eventCache is never
            // null past this block.
            String data = prefs.getString(eventField, "");
            try {
                eventCache = new JSONArray(data);
            } catch (JSONException e) {
                eventCache = new JSONArray();
            }
        }

        // 加入本次事件
        JSONObject ee = new JSONObject();
        // With an empty eventGroup the object stays {} but is still queued below. eventTime is in
        // whole seconds as a string: 1700000000123 ms becomes "1700000000".
        if (StringUtil2.isNotEmpty(eventGroup)) {
            try {
                ee.put("event", eventGroup);
                ee.put("eventName", event);
                ee.put("eventValue", eventData);
                ee.put("eventTime", System.currentTimeMillis() / 1000 + "");
            } catch (JSONException e) {
            }
        }

        // 日志打印
        Logger.log("EventLog", eventGroup + ", " + event + ", " + eventData);

        // 记录本次事件
        if (eventCache != null) {
            // 超过1000条时移除最早的一条
            if (eventCache.length() > 1000)
                eventCache.remove(0);

            // Trimming happens before appending, so the queue holds at most 1001 entries. At 1001,
            // one entry is removed and the put brings it back to 1001.
            eventCache.put(ee);

            // 保存到本地存储
            editor.putString(eventField, eventCache.toString());
            // commit writes synchronously, so the calling thread waits for the whole array to
            // reach disk.
            editor.commit();
        }
    }

    private static String sendEvents(Context context, String data)
            throws NetException {
        try {
            // buildParams turns the raw data into a bundle whose time, flag and data strings
            // become the form fields of the multipart POST. The reply body is returned unchanged.
            BaseBundle params = AssistantManager.getInstance().buildParams(data);
            HashMap<String, Object> postParams = new HashMap<String, Object>();
            postParams.put("time", params.getString("time"));
            postParams.put("flag", params.getString("flag"));
            postParams.put("data", params.getString("data"));

            String url = SdkServerConfig.dpdcsBaseUrl;
            return HttpHelper2.httpPostForm(context, url, postParams,null);
        } catch (Exception e) {
            e.printStackTrace();
            // A NetException from httpPostForm passes through as is. Any other exception, such as
            // one from buildParams, is classified by NetException.wrap.
            if (e instanceof NetException)
                throw (NetException) e;

            throw NetException.wrap(e);
        }
    }

    private static class EventSendTask extends AsyncTask<String, Void, String> {
        private Context context;

        @Override
        protected String doInBackground(String... params) {
            String data = params[0];
            Logger.log("EventLog", "-- send: " + data);
            try {
                // Failures are logged to ErrorLog and become a null result, which onPostExecute
                // treats as not sent.
                return sendEvents(context, data);
            } catch (NetException e) {
                e.printStackTrace();
                ErrorLog.logException(e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            Ut.logAssistantI("EventLog", "event result = " + result);

            // 日志发送成功
            if (result != null) {
                try {
                    JSONObject jResult = new JSONObject(result);
                    // Only a JSON body with code "1" counts as success. Any other code, a non-JSON
                    // body or a null result leaves the stored events in place for a later upload.
                    if (!jResult.isNull("code")
                            && "1".equals(jResult.getString("code"))) {
                        clearEvents(context);
                        EventLogger.eventCache = null;
                        Ut.logAssistantI("EventLog", "-- send ok...");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // This field is reset after every outcome, success or failure.
            sendTask = null;
        }

    }
}
