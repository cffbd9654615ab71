/*
 * Builds its screen in code from the extras that Builder writes: a session rebuilt from the token,
 * the text and an optional image. Tweet disables itself and posts through
 * TwitterShare.uploadTweet, while Cancel and the back key end the screen as cancelled. finishWith
 * answers at most once, so an upload callback that arrives after a cancel is ignored.
 */
package com.twitter.sdk.android.tweetcomposer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.twitter.sdk.android.core.TwitterSession;

/**
 * The tweet composer: the text (editable) and the image, a Tweet and a Cancel button. It posts
 * through TwitterShare.uploadTweet and answers RESULT_CODE with EXTRA_IMAGE_RESULT (1 posted, -1
 * failed, -502 cancelled) and EXTRA_IMAGE_RESULT_MSG (the failure, e.g. the API's error code).
 */
public class ComposerActivity extends Activity {
    /**
     * Passed to setResult for every outcome. The outcome itself travels in EXTRA_IMAGE_RESULT.
     */
    public static final int RESULT_CODE = 5001;
    public static final String EXTRA_IMAGE_RESULT = "EXTRA_IMAGE_RESULT";
    public static final String EXTRA_IMAGE_RESULT_MSG = "EXTRA_IMAGE_RESULT_MSG";
    /**
     * Package-private keys shared with Builder.createIntent. Both sides must use the same names.
     */
    static final String EXTRA_USER_TOKEN = "EXTRA_USER_TOKEN";
    static final String EXTRA_TEXT = "EXTRA_TEXT";
    static final String EXTRA_IMAGE_URI = "EXTRA_IMAGE_URI";
    private static final int RESULT_CANCEL = -502;

    private EditText textView;
    /**
     * Guards finishWith so that only the first outcome is delivered.
     */
    private boolean answered;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String token = intent.getStringExtra(EXTRA_USER_TOKEN);
        // When there is no token extra, a null session is passed to uploadTweet.
        final TwitterSession session = token == null ? null : new TwitterSession(token);
        // Null when no image was set, which leaves the image view out.
        final Uri imageUri = intent.getParcelableExtra(EXTRA_IMAGE_URI);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        textView = new EditText(this);
        textView.setText(intent.getStringExtra(EXTRA_TEXT));
        root.addView(textView);
        if (imageUri != null) {
            ImageView image = new ImageView(this);
            image.setImageURI(imageUri);
            root.addView(image);
        }
        Button tweet = new Button(this);
        tweet.setText("Tweet");
        tweet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled before posting so that repeated taps cannot start a second upload. It
                // is never re-enabled, because both callbacks close the screen.
                v.setEnabled(false);
                // Sends the text currently in the edit field, which the user may have changed from
                // the original extra.
                TwitterShare.uploadTweet(ComposerActivity.this, session, textView.getText().toString(), imageUri, new IShareCallback() {
                    @Override
                    public void onSuccess(String msg) {
                        finishWith(1, msg);
                    }

                    @Override
                    public void onFailed(String msg) {
                        finishWith(-1, msg);
                    }
                });
            }
        });
        root.addView(tweet);
        Button cancel = new Button(this);
        cancel.setText("Cancel");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWith(RESULT_CANCEL, "cancel");
            }
        });
        root.addView(cancel);
        setContentView(root);
    }

    @Override
    public void onBackPressed() {
        // Back is treated like Cancel, so the caller receives RESULT_CODE with the cancel extras
        // rather than a plain cancelled result.
        finishWith(RESULT_CANCEL, "cancel");
    }

    private void finishWith(int result, String msg) {
        // Example: the user taps Cancel while an upload is in flight. answered is then true, so
        // the later onSuccess returns here without a second setResult.
        if (answered) return;
        answered = true;
        setResult(RESULT_CODE, new Intent().putExtra(EXTRA_IMAGE_RESULT, result).putExtra(EXTRA_IMAGE_RESULT_MSG, msg));
        finish();
    }

    /**
     * Builds the launch intent. Every setter is optional and returns this so calls can be chained.
     */
    public static class Builder {
        private final Context context;
        private TwitterSession session;
        private String text;
        private Uri imageUri;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder session(TwitterSession session) {
            this.session = session;
            return this;
        }

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        public Builder image(Uri imageUri) {
            this.imageUri = imageUri;
            return this;
        }

        public Intent createIntent() {
            Intent intent = new Intent(context, ComposerActivity.class);
            // Only the session's auth token travels in the intent, and onCreate rebuilds a session
            // from it. With no session the extra is null, and onCreate gets no session.
            intent.putExtra(EXTRA_USER_TOKEN, session == null ? null : session.getAuthToken());
            intent.putExtra(EXTRA_TEXT, text);
            // A null Uri is stored as a null extra, which onCreate reads back as no image.
            intent.putExtra(EXTRA_IMAGE_URI, imageUri);
            return intent;
        }
    }
}
