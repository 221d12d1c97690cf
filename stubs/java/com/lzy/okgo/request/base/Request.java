// Stand-in for OkGo 3.x (com.lzy.okgo.request.base.Request): a request being built, with the
// chained setters returning the concrete request type R, and asynchronous execute().
package com.lzy.okgo.request.base;

import android.os.Handler;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.exception.HttpException;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.io.IOException;

import okhttp3.Call;

@SuppressWarnings({"unchecked", "rawtypes"})
public abstract class Request<T, R extends Request> {

    protected String url;
    protected Object tag;
    protected CacheMode cacheMode;
    protected HttpParams params = new HttpParams();

    public Request(String url) {
        this.url = url;
    }

    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    public R params(HttpParams params) {
        this.params.put(params);
        return (R) this;
    }

    public R params(String key, String value) {
        params.put(key, value);
        return (R) this;
    }

    public R cacheMode(CacheMode cacheMode) {
        this.cacheMode = cacheMode;
        return (R) this;
    }

    /** The okhttp3 request for this url, params and tag. */
    protected abstract okhttp3.Request generateRequest();

    /**
     * onStart runs on the main thread before the call is sent; convertResponse runs on OkHttp's
     * worker thread; then onSuccess or onError, and onFinish, on the main thread. A failed
     * connection, an HTTP error status or an exception from convertResponse goes to onError.
     * A call cancelled by OkGo.cancelTag gets no further callbacks.
     */
    public void execute(final Callback<T> callback) {
        final Handler delivery = OkGo.getInstance().getDelivery();
        delivery.post(() -> {
            callback.onStart(this);
            okhttp3.Request request;
            try {
                request = generateRequest();
            } catch (Throwable e) {
                deliverError(callback, e);
                return;
            }
            OkGo.getInstance().getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    if (!call.isCanceled()) {
                        deliverError(callback, e);
                    }
                }

                @Override
                public void onResponse(Call call, okhttp3.Response response) {
                    if (call.isCanceled()) {
                        response.close();
                        return;
                    }
                    if (!response.isSuccessful()) {
                        HttpException error = new HttpException(response.code(), response.message());
                        response.close();
                        deliverError(callback, error);
                        return;
                    }
                    final T body;
                    try {
                        body = callback.convertResponse(response);
                    } catch (Throwable t) {
                        deliverError(callback, t);
                        return;
                    }
                    delivery.post(() -> {
                        callback.onSuccess(Response.success(body));
                        callback.onFinish();
                    });
                }
            });
        });
    }

    private void deliverError(final Callback<T> callback, final Throwable error) {
        OkGo.getInstance().getDelivery().post(() -> {
            callback.onError(Response.<T>error(error));
            callback.onFinish();
        });
    }
}
