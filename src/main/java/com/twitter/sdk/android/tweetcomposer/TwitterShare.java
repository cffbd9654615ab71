/*
 * Shares text and an optional image to Twitter, either through the composer screen or by posting
 * directly through the API. doTwitterShare stores the caller's callback in a static field and logs
 * in first through a reused TwitterLoginButton if no session is active. It then starts
 * ComposerActivity for result with request code 5000. The host activity must forward its
 * onActivityResult here so that the login button and the share-result handling both see the
 * result. uploadTweet is a separate path that uploads the image, then posts a JSON status carrying
 * the returned media id, and reports errors through fail.
 */
package com.twitter.sdk.android.tweetcomposer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterApiClient;
import com.twitter.sdk.android.core.TwitterApiException;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;
import com.twitter.sdk.android.core.models.Media;
import com.twitter.sdk.android.core.models.Tweet;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;

public class TwitterShare {

    /**
     * Holds the callback between starting the composer and its result arriving. Each
     * doTwitterShare call that passes the activity and SDK checks overwrites it, so only the
     * latest share is reported.
     */
    private static IShareCallback shareCallback;
    /**
     * Reused while the same activity shares again. It is replaced when a different activity calls,
     * and it also receives forwarded activity results.
     */
    private static TwitterLoginButton mTwButton;

    /**
     * Call from the host activity's onActivityResult. The login button sees the result first, if
     * one was ever created, and then the composer result is checked.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mTwButton != null) {
            // Pass the activity result to the login button.
            mTwButton.onActivityResult(requestCode, resultCode, data);
        }

        doShareOnActivityResult(requestCode, resultCode, data);
    }

    private static void doShareOnActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 5000 with result code 5001 is handled, and all other results are
        // ignored here.
        if (requestCode == 5000
                && resultCode == 5001) {
            // A missing extra gives -1, which falls through to the generic failure branch.
            int result = data.getIntExtra("EXTRA_IMAGE_RESULT", -1);
            String msg = data.getStringExtra("EXTRA_IMAGE_RESULT_MSG");

            if (result > 0) {
                if (shareCallback != null) { shareCallback.onSuccess("share suc"); }

            } else if (-502 == result) {
                if (shareCallback != null) { shareCallback.onFailed("share cancel"); }

            } else {
                if (shareCallback != null) { shareCallback.onFailed("share failed"); }

                // A "401" message clears the active session, so the next doTwitterShare goes
                // through login again.
                if (msg.equals("401")) {
                    Twitter.getLogger().e("43_twitter", "token invalid" );
                    TwitterCore.getInstance().getSessionManager().clearActiveSession();
                }
            }
        }
    }

    /**
     * A null activity or an uninitialised SDK fails at once and leaves the stored callback
     * unchanged. Otherwise the share goes either through login or straight to the composer.
     */
    public static void doTwitterShare(final Activity activity, final String text, final String imagePath, final IShareCallback callback) {
        if (activity == null) {
            if (callback != null) {
                callback.onFailed("input param is illegal");
            }
            return;
        }

        if (!Twitter.isInit()) {
            if (callback != null) {
                callback.onFailed("twitter sdk is not init");
            }
            return;
        }

        shareCallback = callback;

        TwitterSession session = TwitterCore.getInstance().getSessionManager().getActiveSession();
        if (session == null) {
            // The button is created once per activity and reused for its later logins.
            if (mTwButton == null || mTwButton.getContext() != activity)
                mTwButton = new TwitterLoginButton(activity);

            // On login success, the share resumes with the same arguments. On failure, the session
            // is cleared and the caller is told to retry.
            mTwButton.authorize(new TwitterLoginButton.ILoginListener() {
                @Override
                public void onSuccess(String token) {
                    doTwitterShareEntry(activity, text, imagePath, callback);
                }

                @Override
                public void onFailed(String msg) {
                    if (callback != null) {
                        callback.onFailed("login twitter failed, please try again");
                    }
                    TwitterCore.getInstance().getSessionManager().clearActiveSession();
                }
            });
        } else {
            doTwitterShareEntry(activity, text, imagePath, callback);
        }
    }

    /**
     * Re-reads the session, because the login path reaches here only after authorisation has set
     * it.
     */
    private static void doTwitterShareEntry(final Activity activity, final String text, final String imagePath, final IShareCallback callback) {
        final TwitterSession session = TwitterCore.getInstance().getSessionManager().getActiveSession();
        if (session == null && callback != null) {
            callback.onFailed("please login before share");
            return;
        }
        // Null text becomes an empty string. The image is attached only when the path is non-empty
        // and the file exists, otherwise the composer opens with text only.
        ComposerActivity.Builder builder = new ComposerActivity.Builder(activity)
                .session(session)
                .text(text == null ? "" : text);

        if (!TextUtils.isEmpty(imagePath)) {
            File file = new File(imagePath);
            if (file.exists()) {
                builder.image(Uri.fromFile(file));
            }
        }
        // doShareOnActivityResult matches this 5000 when the composer returns.
        activity.startActivityForResult(builder.createIntent(), 5000);
    }

    /**
     * Resolves the Uri to a filesystem path and takes the MIME type from the file. It then
     * enqueues the upload, so cb is called asynchronously with the Media or the error.
     */
    private static void uploadMedia(
            Context ctx,
            final TwitterSession session,
            Uri imageUrl,
            final Callback<Media> cb) {
        final TwitterApiClient client = TwitterCore.getInstance().getApiClient(session);
        final String path = FileUtils.getPath(ctx, imageUrl);
        // A Uri that resolves to no path fails immediately, without any network call.
        if (path == null) {
            if (cb != null) {
                cb.failure(new TwitterException("Uri file path resolved to null"));
            }
            return;
        }
        final File file = new File(path);
        final String mimeType = FileUtils.getMimeType(file);

        final RequestBody fileRequestBody = RequestBody.create(MediaType.parse(mimeType), file);
        final Call<Media> call = client.getMediaService().upload(fileRequestBody, null, null);
        call.enqueue(cb);
    }

    /**
     * With an image, the media upload must succeed first and its id string is passed on to the
     * status post. Without an image, the text is posted alone.
     */
    public static void uploadTweet(final Context ctx, final TwitterSession session, final String text, final Uri imgPath, final IShareCallback cb) {
        if (imgPath != null) {
            TwitterShare.uploadMedia(ctx, session, imgPath, new com.twitter.sdk.android.core.Callback<Media>() {
                @Override
                public void success(Result<Media> mediaResult) {
                    TwitterShare.uploadTweetWithMedia(session, text, mediaResult.data.mediaIdString, cb);
                }

                @Override
                public void failure(TwitterException exception) {
                    fail(cb, exception);
                }
            });
        } else {
            TwitterShare.uploadTweetWithMedia(session, text, null, cb);
        }
    }

    /**
     * Builds the status body as JSON. For text "hi" and media id "123" the body is
     * {"text":"hi","media":{"media_ids":["123"]}}, and the media object is left out when the id is
     * null or empty.
     */
    private static void uploadTweetWithMedia(final TwitterSession session, String text, String mediaId, final IShareCallback cb) {
        final TwitterApiClient client = TwitterCore.getInstance().getApiClient(session);

        /* 构造要上传的json对象 */
        try {
            JSONObject json = new JSONObject();
            json.put("text", text);
            if (!TextUtils.isEmpty(mediaId)) {
                JSONObject jsonMedia = new JSONObject();
                JSONArray jsonMediaIds = new JSONArray();
                jsonMediaIds.put(mediaId);
                jsonMedia.put("media_ids", jsonMediaIds);
                json.put("media", jsonMedia);
            }

            String content = json.toString();
            MediaType JSON = MediaType.parse("application/json");
            RequestBody body = RequestBody.create(JSON, content);
            Call<Tweet> postCall = client.getStatusesService().update(body);
            postCall.enqueue(new Callback<Tweet>() {
                @Override
                public void failure(TwitterException e) {
                    fail(cb, e);
                }

                @Override
                public void success(Result<Tweet> result) {
                    Twitter.getLogger().e("43_twitter", "Post Tweet suc" );
                    if (cb != null) {
                        cb.onSuccess("Post Tweet suc");
                    }
                }
            });

        } catch (Exception e) {
            // JSON building errors and any exception thrown while creating or enqueuing the call
            // are reported through the same failure path.
            fail(cb, e);
        }
    }

    /**
     * Always logs. An exception whose class is exactly TwitterApiException is reported as just its
     * numeric error code, for example "89". Any other exception gives "Post Tweet failed:" plus
     * its message, and a null exception gives the bare message.
     */
    private static void fail(IShareCallback cb, Exception e) {
        Twitter.getLogger().e("43_twitter", "Post Tweet failed", e );

        if (cb == null)
            return;
        if (e != null) {
            if (e.getClass().getName().equals("com.twitter.sdk.android.core.TwitterApiException"))
                cb.onFailed("" + ((TwitterApiException) e).getErrorCode());
            else
                cb.onFailed("Post Tweet failed:" + e.getMessage());
        } else
            cb.onFailed("Post Tweet failed");
    }

}
