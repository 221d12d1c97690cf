/*
 * The application object: at start it publishes itself as the static instance, then sets up the
 * utility layer, OkGo, the WeChat API, Meiqia, MobSDK and the NineGridView image loader. It also
 * keeps a list of activities that callers add and remove; finishAllActivity and exitApp close
 * everything in that list. reLogin posts to the main thread and opens LoginActivity in a new task.
 * The reLoginOpen flag stops a second login screen from opening, and removeActivity clears the
 * flag once a LoginActivity leaves the list.
 */
package com.dorromex.tihondanchem;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.dorromex.tihondanchem.ui.account.login.LoginActivity;
import com.dorromex.tihondanchem.util.ImageLoader;
import com.dorromex.tihondanchem.util.utilcode.Utils;
import com.lzy.ninegrid.NineGridView;
import com.lzy.okgo.OkGo;
import com.meiqia.meiqiasdk.util.MQConfig;
import com.mob.MobSDK;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

public class App extends Application {

    /** WeChat open platform app id. */
    public static final String WX_APP_ID = "wx0000000000000000";
    /** Meiqia customer service app key. */
    public static final String MEIQIA_KEY = "meiqia0000000000";

    /**
     * Null until onCreate runs.
     */
    public static App instance;

    public IWXAPI mWXapi;

    /** Activities opened through BaseActivity (MainActivity is not among them). */
    private final List<Activity> activities = new ArrayList<>();

    /** Set while the login screen that reLogin opened is on its way or shown, so expiries reported together open it once. */
    private boolean reLoginOpen;

    public static App instance() {
        return instance;
    }

    public static App getInstance() {
        return instance;
    }

    public IWXAPI getMWXapi() {
        return mWXapi;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Runs before the other setup so that Utils.getApp, which ToastUtils and PreferencesUtils
        // fall back on, is set from here on.
        Utils.init(this);
        OkGo.getInstance().init(this);
        mWXapi = WXAPIFactory.createWXAPI(this, WX_APP_ID, true);
        mWXapi.registerApp(WX_APP_ID);
        MQConfig.init(this, MEIQIA_KEY, null);
        MobSDK.init(this);
        NineGridView.setImageLoader(new NineGridView.ImageLoader() {
            @Override
            public void onDisplayImage(Context context, ImageView imageView, String url) {
                ImageLoader.loadImage(context, imageView, url);
            }

            @Override
            public Bitmap getCacheImage(String url) {
                // No cached bitmap is offered; images come only through onDisplayImage.
                return null;
            }
        });
    }

    public void addActivity(Activity activity) {
        // Keeps each activity once, so a repeated add cannot leave a stale entry behind after a
        // single remove.
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
        // Any LoginActivity clears the flag, not just the one reLogin opened, so the next expiry
        // can open the login screen again.
        if (activity instanceof LoginActivity) {
            reLoginOpen = false;
        }
    }

    public void finishAllActivity() {
        // Walks a copy, so the list can change while the loop runs and the iteration still
        // completes.
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }

    /**
     * Finishes every activity, then ends the process.
     */
    public void exitApp() {
        finishAllActivity();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Opens the login screen unless reLogin's one is still open; callable from any thread.
     */
    public void reLogin() {
        // The check and set of reLoginOpen run only on the main thread. Two calls from different
        // threads are handled in turn, and only the first opens the screen.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (reLoginOpen) {
                    return;
                }
                reLoginOpen = true;
                Intent intent = new Intent(App.this, LoginActivity.class);
                // Needed because the start comes from the application context, not from an
                // activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
    }
}
