// Stand-in for Twitter Kit core (com.twitter.sdk.android.core.Callback): a Retrofit callback told success or failure.
package com.twitter.sdk.android.core;

import retrofit2.Call;
import retrofit2.Response;

public abstract class Callback<T> implements retrofit2.Callback<T> {
    public abstract void success(Result<T> result);

    public abstract void failure(TwitterException exception);

    @Override
    public final void onResponse(Call<T> call, Response<T> response) {
        // Any response counts as success here; Twitter Kit fails unsuccessful ones.
        success(new Result<T>(response.body()));
    }

    @Override
    public final void onFailure(Call<T> call, Throwable t) {
        failure(t instanceof TwitterException ? (TwitterException) t : new TwitterException(t.getMessage()));
    }
}
