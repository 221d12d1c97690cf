/*
 * Uploads local files to one fixed OSS bucket and deletes objects from it through a single client
 * shared by every instance. newInstance must run first, since it builds that client.
 * putObjectMethod hands the work to a fresh thread, which builds a unique object key from the
 * file's suffix and starts the SDK's asynchronous put. Progress, success with the object's public
 * URL, and failure all reach the caller's ProgressCallback.
 */
package com.dorromex.tihondanchem.util.oss;

import android.content.Context;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.model.DeleteObjectRequest;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.util.Random;

public class OSSUtils {

    private static final String accessKeyId = "YOUR_ACCESS_KEY_ID";
    private static final String accessKeySecret = "YOUR_ACCESS_KEY_SECRET";
    private static final String ossObjectKey = "image/";
    public final static String endpoint = System.getProperty("oss.endpoint", "oss-us-west-1.aliyuncs.com");
    private static final String testBucket = "tihondan";
   /**
    * Static, so the client built by the first newInstance call serves every later upload and
    * delete, whatever context later calls pass.
    */
   private static OSS oss;
    private static OSSUtils utils;

    public static OSSUtils newInstance(Context context) {

        if (utils == null) {
            utils = new OSSUtils();
        }


        if (oss == null) {
            OSSCredentialProvider credentialProvider = new OSSPlainTextAKSKCredentialProvider(accessKeyId, accessKeySecret);

            ClientConfiguration configuration = new ClientConfiguration();
            // 15 * 10000 is 150000 ms, so both the connect and socket timeouts are 150 seconds.
            configuration.setConnectionTimeout(15 * 10000); // 连接超时
            configuration.setSocketTimeout(15 * 10000); // socket超时
            configuration.setMaxConcurrentRequest(5); // 最大并发请求数
            configuration.setMaxErrorRetry(2); // 失败后最大重试次数
            OSSLog.enableLog(); // 开启日志
            oss = new OSSClient(context, endpoint, credentialProvider, configuration);
        }
        return utils;
    }

    /* 上传本地文件 */
    public void putObjectMethod(final String uploadObject, final String uploadFilePath, final ProgressCallback<PutObjectRequest, PutObjectResult> progressCallback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The image/ prefix is added here, so a caller's "avatar" becomes the directory
                // image/avatar.
                asyncPutObjectFromLocalFile(ossObjectKey + uploadObject, uploadFilePath,progressCallback);
            }
        }).start();
    }

    /* 删除单个文件 */
    public void delete(String objectKey) {
        // Runs synchronously on the calling thread; errors are only printed, so the caller cannot
        // tell a failed delete from a successful one.
        try {
            DeleteObjectRequest delete = new DeleteObjectRequest(testBucket, objectKey);
            oss.deleteObject(delete);
        } catch (ClientException e) {
            e.printStackTrace();
        } catch (ServiceException e) {
            e.printStackTrace();
        }
    }

    /* 线程方式上传文件 */
    private void asyncPutObjectFromLocalFile(final String uploadObject, String uploadFilePath, ProgressCallback<PutObjectRequest, PutObjectResult> progressCallback) {

        ObjectMetadata metadata;

        // Whole seconds plus five random characters form the file name, so two uploads to one
        // directory in the same second differ only by the random part.
        String headValue = String.valueOf(System.currentTimeMillis() / 1000);
        String numLcs = getNumLargeSmallLetter(5);
        final String newUUid = headValue + numLcs;

        // A path without a dot has no suffix.
        final String format = uploadFilePath.lastIndexOf(".") < 0 ? "" : uploadFilePath.substring(uploadFilePath.lastIndexOf("."), uploadFilePath.length());
        // Example: uploadObject image/avatar, path /sdcard/a.png, time 1234567 ms and random aB3xZ
        // give image/avatar/1234aB3xZ.png. Matching is case-sensitive, so .MP4 takes the last
        // branch and gets no content type.
        final String objectKey;
        if (format.equals(".mp4")) {
            objectKey = uploadObject + "/" + newUUid + format;
            metadata = new ObjectMetadata();
            metadata.setContentType("video/mp4");
        } else if (format.equals(".png")) {
            objectKey = uploadObject + "/" + newUUid + ".png";
            metadata = null;
        } else if (format.equals(".gif")) {
            objectKey = uploadObject + "/" + newUUid + ".jpg";
            metadata = null;
        } else {
            objectKey = uploadObject + "/" + newUUid + format;
            metadata = null;
        }

        PutObjectRequest put = new PutObjectRequest(testBucket, objectKey, uploadFilePath);
        // Only the .mp4 branch creates metadata; null skips setMetadata.
        if (metadata != null) {
            put.setMetadata(metadata);
        }

        // progressCallback must be non-null, since every progress, success and failure event is
        // passed to it without a check.
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long tallalSize) {
                progressCallback.onProgress(request, currentSize, tallalSize);
            }
        });


        // asyncPutObject returns at once; the outcome arrives later through this callback.
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                // Builds the URL from bucket and key without contacting the server; this is what
                // the caller receives as path.
                String url = oss.presignPublicObjectURL(testBucket, objectKey);
                Log.e("tenda", "OSSSuccess:" + url);

                progressCallback.onSuccess(request, result,url);
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // The caller is told before logging. Either exception may be null: clientException
                // covers local or network failures, serviceException an error reply from the
                // server.
                progressCallback.onFailure(request, clientException, serviceException);

                if (clientException != null) {
                    clientException.printStackTrace();
                }
                if (serviceException != null) {
                    // 服务异常
                    OSSLog.logError("ErrorCode", serviceException.getErrorCode());
                    OSSLog.logError("RequestId", serviceException.getRequestId());
                    OSSLog.logError("HostId", serviceException.getHostId());
                    OSSLog.logError("RawMessage", serviceException.getRawMessage());
                }
            }
        });
    }

    /**
     * 获取由数字和大小写字母组成的随机串
     */
    private String getNumLargeSmallLetter(int length) {
        // Each character is a digit 0-9 half the time, otherwise an uppercase (65-90) or lowercase
        // (97-122) ASCII letter with equal chance. Example: nextInt(2) gives 0 twice, then
        // nextInt(26) gives 2, appending 67, which is 'C'.
        StringBuffer sb = new StringBuffer();
        Random random = new Random();
        for (int i = 0; i < length; i++) {
            if (random.nextInt(2) % 2 == 0) {
                if (random.nextInt(2) % 2 == 0) {
                    sb.append((char) (random.nextInt(26) + 65));
                } else {
                    sb.append((char) (random.nextInt(26) + 97));
                }
            } else {
                // Appending the int adds its single decimal digit as one character.
                sb.append(random.nextInt(10));
            }
        }
        return sb.toString();
    }
}
