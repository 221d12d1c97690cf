/*
 * Two-method contract for how an asynchronous request ended: its result and a path, or its
 * exception details.
 */
package com.dorromex.tihondanchem.util.oss;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;

/**
 * 异步任务回调接口
 * 
 */
public interface Callback<Request, Result> {
    public void onSuccess(Request request, Result result, String path);

    public void onFailure(Request request, ClientException clientException,
            ServiceException serviceException);
}
