/*
 * Builds one chat row in code and lets a caller switch its parts per message. The caller sets the
 * sender first, then the type, then the content, status and evaluation. setSender fixes the
 * alignment and bubble colour, setType shows only the child that matches the data and may recolour
 * the bubble, and setStatus depends on the stored sender. A star tap posts the score in an
 * AsyncTask and, on success, redraws the stars with the new score.
 */
package com.welvaren.plugin.assistant.ocs;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvaren.plugin.assistant.sdk.assistant.SdkDisplayUtil;
import com.welvaren.plugin.assistant.sdk.log.HttpHelper2;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * One row of the chat list: the time bar, the sender's name and the bubble with text, image or
 * evaluation stars. The user's rows sit on the right, with "…" while pending and a "!" resend
 * button when failed.
 */
public class MessageItemView extends LinearLayout {
    /**
     * Gets the outcome of a star tap from setEvaluation, on the main thread. success is false for
     * network errors, unreadable replies and refusals alike.
     */
    public interface ResendCallback {
        void onSubmit(int evaluationScore, boolean success);
    }

    public final LinearLayout timeLayout;
    public final TextView timeView;
    public final TextView nameView;
    public final LinearLayout bubbleView;
    public final TextView contentView;
    public final ImageView imageView;
    public final LinearLayout starsView;
    public final TextView resendButton;
    private final LinearLayout row;
    /**
     * One drawable serves as the bubble background, so setSender and setType only change its
     * colour.
     */
    private final GradientDrawable bubbleBg = new GradientDrawable();
    /**
     * Kept for setStatus, which shows the pending and failed marks only on the user's rows.
     */
    private int sender = 0;

    public MessageItemView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // 8 dp in pixels is the base unit for row padding, bubble padding and corner radius; rows
        // get half of it at the top and bottom.
        int p = SdkDisplayUtil.dpToPx(8);
        setPadding(p, p / 2, p, p / 2);

        timeLayout = new LinearLayout(context);
        timeLayout.setGravity(Gravity.CENTER);
        timeView = text(context, 12, 0xFF999999);
        timeLayout.addView(timeView);
        addView(timeLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        nameView = text(context, 12, 0xFF666666);
        addView(nameView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        // The resend mark comes before the bubble in the row, so on right-aligned user rows it
        // appears to the bubble's left.
        resendButton = text(context, 16, 0xFFE53935);
        resendButton.setPadding(p, 0, p, 0);
        row.addView(resendButton);
        bubbleView = new LinearLayout(context);
        bubbleView.setOrientation(VERTICAL);
        bubbleView.setPadding(p, p, p, p);
        bubbleBg.setCornerRadius(p);
        bubbleView.setBackgroundDrawable(bubbleBg);
        contentView = text(context, 15, 0xFF222222);
        bubbleView.addView(contentView);
        imageView = new ImageView(context);
        imageView.setAdjustViewBounds(true);
        // With adjustViewBounds, images shrink to fit within 160 dp each way and keep their aspect
        // ratio.
        imageView.setMaxWidth(SdkDisplayUtil.dpToPx(160));
        imageView.setMaxHeight(SdkDisplayUtil.dpToPx(160));
        bubbleView.addView(imageView);
        starsView = new LinearLayout(context);
        bubbleView.addView(starsView);
        row.addView(bubbleView);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private static TextView text(Context context, int sp, int color) {
        TextView t = new TextView(context);
        t.setTextSize(sp);
        t.setTextColor(color);
        return t;
    }

    /**
     * 1 the user, 0 the agent.
     */
    public void setSender(int sender) {
        this.sender = sender;
        // Example: sender 1 gives right alignment and a light blue bubble; 0 or any other value
        // gives left alignment and a white bubble.
        int gravity = (sender == 1 ? Gravity.RIGHT : Gravity.LEFT) | Gravity.CENTER_VERTICAL;
        row.setGravity(gravity);
        nameView.setGravity(gravity);
        bubbleBg.setColor(sender == 1 ? 0xFFB3E5FC : 0xFFFFFFFF);
    }

    /**
     * 1 text, 2 image, 4 evaluation, 5 notice (no name, grey bubble).
     */
    public void setType(int type) {
        // Text stays visible for every type except 2, so evaluation rows show their prompt above
        // the stars. Call this after setSender, because a later setSender would overwrite the grey
        // notice colour.
        contentView.setVisibility(type == 2 ? GONE : VISIBLE);
        imageView.setVisibility(type == 2 ? VISIBLE : GONE);
        starsView.setVisibility(type == 4 ? VISIBLE : GONE);
        nameView.setVisibility(type == 5 ? GONE : VISIBLE);
        if (type == 5) {
            bubbleBg.setColor(0xFFE0E0E0);
        }
    }

    public void setContent(String html) {
        contentView.setText(Html.fromHtml(html == null ? "" : html));
    }

    public void setImage(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }

    public void setShowTime(boolean show) {
        timeLayout.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * Status 4 pending, 5 failed (the resend button), anything else sent.
     */
    public void setStatus(int status, View.OnClickListener resendListener) {
        // Agent rows, and any status other than 4 or 5, hide the mark. For status 4 the listener
        // is cleared and clicks are turned off, so a row that failed before cannot be resent while
        // it is pending.
        if (sender != 1 || (status != 4 && status != 5)) {
            resendButton.setVisibility(GONE);
            return;
        }
        resendButton.setVisibility(VISIBLE);
        resendButton.setText(status == 4 ? "…" : "!");
        resendButton.setOnClickListener(status == 5 ? resendListener : null);
        resendButton.setClickable(status == 5);
    }

    /**
     * Five stars; a tap posts the score with the key to url, and the callback gets the score
     * and whether the server took it ({"code":1}).
     */
    public void setEvaluation(int score, String text, final String url, final String key, final ResendCallback callback) {
        contentView.setText(text == null || text.length() == 0 ? "請為本次服務評分" : text);
        // The old stars are removed first, so repeated calls, including the redraw after a
        // successful submit, keep exactly five.
        starsView.removeAllViews();
        for (int i = 1; i <= 5; i++) {
            final int value = i;
            TextView star = text(getContext(), 24, 0xFFFFB300);
            // Example: score 3 fills stars 1 to 3 and leaves 4 and 5 hollow; score 0 leaves all
            // five hollow.
            star.setText(i <= score ? "★" : "☆");
            star.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    submit(value, url, key, callback);
                }
            });
            starsView.addView(star);
        }
    }

    private void submit(final int score, final String url, final String key, final ResendCallback callback) {
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                try {
                    HashMap<String, Object> form = new HashMap<String, Object>();
                    form.put("key", key);
                    form.put("score", score);
                    // Any exception, including an empty or non-JSON reply, ends in false; only a
                    // code of 1 counts as success.
                    String ret = HttpHelper2.httpPostForm(getContext(), url, form, null);
                    return new JSONObject(ret).optInt("code") == 1;
                } catch (Exception e) {
                    return false;
                }
            }

            @Override
            protected void onPostExecute(Boolean success) {
                if (success) {
                    // On success the stars are redrawn with the new score and the prompt already
                    // shown; on failure they stay as they were. The callback runs either way, so
                    // it must not be null.
                    setEvaluation(score, contentView.getText().toString(), url, key, callback);
                }
                callback.onSubmit(score, success);
            }
        }.execute();
    }
}
