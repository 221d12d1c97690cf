// Stand-in for MobSDK (com.mob), the base of the ShareSDK sign-in stand-in in cn.sharesdk: start-up
// and the user's privacy-policy consent, which the sign-in stand-in needs before it answers.
package com.mob;

import android.content.Context;

public class MobSDK {

    private static boolean policyGranted;

    /** No service to connect to here. */
    public static void init(Context context) {
    }

    public static void submitPolicyGrantResult(boolean granted, OperationCallback<Void> callback) {
        policyGranted = granted;
        if (callback != null) {
            callback.onComplete(null);
        }
    }

    public static boolean isPolicyGranted() {
        return policyGranted;
    }
}
