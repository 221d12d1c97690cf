// Stand-in for the Meiqia chat SDK (com.meiqia.core): online/offline of the app user's chat client.
// There is no chat service here, so going online answers success with no agent and no old messages.
package com.meiqia.core;

import android.content.Context;

import com.meiqia.core.bean.MQMessage;
import com.meiqia.core.callback.OnClientOnlineCallback;

import java.util.ArrayList;

public class MQManager {

    private static MQManager instance;

    public static synchronized MQManager getInstance(Context context) {
        if (instance == null) {
            instance = new MQManager();
        }
        return instance;
    }

    public void setClientOnlineWithCustomizedId(String customizedId, OnClientOnlineCallback callback) {
        if (callback != null) {
            callback.onSuccess(null, null, new ArrayList<MQMessage>());
        }
    }

    /** Nothing is connected, so there is nothing to close. */
    public void setClientOffline() {
    }
}
