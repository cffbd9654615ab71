// Stand-in for Twitter Kit core (com.twitter.sdk.android.core.TwitterApiClient): an upload or a post completes at once
// for a signed-in session, with ids derived from what is sent, and fails with 401 without one.
package com.twitter.sdk.android.core;

import com.twitter.sdk.android.core.models.Media;
import com.twitter.sdk.android.core.models.Tweet;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.Timeout;
import retrofit2.Call;
import retrofit2.Response;

public class TwitterApiClient {
    private final TwitterSession session;

    TwitterApiClient(TwitterSession session) {
        this.session = session;
    }

    public MediaService getMediaService() {
        return new MediaService() {
            @Override
            public Call<Media> upload(RequestBody media, RequestBody mediaData, RequestBody additionalOwners) {
                return new DoneCall<Media>(new Media(Long.toString(idOf(media))));
            }
        };
    }

    public StatusesService getStatusesService() {
        return new StatusesService() {
            @Override
            public Call<Tweet> update(RequestBody status) {
                return new DoneCall<Tweet>(new Tweet(idOf(status)));
            }
        };
    }

    private static long idOf(RequestBody body) {
        Buffer buffer = new Buffer();
        try {
            body.writeTo(buffer);
        } catch (IOException e) {
            return 0;
        }
        return System.currentTimeMillis() << 10 | (buffer.size() & 0x3ff);
    }

    public interface MediaService {
        Call<Media> upload(RequestBody media, RequestBody mediaData, RequestBody additionalOwners);
    }

    public interface StatusesService {
        Call<Tweet> update(RequestBody status);
    }

    private class DoneCall<T> implements Call<T> {
        private final T value;
        private boolean executed;

        DoneCall(T value) {
            this.value = value;
        }

        @Override
        public Response<T> execute() {
            executed = true;
            return session == null
                    ? Response.<T>error(401, okhttp3.ResponseBody.create(null, "no session"))
                    : Response.success(value);
        }

        @Override
        public void enqueue(retrofit2.Callback<T> callback) {
            Response<T> response = execute();
            if (response.isSuccessful()) {
                callback.onResponse(this, response);
            } else {
                callback.onFailure(this, new TwitterApiException(response.code()));
            }
        }

        @Override
        public boolean isExecuted() {
            return executed;
        }

        @Override
        public void cancel() {
        }

        @Override
        public boolean isCanceled() {
            return false;
        }

        @Override
        public Call<T> clone() {
            return new DoneCall<T>(value);
        }

        @Override
        public Request request() {
            // Null here; Retrofit returns the HTTP request the call sends.
            return null;
        }

        @Override
        public Timeout timeout() {
            return Timeout.NONE;
        }
    }
}
