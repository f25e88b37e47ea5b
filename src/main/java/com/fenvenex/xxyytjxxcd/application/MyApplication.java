/*
 * Holds process-wide state: the current user, a config, the debug flag, a lazily built video cache
 * proxy and the list of open screens. BaseActivity adds itself to that list and removes itself
 * again, and finishAllActivity closes them all. url rewrites request hosts when a server property
 * is set.
 */
package com.fenvenex.xxyytjxxcd.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.danikula.videocache.HttpProxyCacheServer;

import org.xutils.x;

import java.util.ArrayList;
import java.util.List;

public class MyApplication extends Application {

    //旧账号(微信/unionid)调试模式
    public static boolean is_debuging = false;
    public static NewUserInfo m_User = new NewUserInfo();
    public static Context applicationContext;
    public static AppConfig appConfig = new AppConfig();

    private static MyApplication instance;
    private static HttpProxyCacheServer proxy;

    public String m_DeviceID = "";
    private final List<Activity> activityList = new ArrayList<>();

    public static class AppConfig {
        //联系方式用邮箱代替公众号
        public boolean useEmailContact = false;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // instance must be set first, since getInstance and getProxy read it.
        instance = this;
        applicationContext = getApplicationContext();
        // Replaces the user object at each process start; holders that captured the old reference
        // keep it.
        m_User = new NewUserInfo();
        //旧账号模式的设置: 系统属性 reader.debuging
        is_debuging = Boolean.getBoolean("reader.debuging");
        x.Ext.init(this);
    }

    public static MyApplication getInstance() {
        return instance;
    }

    //服务器设置: 系统属性 reader.server 不为空时, 代码中所有主机都指向它(保留路径)
    public static String url(String url) {
        String server = System.getProperty("reader.server", "");
        if (TextUtils.isEmpty(server)) {
            return url;
        }
        int start = url.indexOf("://");
        int path = start < 0 ? -1 : url.indexOf('/', start + 3);
        return server + (path < 0 ? "/" : url.substring(path));
    }

    public static HttpProxyCacheServer getProxy() {
        // Built on first use from instance, so onCreate must have run.
        if (proxy == null) {
            proxy = new HttpProxyCacheServer(instance);
        }
        return proxy;
    }

    public void addActivity(Activity activity) {
        activityList.add(activity);
    }

    public void removeActivity(Activity activity) {
        activityList.remove(activity);
    }

    //关闭所有界面
    public void finishAllActivity() {
        // Iterates a copy so removals during finish do not disturb the loop; clear then empties
        // the list even before each screen's onDestroy runs.
        for (Activity activity : new ArrayList<>(activityList)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activityList.clear();
    }

    //退出应用
    public void AppExit() {
        finishAllActivity();
    }
}
