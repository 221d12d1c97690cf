// Stand-in for the Meiqia chat SDK (com.meiqia.core): answer to setClientOnlineWithCustomizedId.
package com.meiqia.core.callback;

import com.meiqia.core.bean.MQAgent;
import com.meiqia.core.bean.MQMessage;

import java.util.List;

public interface OnClientOnlineCallback {
    void onSuccess(MQAgent agent, String welcomeMsg, List<MQMessage> oldMsgList);

    void onFailure(int code, String message);
}
