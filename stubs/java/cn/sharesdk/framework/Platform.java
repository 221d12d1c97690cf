// Stand-in for ShareSDK (cn.sharesdk.framework): sign-in with a third-party platform. Facebook and
// Google can't be reached here, so the account comes from settings: the system properties
// signin.<NAME>.userId, signin.<NAME>.userName and signin.<NAME>.token (token defaults to the user
// id), NAME being "Facebook" or "GooglePlus". showUser reports onComplete with that account when
// userId is set, else onError saying the service is unavailable. Answers arrive on the main thread.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import com.mob.MobSDK;

import java.util.HashMap;

public class Platform {

    public static final int ACTION_USER_INFOR = 8;

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener platformActionListener;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public PlatformActionListener getPlatformActionListener() {
        return platformActionListener;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        platformActionListener = listener;
    }

    /** There is no platform app to sign in through here. */
    public void SSOSetting(boolean disable) {
    }

    public void removeAccount(boolean removeCookie) {
        db.clear();
    }

    public void showUser(String account) {
        final PlatformActionListener listener = platformActionListener;
        final String userId = System.getProperty("signin." + name + ".userId");
        final String userName = System.getProperty("signin." + name + ".userName", "");
        final String token = System.getProperty("signin." + name + ".token", userId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (!MobSDK.isPolicyGranted()) {
                    listener.onError(Platform.this, ACTION_USER_INFOR,
                            new IllegalStateException("The privacy policy has not been accepted"));
                } else if (userId == null || userId.isEmpty()) {
                    listener.onError(Platform.this, ACTION_USER_INFOR,
                            new IllegalStateException(name + " sign-in service is unavailable"));
                } else {
                    db.set(userId, userName, token);
                    HashMap<String, Object> res = new HashMap<>();
                    res.put("id", userId);
                    res.put("nickname", userName);
                    listener.onComplete(Platform.this, ACTION_USER_INFOR, res);
                }
            }
        });
    }
}
