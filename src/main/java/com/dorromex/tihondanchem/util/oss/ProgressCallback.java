/*
 * Adds byte-progress reports to Callback's success and failure notices.
 */
package com.dorromex.tihondanchem.util.oss;

public interface ProgressCallback<Request, Result> extends Callback<Request, Result> {
    public void onProgress(Request request, long currentSize, long totalSize);
}
