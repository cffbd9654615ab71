/*
 * Runs the customer-service chat dialog. It builds the dialog and message list, loads stored
 * messages from the chat database a page at a time, and draws them through messageAdapter. Sending
 * text or images stores a ChatMessage row, appends a MessageItem and hands a payload to
 * OcsManager, whose SessionListener callbacks append replies, acknowledge sends or report errors.
 * Images live under DbPathProvider's base directory as a "_thumb" file for rows and a full-size
 * file for the viewer. open must run first, since it creates the manager, dialog, frame and items
 * list that everything else reads.
 */
package com.welvaren.plugin.assistant.ocs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.welvaren.plugin.assistant.AssistantManager;
import com.welvaren.plugin.assistant.ocs.ChatProto.ChatPayload;
import com.welvaren.plugin.assistant.sdk.assistant.SdkDisplayUtil;
import com.welvaren.plugin.assistant.sdk.assistant.media.ClickTracker;
import com.welvaren.plugin.assistant.sdk.assistant.ui.DialogFactory;
import com.welvaren.plugin.assistant.sdk.assistant.ui.DrawableLoader;
import com.welvaren.plugin.assistant.sdk.assistant.ui.PullLayout;
import com.welvaren.plugin.assistant.sdk.assistant.ui.photo.PhotoListeners;
import com.welvaren.plugin.assistant.sdk.assistant.ui.photo.PhotoView;
import com.welvaren.plugin.assistant.sdk.log.BitmapLoader;
import com.welvaren.plugin.assistant.sdk.log.HttpHelper2;
import com.welvaren.plugin.assistant.sdk.log.Logger;
import com.welvaren.plugin.assistant.sdk.log.NetException;
import com.welvaren.plugin.assistant.sdk.log.SdkTimer;
import com.welvaren.utils.common.toast.ToastUtil;
import com.welvaren.utils.Ut;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Used as a lazy singleton through getInstance. Each open rebuilds the dialog, frame and list,
 * while the paging counters, timer fields and cached icons stay on the instance between calls.
 */
public class ServiceChatController {

    private static final String TAG = ServiceChatController.class.getSimpleName();
    private static ServiceChatController instance = null;

    /**
     * Shared by every instance and raised through setReplyTimeoutSeconds. The reply timer compares
     * both quiet periods against it; 300000 ms is five minutes.
     */
    private static int replyTimeoutMs = 300000;
    /**
     * 0 means no reply and no offline notice since the timer last started. markReplyReceived sets
     * it to 1, and the timer increments it after adding the notice, so the notice appears at most
     * once per timer run.
     */
    private static int replyFlag = 0;

    private Dialog dialog;
    /**
     * Holds the input bar, title bar, content layout and image overlay that the listeners and
     * refresh code use.
     */
    private SdkDialogOcsFrame frame;
    /**
     * Created 250 ms after setupList runs. Until then scheduleRefresh does nothing.
     */
    private ListView listView;
    private PullLayout pullLayout;

    private Context context = null;
    private OcsManager manager = null;
    /**
     * Number of stored rows read per history page.
     */
    private int pageSize = 20;
    /**
     * Stored rows older than everything loaded so far. It is MAX_VALUE before the first load so
     * that loadHistory doesn't stop at once.
     */
    private int remainingRecords = Integer.MAX_VALUE;
    /**
     * -1 means the stored rows have not been counted yet. loadHistory counts them on its first
     * call.
     */
    private int totalRecords = -1;
    private long openTime = 0;
    /**
     * Rows in display order, oldest first. It stays null until initialize gets a working manager,
     * which the session listener checks.
     */
    ArrayList<MessageItem> items = null;

    /**
     * Default texts that the setters replace with any non-blank value. welcomeText and promptText
     * head the history once the oldest page is loaded. offlineText is the timer's notice.
     */
    private String welcomeText = "您好，欢迎使用示例手游客服系统，我们将竭诚为您服务！";
    private String promptText = "【系统提示】您好，欢迎使用示例手游在线客服系统，请描述您的问题，意见或建议。";
    private String offlineText = "【系统提示】目前暂无客服为您解答，请您详细描述问题，我们会尽快回复。（服务时间09：00-21：00）";

    /**
     * Draws one row per MessageItem. Views are recycled, so each call resets the name, time,
     * content, image, status and time header for the current item.
     */
    private BaseAdapter messageAdapter = new BaseAdapter() {

        @Override
        public int getCount() {
            // Zero until initialize has created items.
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int pos, View view, ViewGroup root) {
            System.currentTimeMillis();
            // New rows get their listeners only once. Recycled views keep them, so everything
            // below must set each field again for the current item.
            if (view == null) {
                MessageItemView itemView = new MessageItemView(context);
                view = itemView;
                // The photo listener finds its item through imageView's tag, which the image
                // branches below set on every bind, so a recycled row opens the right picture.
                itemView.imageView.setOnClickListener(new PhotoClickListener(context, itemView));
                view.setOnClickListener(dismissListener);
                itemView.resendButton.setOnClickListener(dismissListener);
                itemView.bubbleView.setOnClickListener(dismissListener);
            }
            MessageItemView v = (MessageItemView) view;
            final MessageItem item = items.get(pos);
            // senderType 1 is the local user. Any other value, including the 0 that notices use,
            // gets the agent label.
            v.setSender(item.data.senderType);
            if (item.data.senderType == 1) {
                v.nameView.setText("我");
            } else {
                String kfName = "示例客服";
                // The agent label is extended with the agent name when there is one, otherwise
                // with the job number when kfId is positive, and otherwise stays bare.
                if (isNotBlank(item.data.kfName)) {
                    kfName += " " + item.data.kfName;
                } else if (item.data.kfId > 0) {
                    kfName = kfName + " 工号" + item.data.kfId;
                }
                v.nameView.setText(kfName);
            }
            // A zero time hides the time strip. Notices built by insertNotice and addNotice never
            // set a time.
            if (item.data.time == 0) {
                v.timeView.setText("");
                if (v.timeLayout.getVisibility() != View.GONE) {
                    v.timeLayout.setVisibility(View.GONE);
                }
            } else {
                if (v.timeLayout.getVisibility() != View.VISIBLE) {
                    v.timeLayout.setVisibility(View.VISIBLE);
                }
                v.timeView.setText(formatTime(item.data.time));
            }

            // The dataType codes are 1 text, 2 image, 4 evaluation and 5 notice. setType is called
            // before the content is filled so that the matching sub-view is the one being set.
            v.setType(item.data.dataType);
            if (item.data.dataType == 1) {
                String content = item.data.data;
                if (item.data.senderType == 1) {
                    // Only the user's own text is escaped; agent text and notices go to setContent
                    // unchanged. "&" must be replaced first. Otherwise the entities added by the
                    // later replacements would be escaped again, for example "<" would become
                    // "&amp;lt;".
                    content = content.replace("&", "&amp;").replace("<", "&lt;")
                            .replace(">", "&gt;").replace(" ", "&nbsp;").replace("\n", "<br />");
                }
                v.setContent(content);
            } else if (item.data.dataType == 5) { // 公告
                v.setContent(item.data.data);
            } else if (item.data.dataType == 2) {
                Bitmap bitmap = null;
                if (item.image == null) {
                    bitmap = getDownloadPlaceholder();
                    v.setImage(bitmap);
                    v.imageView.setTag(item);
                    String url = item.data.data;
                    if (url != null && url.contains("http://")) {
                        downloadImage(item);
                    }
                } else {
                    if (isBlank(item.data.data2)) { // no local file yet
                        // thumbRef is weak, so the bitmap may have been reclaimed. A placeholder
                        // stands in until the download finishes.
                        if (item.image.thumbRef == null || item.image.thumbRef.get() == null) {
                            bitmap = getDownloadPlaceholder();
                            item.image.thumbRef = new WeakReference<Bitmap>(bitmap);
                        }
                        String url = item.data.data;
                        if (url != null && url.contains("http://")) {
                            downloadImage(item);
                        }
                    } else {
                        // A local file is already known, so it is decoded again only when the weak
                        // reference has cleared.
                        if (item.image.thumbRef == null || item.image.thumbRef.get() == null) {
                            bitmap = BitmapFactory.decodeFile(DbPathProvider.getBaseDir() + item.data.data2);
                            // If decoding fails, the image is downloaded again when there is a
                            // URL. Otherwise the failure icon is shown and status 0 is stored, so
                            // the row no longer carries a pending or failed status.
                            if (bitmap == null) {
                                String url = item.data.data;
                                if (url != null && url.contains("http://")) {
                                    downloadImage(item);
                                    bitmap = getDownloadPlaceholder();
                                } else {
                                    bitmap = getFailPlaceholder();
                                    if (item.data.status != 0) {
                                        item.data.status = 0;
                                        item.data.update(manager.getDatabase());
                                    }
                                }
                            }
                            item.image.thumbRef = new WeakReference<Bitmap>(bitmap);
                        }
                    }
                    // Both inner branches leave thumbRef set before this read.
                    v.setImage(item.image.thumbRef.get());
                    v.imageView.setTag(item);
                }
            } else if (item.data.dataType == 4) { // 评价
                // The evaluation score is stored as text in data. Blank or non-numeric text shows
                // as 0.
                int val = 0;
                try {
                    if (item.data.data != null && item.data.data.trim().length() > 0) {
                        val = Integer.valueOf(item.data.data);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                // sessionId, when set, is the submit address. Otherwise the manager's upload URL
                // is used.
                String url = item.data.sessionId;
                if (url == null || url.trim().length() == 0) {
                    url = manager.getUploadUrl();
                }
                v.setEvaluation(val, "", url, manager.getUploadKey(),
                        new MessageItemView.ResendCallback() {

                            @Override
                            public void onSubmit(int evaluationScore, boolean success) {
                                // Only a successful submission overwrites the stored score. A
                                // failed one leaves the previous value in the database.
                                if (success) {
                                    item.data.data = evaluationScore + "";
                                    item.data.update(manager.getDatabase());
                                }
                            }
                        });
            }

            // Resend handler. After 100 ms the message becomes pending (4) with the current time,
            // its database row is deleted and inserted again, and it moves to the end of the list.
            // While disconnected only a reconnect is requested; onState(0) then resends every
            // status-4 item.
            v.setStatus(item.data.status, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The Thread object serves only as a Runnable here. postDelayed runs it on the
                    // list's UI thread and doesn't start it as a thread.
                    listView.postDelayed(new Thread() {
                        @Override
                        public void run() {
                            item.data.status = 4;
                            item.data.time = manager.now();
                            item.data.delete(manager.getDatabase());
                            item.data.insert(manager.getDatabase());
                            items.remove(item);
                            items.add(item);
                            if (manager.isDisconnected()) {
                                manager.reconnect();
                            } else {
                                resendMessage(item);
                            }
                            refreshList(true);
                            onUserActivity();
                        }
                    }, 100);
                }
            });

            // Time grouping. A row shows its time after a notice or evaluation, or when the
            // sender, agent id or agent name (ignoring case) changes, or when 600000 ms have
            // passed. For example, two messages from the same agent at 10:00 and 10:09 share one
            // time, and a third at 10:10 shows its own.
            if (pos > 0) {
                // Notices and evaluations never show the time.
                if (item.data.dataType != 5 && item.data.dataType != 4) {
                    MessageItem prevItem = items.get(pos - 1);
                    if (prevItem.data.dataType == 5 || prevItem.data.dataType == 4) {
                        v.setShowTime(true);
                    } else {
                        if (prevItem.data.senderType != item.data.senderType
                                || item.data.time - prevItem.data.time >= 600000
                                || item.data.kfId != prevItem.data.kfId
                                || !isSameText(item.data.kfName, prevItem.data.kfName)) {
                            v.setShowTime(true);
                        } else {
                            v.setShowTime(false);
                        }
                    }
                } else {
                    v.setShowTime(false);
                }
            }
            return view;
        }
    };

    /**
     * Only bitmaps wider or taller than 360 px are scaled down to fit 360 x 360. Smaller ones are
     * returned as they are.
     */
    private Bitmap shrinkBitmap(Bitmap b) {
        if (b.getWidth() > 360 || b.getHeight() > 360) {
            b = BitmapLoader.scale(b, 360, 360, false);
        }
        return b;
    }

    /**
     * Downloads write to name + ".temp" and are renamed afterwards, so the existence checks on the
     * final name only see completed files.
     */
    private String tempName(String name) {
        return name + ".temp";
    }

    /**
     * Starts an AsyncTask that downloads the full-size image for the viewer. If data2 is blank, it
     * is first set to the thumbnail name derived from the URL. The target is the temp name of
     * data2 without "_thumb"; for example, "x_thumb.jpg" becomes "x.jpg.temp" under the base
     * directory. The listener's onComplete does the rename, and the task is returned so the
     * overlay can cancel it.
     */
    private AsyncTask<String, Integer, Integer> downloadFile(
            final MessageItem item, final HttpHelper2.ProgressListener listener) {
        final String url = item.data.data;
        if (isBlank(item.data.data2)) { // thumb == null
            item.data.data2 = thumbName(url);
        }
        final String localPath = DbPathProvider.getBaseDir() + tempName(stripThumbSuffix(item.data.data2));
        final AsyncTask<String, Integer, Integer> task = new AsyncTask<String, Integer, Integer>() {

            @Override
            protected Integer doInBackground(String... params) {
                // -1 stays the result when the download throws.
                int r = -1;
                try {
                    long t = System.currentTimeMillis();
                    Logger.debug(TAG, url + "");
                    r = HttpHelper2.downloadFile(url, localPath, listener);
                    Logger.debug(TAG, (System.currentTimeMillis() - t) + ", " + localPath + ", " + r);
                } catch (NetException e) {
                    e.printStackTrace();
                }
                return r;
            }

            @Override
            protected void onPostExecute(Integer r) {
                onResult(r);
            }

            // Hook called from onPostExecute. It is empty here, so the listener passed in does all
            // the finishing work.
            protected void onResult(Integer r) {
                // empty
            }
        };
        task.execute();
        return task;
    }

    /**
     * Builds an in-memory notice (dataType 5, sender 0) that is never written to the database. A
     * negative pos appends it; otherwise it is inserted at pos. The caller refreshes the list.
     */
    private MessageItem insertNotice(int pos, String text) {
        MessageItem item = new MessageItem();
        ChatMessage msg = new ChatMessage();
        item.data = msg;
        msg.senderType = 0;
        msg.dataType = 5;
        msg.data = text;
        if (pos < 0) {
            items.add(item);
        } else {
            items.add(pos, item);
        }
        return item;
    }

    private String cacheKey(String url) {
        return url + "~" + 360 + "x" + 360;
    }

    /**
     * Removes every "_thumb" in the string, which maps a thumbnail name to its full-size name. For
     * example, "abc_thumb.png" becomes "abc.png".
     */
    private String stripThumbSuffix(String url) {
        return url.replace("_thumb", "");
    }

    /**
     * The name is the MD5 of the lower-cased URL plus an extension chosen by how the URL ends:
     * png, gif or bmp, else jpg. Blank or null input gives "error.jpg". Because of the
     * lower-casing, URLs that differ only in case share a name.
     */
    public static String buildPicName(String url) {
        String name = "error.jpg";
        if (url != null && url.trim().length() != 0) {
            url = url.toLowerCase();
            String hashName = Ut.md5(url);
            if (url.endsWith("png")) {
                hashName = hashName + ".png";
            } else if (url.endsWith("gif")) {
                hashName = hashName + ".gif";
            } else if (url.endsWith("bmp")) {
                hashName = hashName + ".bmp";
            } else {
                hashName = hashName + ".jpg";
            }
            return hashName;
        }
        return name;
    }

    /**
     * Created on the first call and returned by every later call.
     */
    public static ServiceChatController getInstance() {
        if (instance == null) {
            instance = new ServiceChatController();
        }
        return instance;
    }

    private String formatTime(long t) {
        return formatTimeWithDate(t, true);
    }

    /**
     * Uses local time: "HH:mm", with "yyyy-MM-dd " in front when showDate is set. For example,
     * 9:05 in the morning gives "09:05" as the time part.
     */
    private String formatTimeWithDate(long t, boolean showDate) {
        Date date = new Date(t);
        String time = String.format("%02d:%02d", date.getHours(), date.getMinutes());
        if (showDate) {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd ");
            time = df.format(date) + time;
        }
        return time;
    }

    /**
     * Does nothing when canSend refuses. Otherwise it gives ClickTracker.track a callback that
     * receives the chosen Uri.
     */
    private void pickImage(View button) {
        if (!canSend()) {
            return;
        }

        ValueCallback request = new ValueCallback() {

            void handleUri(Uri uri) {
                Logger.info(TAG, "select file: " + uri);
                if (uri == null) {
                    return;
                }
                // Checked again because the pick completes later, and the manager's limits may
                // have changed by then.
                if (!canSend()) {
                    return;
                }

                long t = System.currentTimeMillis();
                String path;
                path = BitmapLoader.resolvePath(uri, context);
                Bitmap large = BitmapFactory.decodeFile(path);

                // A file that can't be decoded is reported by toast, and nothing is stored or
                // sent.
                if (large == null) {
                    Log.d("sdk", "read error " + path);
                    ToastUtil.show(context, "图片解析错误: " + path);
                    return;
                }
                Logger.info(TAG, "readed, " + (System.currentTimeMillis() - t));
                // The upload copy is capped at 1280 px per side, and the row thumbnail is then
                // made from it at up to 360 px.
                if (large.getWidth() > 1280 || large.getHeight() > 1280) {
                    large = BitmapLoader.scale(large, 1280, 1280, false);
                }

                Bitmap small = shrinkBitmap(large);
                if (small == null) {
                    Log.d("sdk", "process error " + path);
                    ToastUtil.show(context, "图片解析错误 (2): " + path);
                    return;
                }

                // The random part keeps two picks of the same file from sharing a name. thumb
                // names the 360 px copy shown in the row. Removing "_thumb" gives the 1280 px copy
                // that is uploaded.
                String thumb = generateThumbName(path);
                String small_name = stripThumbSuffix(thumb);
                String large_path = DbPathProvider.getBaseDir() + small_name; // for upload
                String small_path = DbPathProvider.getBaseDir() + thumb; // for show

                BitmapLoader.save(large, large_path);
                BitmapLoader.save(small, small_path);
                onUserActivity();
                final MessageItem d = new MessageItem();

                // The payload starts with empty data. uploadImage fills in the returned URL before
                // sending, so until then the stored row has no URL, which resendMessage checks.
                ChatPayload.ChatProtoBuilder cb = manager.createImageBuilder("");
                ChatMessage msg = manager.createMessage();
                msg.fromProto(cb.build());

                // The new thumbnail goes straight into the holder, so the first draw doesn't read
                // the file back.
                d.image = new BitmapHolder();
                d.image.thumbRef = new WeakReference<Bitmap>(small);

                d.data = msg;
                d.data.data2 = thumb;
                // The item is listed and stored before the upload starts, so markSendFailed can
                // find it by msgId if the upload fails.
                items.add(d);
                msg.insert(manager.getDatabase());
                scheduleRefresh(true);

                uploadImage(d, cb);
                // Reconnecting here doesn't send the image. The upload sends the payload itself
                // when it succeeds.
                if (manager.isDisconnected()) {
                    manager.reconnect();
                }
                Logger.info(TAG, "send pic end, " + (System.currentTimeMillis() - t));
            }

            @Override
            public void onReceiveValue(Object value) {
                handleUri((Uri) value);
            }
        };
        ClickTracker.track(context, request);
    }

    /**
     * Uploads the full-size file (data2 without "_thumb") with the manager's upload URL and key on
     * a background task. A response is accepted only when its JSON has code 1 and a non-blank msg;
     * msg is then set as the payload data, sent and saved. An empty result, another code or a
     * blank msg marks the message failed (status 5).
     */
    private void uploadImage(final MessageItem d, final ChatPayload.ChatProtoBuilder b) {
        AsyncTask<String, Integer, String> task;
        // Without a local file name there is nothing to upload, and the message keeps its status.
        if (isBlank(d.data.data2)) {
            Ut.logAssistantI(TAG, "pic path err");
            return;
        }
        final String pic = DbPathProvider.getBaseDir() + stripThumbSuffix(d.data.data2);
        task = new AsyncTask<String, Integer, String>() {

            long t = 0;

            @Override
            protected String doInBackground(String... params) {
                String r = null;
                try {
                    t = System.currentTimeMillis();
                    r = UploadHelper.upload(params[0], params[1], params[2]);
                } catch (NetException e) {
                    e.printStackTrace();
                }
                return r;
            }

            @Override
            protected void onPostExecute(String result) {
                Logger.debug(TAG, "upload finish, " + (System.currentTimeMillis() - t) + ", " +
                        result);
                if (result != null && result.trim().length() != 0) {
                    try {
                        JSONObject obj = new JSONObject(result);
                        int code = obj.getInt("code");
                        String value = obj.getString("msg");
                        if (b != null && code == 1 && value != null && value.trim().length() > 0) {
                            b.setData(com.google.protobuf.ByteString.copyFromUtf8(value));
                            ChatPayload content = b.build();
                            manager.send(content);
                            // fromProto copies the sent payload back. data is then set explicitly
                            // to the returned URL, so later binds and resends use the remote
                            // image.
                            d.data.fromProto(content);
                            d.data.data = value;
                            d.data.update(manager.getDatabase());
                            Logger.info(context, "图片上传成功 " + value);
                        } else {
                            markSendFailed(d.data.msgId);
                            Logger.info(context, "图片上传失败 " + value);
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                } else {
                    markSendFailed(d.data.msgId);
                    Logger.info(context, "图片上传失败 result = " + result);
                }
            }
        };
        task.execute(manager.getUploadUrl(), pic, manager.getUploadKey());
    }

    /**
     * Replaces the holder with a fresh one, which drops any earlier bitmaps and loadTask. With
     * force, it decodes data2 under the base directory as the thumbnail. A missing file leaves
     * thumbRef null, and getView then downloads again or shows the failure icon.
     */
    private void loadBitmap(MessageItem d, boolean force) {
        d.image = new BitmapHolder();
        d.image.fullRef = null;
        if (force) {
            Bitmap n = BitmapFactory.decodeFile(DbPathProvider.getBaseDir() + d.data.data2);
            if (n != null) {
                d.image.thumbRef = new WeakReference<Bitmap>(n);
            } else {
                Log.i("sdk", "not found " + d.data.data2);
            }
        }
    }

    /**
     * Must run on the UI thread, where the adapter reads items. doScroll jumps to the last row.
     */
    private void refreshList(boolean doScroll) {
        Ut.logAssistantI(TAG, "update list, " + doScroll);

        messageAdapter.notifyDataSetChanged();
        if (doScroll) {
            listView.setSelection(items.size() - 1);
        }
    }

    /**
     * Two nulls match, and null never matches a value. Otherwise the comparison ignores case.
     */
    private boolean isSameText(String a, String b) {
        if (a == null) {
            return b == null;
        } else {
            return a.equalsIgnoreCase(b);
        }
    }

    /**
     * Like insertNotice, but with dataType 1, so it is drawn as agent text. Because senderType is
     * 0, the text is labelled as the agent and is not escaped. It is not stored in the database.
     */
    private MessageItem addNotice(int pos, String text) {
        MessageItem item = new MessageItem();
        ChatMessage msg = new ChatMessage();
        item.data = msg;
        msg.senderType = 0;
        msg.dataType = 1;
        msg.data = text;
        if (pos >= 0) {
            items.add(pos, item);
        } else {
            items.add(item);
        }
        return item;
    }

    /**
     * Stores status 5 for the message in the database, then updates the newest in-memory item with
     * that msgId and schedules a refresh without scrolling.
     */
    private void markSendFailed(int id) {
        ChatMessage.updateStatusByMsgId(manager.getDatabase(), manager.getUserId(), id, 5);
        for (int i = items.size() - 1; i >= 0; i--) {
            final MessageItem ref = items.get(i);
            if (ref.data.msgId == id) {
                Ut.logAssistantI(TAG, "find " + ref.data.msgId);
                ref.data.status = 5;
                break;
            }
        }
        requestRefresh();
    }

    /**
     * Order matters here. The dialog must exist before setupFrame sets its content view. The
     * session listener, items list and list setup happen only when the manager opens its data;
     * after that failure, items is left as it was and no list is built.
     */
    private void initialize(Context ctx) {
        SdkTimer.setContext(ctx);
        SdkTimer.startSession("osc");
        context = ctx;
        UploadHelper.init(ctx);
        setupDialog(ctx);
        setupFrame(ctx);

        manager = OcsManager.getInstance();
        // A missing user id only warns. Loading continues with whatever the queries return for
        // that id.
        if (manager.getUserId() <= 0) {
            Toast.makeText(context, "userId 未设置！", Toast.LENGTH_LONG).show();
        }
        if (!manager.open(ctx)) {
            Log.e(TAG, "open data err");
            return;
        }
        manager.setSessionListener(sessionListener);
        // A fresh list on each open, so history is reloaded from the database rather than kept
        // from the previous dialog.
        items = new ArrayList<MessageItem>();
        items.clear();
        ChatMessage.resetStatusByUser(manager.getDatabase(),
                manager.getUserId());
        setupList();
        SdkTimer.mark("osc", "init end");
    }

    /**
     * Blank input just clears the field. Otherwise the trimmed text is stored and shown as a user
     * message (senderType 1, which getView escapes) before any network work, so it appears on
     * screen even while disconnected.
     */
    private void sendText(View button) {
        if (!canSend()) {
            return;
        }
        String text = frame.inputBar.inputText.getText().toString();
        if (isBlank(text)) {
            frame.inputBar.inputText.setText("");
            return;
        }
        onUserActivity();
        SdkTimer.mark("osc", "do send start");
        text = text.trim();
        ChatPayload.ChatProtoBuilder cb = manager.createTextBuilder(text);
        ChatPayload cp = cb.build();
        MessageItem item = new MessageItem();
        ChatMessage msg = manager.createMessage();
        msg.fromProto(cp);
        item.data = msg;
        item.data.senderType = 1;
        items.add(item);
        item.data.insert(manager.getDatabase());
        scheduleRefresh(true);
        frame.inputBar.inputText.setText("");
        SdkTimer.mark("osc", "do send end");

        // While disconnected this only reconnects. The new message is sent later by onState(0) if
        // it carries status 4.
        if (manager.isDisconnected()) {
            manager.reconnect();
        } else {
            manager.send(cp);
        }
    }

    private void reloadImage(MessageItem m) {
        loadBitmap(m, true);
    }

    /**
     * Posts the refresh 33 ms later on the list's UI thread. Before setupList's delayed step has
     * created listView, the request is dropped.
     */
    private void scheduleRefresh(final boolean doScroll) {
        if (listView != null) {
            listView.postDelayed(new Thread() {
                @Override
                public void run() {
                    refreshList(doScroll);
                }
            }, 33);
        }
    }

    /**
     * Values under 60 s are ignored; for example, 120 sets 120000 ms. The product is an int, so
     * inputs above 2147483 seconds wrap around. The field is static and applies to every
     * controller.
     */
    public void setReplyTimeoutSeconds(int val) {
        if (val >= 60) {
            replyTimeoutMs = val * 1000;
        }
    }

    /**
     * Back is consumed only on key-up while the image overlay is showing, and it then hides only
     * the overlay. Otherwise the dialog handles the key and, being cancelable, closes, which runs
     * onDialogDismissed.
     */
    private void setupDialog(Context context) {
        dialog = DialogFactory.create(context);
        dialog.setCancelable(true);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                onDialogDismissed();
            }
        });
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    if (frame.overlay.isShowing()) {
                        frame.overlay.hide();
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Fetches the row thumbnail into the base directory under thumbName of the URL. An existing
     * file is used at once. Otherwise downloadTasks keeps one task per cacheKey, so binding the
     * same row again during a download starts nothing new.
     */
    private void downloadImage(final MessageItem d) {
        final String thumb = thumbName(d.data.data);
        final String thumbPath = DbPathProvider.getBaseDir() + thumb;
        File file = new File(thumbPath);
        if (file.exists()) {
            d.data.data2 = thumb;
            reloadImage(d);
            return;
        }
        // The .temp file is renamed only after a successful download.
        final String temp_path = thumbPath + ".temp";
        final String key = cacheKey(d.data.data);
        if (downloadTasks == null) {
            downloadTasks = new HashMap<String, AsyncTask>();
        }
        AsyncTask t = downloadTasks.get(key);
        if (t != null) {
            // queued
            return;
        }

        AsyncTask<String, Integer, Integer> task = new AsyncTask<String, Integer, Integer>() {

            protected Integer doInBackground(String... params) {
                int r = -1;
                try {
                    long t = System.currentTimeMillis();
                    Logger.debug(TAG, key + "");
                    r = HttpHelper2.downloadFile(key, temp_path, null);
                    Logger.debug(TAG, (System.currentTimeMillis() - t) + ", " + temp_path);
                } catch (NetException e) {
                    e.printStackTrace();
                }
                return r;
            }

            // Runs on the UI thread. The key is removed first, so a later bind can retry after a
            // failure. Failure sets status 5. Success renames the file, sets status 0 and records
            // data2. The message is saved and refreshed in both cases.
            protected void onPostExecute(Integer result) {
                downloadTasks.remove(key);
                Ut.logAssistantI(TAG, "download: " + result);
                if (result < 0) {
                    d.data.status = 5;
                } else {
                    new File(temp_path).renameTo(new File(thumbPath));
                    d.data.status = 0;
                    d.data.data2 = thumb;
                    reloadImage(d);
                }
                d.data.save(manager.getDatabase());
                requestRefresh();
            }
        };
        downloadTasks.put(key, task);
        task.execute();
    }

    /**
     * Each time the frame becomes visible, the dialog window is stretched to full width and
     * height.
     */
    private void setupFrame(Context context) {
        SdkDisplayUtil.initDisplayMetrics(context);
        frame = new SdkDialogOcsFrame(context) {
            @Override
            public void onVisibilityChanged(boolean visible) {
                super.onVisibilityChanged(visible);
                if (visible && dialog != null) {
                    WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                    dialog.getWindow().setAttributes(lp);
                }
            }
        };
        frame.inputBar.pickImageButton.setOnClickListener(actionClickListener);
        frame.inputBar.sendButton.setOnClickListener(actionClickListener);
        frame.titleBar.closeButton.setOnClickListener(actionClickListener);
        dialog.setContentView(frame.rootView);
    }

    /**
     * Transparent background, no dividers, no selector highlight and no choice mode, so rows draw
     * only their own views.
     */
    private ListView createListView(Context context) {
        SdkDisplayUtil.initDisplayMetrics(context);
        ListView list = new ListView(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        list.setLayoutParams(lp);
        list.setCacheColorHint(0);
        list.setSelector(new ColorDrawable(0)); // transparent selector
        list.setDividerHeight(0);
        list.setDivider(null);
        list.setChoiceMode(ListView.CHOICE_MODE_NONE);
        list.setDrawingCacheBackgroundColor(Color.TRANSPARENT);
        list.setFadingEdgeLength(0);
        return list;
    }

    /**
     * Tapping a row, its bubble or its resend button calls setPanelVisible(false) on the frame.
     */
    private View.OnClickListener dismissListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            frame.setPanelVisible(false);
        }
    };

    /**
     * Routes the send, close and image buttons by comparing the clicked view with the frame's
     * views.
     */
    private View.OnClickListener actionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == frame.inputBar.sendButton) {
                sendText(v);
            } else if (v == frame.titleBar.closeButton) {
                close();
            } else if (v == frame.inputBar.pickImageButton) {
                pickImage(v);
            }
        }
    };

    /**
     * Callbacks from OcsManager. They are attached in initialize and detached on dismissal.
     */
    private OcsManager.SessionListener sessionListener = new OcsManager.SessionListener() {

        @Override
        public void onState(int status) {
            if (items == null) {
                return;
            }
            // Status 0 means the connection is ready, so every pending (status 4) item is resent,
            // newest first. Status 2 is a failed login and is reported by toast.
            if (status == 0) {
                for (int i = items.size() - 1; i >= 0; i--) {
                    final MessageItem item = items.get(i);
                    if (item.data.status == 4) {
                        resendMessage(item);
                    }
                }
            } else if (status == 2) {
                showToast("登录客服失败");
            }
        }

        @Override
        public void onError(int code, String message) {
            // Error codes 4 and 5 both turn all pending messages into failed ones.
            if (code == 4) {
                timeoutPending();
            } else if (code == 5) {
                timeoutPending();
            }
        }

        @Override
        public void onMessage(MessageItem r) {
            if (r == null || r.data == null) {
                Logger.debug(TAG, "r item data null");
                return;
            }
            boolean doScroll = true;

            // Types 1, 2, 4 and 5 are appended and suppress the offline notice. An evaluation (4)
            // also stops the reply timer. Any other type only triggers a refresh without
            // scrolling.
            if (r.data.dataType == 1) {
                items.add(r);
                markReplyReceived();
            } else if (r.data.dataType == 2) {
                items.add(r);
                markReplyReceived();
            } else if (r.data.dataType == 4) {
                items.add(r);
                markReplyReceived();
                stopReplyTimer();
            } else if (r.data.dataType == 5) {
                items.add(r);
                markReplyReceived();
            } else {
                doScroll = false;
            }
            scheduleRefresh(doScroll);
        }

        @Override
        public void onAck(int msgId) {
            // Searching from the end finds the newest item with this msgId. Status 0 marks it
            // delivered.
            for (int i = items.size() - 1; i >= 0; i--) {
                final MessageItem item = items.get(i);
                if (item.data.msgId == msgId) {
                    Ut.logAssistantI(TAG, "find " + msgId);
                    item.data.status = 0;
                    int dataType = item.data.dataType;
                    break;
                }
            }
            requestRefresh();
        }
    };

    /**
     * Posted through contentLayout, so the toast appears on the UI thread 33 ms later, whichever
     * thread calls.
     */
    private void showToast(final String text) {
        frame.contentLayout.postDelayed(new Thread() {
            @Override
            public void run() {
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            }
        }, 33);
    }

    /**
     * Opens the tapped image in the frame overlay. It shows the full-size file when present,
     * otherwise the thumbnail. When the full-size file is missing, it starts downloading it and
     * shows the progress over the photo.
     */
    private class PhotoClickListener implements View.OnClickListener {

        Context context;
        MessageItemView itemView;

        PhotoClickListener(Context context, MessageItemView itemView) {
            this.context = context;
            this.itemView = itemView;
        }

        @Override
        public void onClick(View v) {
            // The tag is the MessageItem that getView set for the row's current item.
            final MessageItem item = (MessageItem) itemView.imageView.getTag();
            if (item.image == null) {
                Ut.logAssistantI(TAG, "onClick, dataImg null");
                return;
            }
            // Without data2 there is no file name to look up.
            if (item.data.data2 == null) {
                Ut.logAssistantI(TAG, "onClick, data2 = null");
                return;
            }

            Bitmap largeBitmap = null;
            if (item.image.fullRef != null) {
                largeBitmap = item.image.fullRef.get();
            }

            String pic = DbPathProvider.getBaseDir() + item.data.data2;
            // Going by the code, thumb is the full-size path (with the suffix removed), and pic is
            // the thumbnail path.
            final String thumb = DbPathProvider.getBaseDir() + stripThumbSuffix(item.data.data2);
            File thumbFile = new File(thumb);
            if (largeBitmap == null) {
                largeBitmap = BitmapFactory.decodeFile(thumbFile.exists() ? thumb : pic);
            }
            if (largeBitmap != null) {
                final FrameLayout container = new FrameLayout(context);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT);
                container.setLayoutParams(lp);

                final PhotoView photoView = new PhotoView(context);
                final TextView hint = new TextView(context);
                lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                lp.gravity = Gravity.CENTER;
                hint.setLayoutParams(lp);
                int px = SdkDisplayUtil.dpToPx(30);
                hint.setPadding(px, px, px, px);
                hint.setTextColor(0xFFFCFCFC);
                hint.getPaint().setFakeBoldText(true);
                hint.setTextSize(TypedValue.COMPLEX_UNIT_PX, SdkDisplayUtil.dpToPx(20));
                GradientDrawable gd = new GradientDrawable();
                gd.setColor(0xAF000000);
                float r = SdkDisplayUtil.dpToPx(5);
                gd.setCornerRadii(new float[]{r, r, r, r, r, r, r, r});
                hint.setBackgroundDrawable(gd);
                container.addView(photoView);
                photoView.setOnPhotoTapListener(new PhotoListeners.PhotoTapListener() {
                    @Override
                    public void onTap(View view, float x, float y) {
                        frame.overlay.hide();
                    }
                });
                photoView.setImageBitmap(largeBitmap);
                frame.overlay.actionBar.titleView.setText("查看图片");
                // Closing the overlay cancels a running full-size download and clears loadTask, so
                // a later tap can start a new one.
                frame.overlay.show(container, new SdkDialogOcsFrame.FrameCallback() {
                    @Override
                    public void onCancel() {
                        if (item.image.loadTask != null) {
                            if (!item.image.loadTask.isCancelled()) {
                                item.image.loadTask.cancel(true);
                                item.image.loadTask = null;
                            }
                        }
                    }
                });
                frame.overlay.setAutoHideDelay(1000);

                // Downloads only when the full-size file is missing, no download is already
                // attached to the item, and there is a URL.
                if (!thumbFile.exists() && item.image.loadTask == null && isNotBlank(item.data.data)) {
                    HttpHelper2.ProgressListener listener = new HttpHelper2.ProgressListener() {

                        int lastPercent = -1;
                        int pp = 0;

                        @Override
                        public void onProgress(int percent, int max) {
                            if (frame.overlay.isShowing()) {
                                // Percent of max as a whole number; for example, 512 of 2048 gives
                                // 25. The hint changes only when that number changes, and the new
                                // text is posted to the hint's thread.
                                pp = percent * 100 / max;
                                if (lastPercent != pp) {
                                    lastPercent = pp;
                                    final String r = pp + "%";
                                    Logger.debug(TAG, percent + ", " + max + ", " + r);
                                    hint.post(new Thread() {
                                        @Override
                                        public void run() {
                                            hint.setText(r);
                                        }
                                    });
                                }
                            }
                        }

                        @Override
                        public void onComplete(int statuscode) {
                            Logger.debug(TAG, "finish, " + statuscode);
                            // Renames the temp file to the full-size name and decodes it. If there
                            // is no file, the URL text is tried as a path. The bitmap is shown
                            // only if the overlay is still open, and the hint is removed either
                            // way.
                            File file = new File(thumb);
                            new File(tempName(thumb)).renameTo(file);
                            final Bitmap b = BitmapFactory.decodeFile(
                                    file.exists() ? file.getPath() : item.data.data);
                            hint.post(new Thread() {
                                @Override
                                public void run() {
                                    if (frame.overlay.isShowing()) {
                                        photoView.setImageBitmap(b);
                                    }
                                    container.removeView(hint);
                                }
                            });
                        }
                    };
                    hint.setText("0%");
                    container.addView(hint);
                    item.image.loadTask = downloadFile(item, listener);
                }
            }
        }
    }

    /**
     * Shows a loading text at once and does the heavy work 250 ms later. That step builds the
     * list, loads the newest page, scrolls to the bottom and replaces the loading text with a
     * PullLayout around the list.
     */
    private void setupList() {
        final TextView textView = new TextView(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(lp);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, SdkDisplayUtil.dpToPx(18));
        textView.setTextColor(0xFF999999);
        textView.setText("正在加载……");
        textView.setPadding(SdkDisplayUtil.dpToPx(15), SdkDisplayUtil.dpToPx(10), 0, 0);
        frame.contentLayout.addView(textView);

        frame.contentLayout.postDelayed(new Thread() {
            @Override
            public void run() {
                listView = createListView(context);
                loadHistory();
                listView.setAdapter(messageAdapter);
                // Starts at the newest row.
                listView.setSelection(items.size() - 1);
                frame.contentLayout.removeAllViews();
                pullLayout = new PullLayout(context);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                pullLayout.setLayoutParams(lp);
                pullLayout.addView(listView);
                frame.contentLayout.addView(pullLayout);

                AbsListView.OnScrollListener listener = new AbsListView.OnScrollListener() {
                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                        // The flag is set again on every scroll from remainingRecords, so it
                        // follows loadHistory's progress.
                        if (pullLayout != null) {
                            if (remainingRecords > 0) {
                                pullLayout.setIsCloseTopAllowRefersh(false);
                            } else {
                                pullLayout.setIsCloseTopAllowRefersh(true);
                            }
                        }
                    }

                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                        // When scrolling stops (state 0) and the first visible child's top is at
                        // 0, a refresh is triggered to load older rows.
                        if (scrollState == 0) {
                            View firstVisibleItem = listView.getChildAt(listView.getFirstVisiblePosition());
                            if (firstVisibleItem != null && firstVisibleItem.getTop() == 0) {
                                pullLayout.triggerRefresh();
                            }
                        }
                    }
                };
                PullLayout.RefreshListener rl = new PullLayout.RefreshListener() {
                    AsyncTask<String, Integer, Integer> refreshTask = null;

                    @Override
                    public void onRefresh() {
                        // Only one refresh runs at a time. Further pulls are ignored until
                        // onPostExecute clears refreshTask.
                        if (refreshTask != null) {
                            return;
                        }

                        refreshTask = new AsyncTask<String, Integer, Integer>() {
                            @Override
                            protected Integer doInBackground(String... params) {
                                // loadHistory runs in onPostExecute, on the UI thread that the
                                // adapter reads the list on.
                                return 0;
                            }

                            @Override
                            protected void onPostExecute(Integer addedItems) {
                                refreshTask = null;
                                // addedItems counts every row put at the top, notices included.
                                // For example, a last page of 20 plus the welcome and prompt
                                // notices gives 22.
                                addedItems = loadHistory();
                                pullLayout.finishRefresh();
                                // Selecting past the rows just prepended keeps the rows the user
                                // was reading near their place. With nothing added, the list
                                // returns to row 1 below the pull header's height.
                                if (addedItems > 0) {
                                    messageAdapter.notifyDataSetChanged();
                                    int firstOffset = 0;
                                    if (listView.getChildCount() > 1) {
                                        firstOffset = listView.getChildAt(1).getTop();
                                    }
                                    listView.setSelectionFromTop(addedItems + 1, firstOffset + pullLayout
                                            .getTopHeight());
                                } else {
                                    listView.setSelectionFromTop(1, pullLayout.getTopHeight());
                                }
                            }

                        };
                        refreshTask.execute();
                    }

                    @Override
                    public void onLoadMore() {
                    }
                };

                listView.setOnScrollListener(listener);
                // Normal transcript mode scrolls to new rows only when the list is already at the
                // bottom.
                listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
                pullLayout.setTopViewVisibility(true);
                pullLayout.setIsCloseTopAllowRefersh(false);
                pullLayout.setHasbottomViewWithoutscroll(false);
                pullLayout.setOnRefreshAdapterDataListener(rl);
                pullLayout.setOnListViewTopListener(new PullLayout.ListTopListener(listView));
            }

        }, 250);
    }

    /**
     * Thumbnail downloads in progress, keyed by cacheKey. The map is created on first use, and
     * each task removes its own entry when it finishes.
     */
    private HashMap<String, AsyncTask> downloadTasks = null;

    /**
     * Same scheme as buildPicName with "_thumb" before the extension, so a URL always maps to the
     * same thumbnail file. Blank input gives "error_thumb.jpg".
     */
    private String thumbName(String url) {
        String name = "error_thumb.jpg";
        if (url != null && url.trim().length() != 0) {
            url = url.toLowerCase();
            String hashName = Ut.md5(url) + "_thumb";
            if (url.endsWith("png")) {
                hashName = hashName + ".png";
            } else if (url.endsWith("gif")) {
                hashName = hashName + ".gif";
            } else if (url.endsWith("bmp")) {
                hashName = hashName + ".bmp";
            } else {
                hashName = hashName + ".jpg";
            }
            return hashName;
        }
        return name;
    }

    /**
     * Loaded once and cached. If the drawable can't be loaded, the result is null and the next
     * call tries again.
     */
    private Bitmap getDownloadPlaceholder() {
        if (downloadIcon == null) {
            BitmapDrawable d = (BitmapDrawable) DrawableLoader.load("ocs_ic_download_image.png");
            if (d != null) {
                downloadIcon = d.getBitmap();
            }
        }
        return downloadIcon;
    }

    private Bitmap downloadIcon = null;
    private Bitmap failIcon = null;

    /**
     * Whitespace-only text counts as blank.
     */
    private boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    private boolean isNotBlank(String s) {
        return s != null && s.trim().length() > 0;
    }

    /**
     * Stops the reply timer and detaches the session listener. canSend fetches the manager again
     * if needed later.
     */
    private void onDialogDismissed() {
        Ut.logAssistantI(TAG, "dlg close");

        stopReplyTimer();
        if (manager != null) {
            manager.setSessionListener(null);
            manager = null;
        }
    }

    /**
     * Like thumbName, but adds a random number from 0 to 9999 after the hash and picks only
     * between png and jpg. For a blank path it returns the base directory plus "error.jpg".
     */
    private String generateThumbName(String url) {
        String name = DbPathProvider.getBaseDir();
        if (url != null && url.trim().length() != 0) {
            url = url.toLowerCase();
            String hashName = Ut.md5(url) + (new Random().nextInt(10000)) + "_thumb";
            if (url.endsWith("png")) {
                hashName = hashName + ".png";
            } else {
                hashName = hashName + ".jpg";
            }
            return hashName;
        }
        return name + "error.jpg";
    }

    /**
     * Loaded once and cached like the download placeholder, and null when the drawable can't be
     * loaded.
     */
    private Bitmap getFailPlaceholder() {
        if (failIcon == null) {
            BitmapDrawable d = (BitmapDrawable) DrawableLoader.load("ocs_ic_download_image_fail.png");
            if (d != null) {
                failIcon = d.getBitmap();
            }
        }
        return failIcon;
    }

    /**
     * Refresh without moving the scroll position, used after status changes.
     */
    private void requestRefresh() {
        scheduleRefresh(false);
    }

    /**
     * Exists only between the first user activity after open and stopReplyTimer.
     */
    private Timer replyTimer = null;
    private long lastReceiveTime = 0;
    /**
     * Counts onUserActivity calls since open. Only the first one starts the timer.
     */
    private int activeSessions = 0;
    private long lastActivityTime = 0;

    /**
     * Setting replyFlag skips the offline notice for the rest of this timer run.
     */
    private void markReplyReceived() {
        lastReceiveTime = System.currentTimeMillis();
        replyFlag = 1;
    }

    /**
     * Pending (4) messages become failed (5) both in memory and in the database.
     */
    private void timeoutPending() {
        for (int i = items.size() - 1; i >= 0; i--) {
            ChatMessage item = items.get(i).data;
            if (item.status == 4) {
                item.status = 5;
                item.update(manager.getDatabase());
            }
        }
        requestRefresh();
    }

    /**
     * Restarts from scratch: both times are set to now and replyFlag is cleared. The check fires
     * every 10 s after an initial 10 s delay.
     */
    private void startReplyTimer() {
        Logger.debug(TAG, "start timer check receive");
        stopReplyTimer();
        lastActivityTime = System.currentTimeMillis();
        lastReceiveTime = lastActivityTime;
        replyFlag = 0;
        replyTimer = new Timer();
        replyTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The check goes on to the UI thread, which the list and its rows are read on.
                if (Looper.myLooper() != Looper.getMainLooper()) {
                    frame.contentLayout.post(this);
                    return;
                }
                Logger.debug(TAG, "on timer check receive");
                long t = System.currentTimeMillis();
                boolean refresh = false;
                // The offline notice appears when nothing has arrived since the timer started and
                // both the last reply and the last user activity are older than replyTimeoutMs.
                // With the default 300000 ms and activity at T, the tick at T+300 s fails the
                // strict comparison and the tick at T+310 s passes. replyFlag++ keeps the notice
                // from repeating.
                if (replyFlag == 0 && t - lastReceiveTime > replyTimeoutMs
                        && t - lastActivityTime > replyTimeoutMs) {
                    String text = offlineText;
                    insertNotice(-1, text);
                    refresh = true;
                    replyFlag++;
                }
                // Any message pending for more than 60000 ms by the manager's clock becomes
                // failed.
                for (int i = items.size() - 1; i >= 0; i--) {
                    ChatMessage item = items.get(i).data;
                    if (item.status == 4 && manager.now() - item.time > 60000) {
                        item.status = 5;
                        item.update(manager.getDatabase());
                        refresh = true;
                    }
                }
                if (refresh) {
                    requestRefresh();
                }
            }
        }, 10000, 10000);
    }

    /**
     * A second call does nothing.
     */
    private void stopReplyTimer() {
        if (replyTimer != null) {
            replyTimer.cancel();
            replyTimer = null;
        }
    }

    /**
     * Fetches the manager again if dismissal cleared it. More than 10 failures, or a queue size of
     * exactly 5, blocks sending with a toast.
     */
    private boolean canSend() {
        if (manager == null) {
            manager = OcsManager.getInstance();
        }
        if (manager.getFailCount() > 10) {
            Toast.makeText(context, "用户异常", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (manager.getQueueSize() == 5) {
            Toast.makeText(context, "客服系统排队满，请稍后", Toast.LENGTH_SHORT).show();
            Logger.debug(TAG, "queue is full");
            return false;
        }
        return true;
    }

    // has valid send
    private void onUserActivity() {
        activeSessions++; // not atomic, though
        // open resets activeSessions to 0, so the timer starts on the first send or image after
        // each open. Once an evaluation stops the timer, later activity doesn't restart it until
        // the next open.
        if (activeSessions == 1) {
            startReplyTimer();
        }
        lastActivityTime = System.currentTimeMillis();
    }

    /**
     * Blank text is ignored. The prompt is read when the oldest history page is loaded.
     */
    public void setPromptText(String text) {
        if (text != null && text.trim().length() > 0) {
            promptText = text;
        }
    }

    /**
     * The paging counters are reset before initialize, because setupList's delayed step loads the
     * first page. If the manager isn't ready, a toast is shown and the dialog stays hidden.
     */
    public void open(Context activity) {
        totalRecords = -1;
        remainingRecords = Integer.MAX_VALUE;
        initialize(activity);
        // Reset after initialize so that the first activity of this session starts the timer.
        activeSessions = 0;

        if (!manager.isReady()) {
            Toast.makeText(context, "初始化错误！", Toast.LENGTH_SHORT).show();
        } else {
            frame.inputBar.pickImageButton.setEnabled(true);
            frame.inputBar.inputText.setEnabled(true);
            openTime = System.currentTimeMillis();
            dialog.show();
            AssistantManager.getInstance().setState(0);
        }
    }

    /**
     * An image without a remote URL is uploaded again, and the upload sends it when it succeeds.
     * Otherwise a builder is made from the stored data, filled by toProto and sent.
     */
    public void resendMessage(MessageItem item) {
        ChatMessage info = item.data;
        ChatPayload.ChatProtoBuilder builder;
        if (info.dataType == 2) {
            if (info.data == null || info.data.trim().length() == 0) {
                Ut.logAssistantI(TAG, "图片未上传");
                info.data = "";
                uploadImage(item, manager.createImageBuilder(info.data));
                builder = null;
            } else {
                builder = manager.createImageBuilder(info.data);
            }
        } else {
            builder = manager.createTextBuilder(info.data);
        }
        if (builder != null) {
            info.toProto(builder);
            manager.send(builder.build());
        }
    }

    /**
     * Blank text is ignored. The welcome text is read when the oldest page, or an evaluation row,
     * is loaded.
     */
    public void setWelcomeText(String text) {
        if (text != null && text.trim().length() > 0) {
            welcomeText = text;
        }
    }

    /**
     * Closes the database before dismissing. The dismiss listener then runs onDialogDismissed,
     * which stops the timer again and detaches the manager.
     */
    public void close() {
        stopReplyTimer();
        ChatDatabase.close();
        dialog.dismiss();
    }

    /**
     * Loads the next older page into the top of items and returns how many rows were added. With
     * 45 stored rows and pageSize 20, the first call sets remaining to 25 and reads 20. The second
     * sets remaining to 5 and reads 20. On the third, remaining would be -15, so it reads 5, sets
     * remaining to 0 and adds the notices. Later calls return 0.
     */
    int loadHistory() {
        if (manager == null || remainingRecords <= 0) {
            return 0;
        }
        int readLimit = pageSize;
        if (totalRecords < 0) {
            totalRecords = countRecords();
            remainingRecords = 0;
            if (totalRecords > pageSize) {
                remainingRecords = totalRecords - pageSize;
            }
        } else {
            remainingRecords -= pageSize;
        }
        int added = 0;
        if (remainingRecords < 0) {
            readLimit = remainingRecords + pageSize;
            remainingRecords = 0;
        }
        Cursor cs;
        // queryPage receives the page size and the number of older rows still left.
        cs = ChatMessage.queryPage(manager.getDatabase(), manager.getUserId(), readLimit, remainingRecords);
        if (cs != null) {
            // Walks the cursor from its last row back to the first and inserts each row at index
            // 0, so the page ends up above the existing rows in cursor order.
            cs.moveToPosition(cs.getCount());
            while (cs.moveToPrevious()) {
                ChatMessage info = ChatMessage.fromCursor(cs);
                if (info != null) {
                    MessageItem item = new MessageItem();
                    item.data = info;
                    items.add(0, item);
                    if (info.dataType == 2) {
                        reloadImage(item);
                    } else if (info.dataType == 4) {
                        addNotice(1, welcomeText);
                        added++;
                    }
                    added++;
                }
            }
            cs.close();
        }
        // Once the oldest page is in, the prompt and then the welcome notice take the first two
        // positions, because the prompt is inserted at 0 after the welcome.
        if (remainingRecords == 0) {
            addNotice(0, welcomeText);
            insertNotice(0, promptText);
            added++;
            added++;
        }
        return added;
    }

    /**
     * Counts the user's stored rows with a full query. A null cursor gives 0.
     */
    private int countRecords() {
        int count = 0;
        Cursor c = ChatMessage.queryByUser(manager.getDatabase(), manager.getUserId());
        if (c != null) {
            count = c.getCount();
            c.close();
        }
        return count;
    }

    /**
     * Blank text is ignored. The timer reads offlineText whenever it adds the notice.
     */
    public void setOfflineText(String text) {
        if (text != null && text.trim().length() > 0) {
            offlineText = text;
        }
    }

    /**
     * One list row: the stored message and, for images, the bitmap holder. image stays null until
     * a thumbnail is loaded or a download finishes.
     */
    static class MessageItem {
        ChatMessage data;
        BitmapHolder image = null;
    }

    /**
     * Weak references let the system reclaim the bitmaps of off-screen rows, and getView decodes
     * them again from disk. loadTask is the viewer's full-size download, kept so that closing the
     * overlay can cancel it.
     */
    static class BitmapHolder {
        WeakReference<Bitmap> thumbRef;
        WeakReference<Bitmap> fullRef;
        AsyncTask loadTask = null;
    }

}
