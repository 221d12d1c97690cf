// Stand-in for the Meiqia chat SDK (com.meiqia.meiqiasdk): start-up of the chat client. There is no
// chat service here; init answers success with a client id made for this process.
package com.meiqia.meiqiasdk.util;

import android.content.Context;

import java.util.UUID;

public class MQConfig {

    public interface OnInitCallback {
        void onSuccess(String clientId);

        void onFailure(int code, String message);
    }

    private static String clientId;

    public static void init(Context context, String appKey, OnInitCallback callback) {
        if (clientId == null) {
            clientId = UUID.randomUUID().toString();
        }
        if (callback != null) {
            callback.onSuccess(clientId);
        }
    }
}
