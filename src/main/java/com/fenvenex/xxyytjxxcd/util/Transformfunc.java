/*
 * Collects device, app and random-value helpers and the request-signing routine. Signal sorts the
 * parameters by key, joins them as key=value pairs and hashes them with MD5Utils. One static
 * Random is shared by getNum and getNumSmallLetter.
 */
package com.fenvenex.xxyytjxxcd.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.UUID;

public class Transformfunc {

    private static final Random random = new Random();

    //设备号: ANDROID_ID, 没有时生成一个并保存
    public static String getDeviceID(Context context) {
        // ANDROID_ID is used whenever it is non-empty. Otherwise a hyphen-free UUID is created
        // once and saved under deviceid with a synchronous commit, so later calls return the same
        // value until app data is cleared.
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(id)) {
            id = SharedUtils.getSharedPreferences(context).getString("deviceid", "");
            if (TextUtils.isEmpty(id)) {
                id = UUID.randomUUID().toString().replace("-", "");
                SharedUtils.getSharedPreferences(context).edit().putString("deviceid", id).commit();
            }
        }
        return id;
    }

    public static String getMobileInfo() {
        return Build.MANUFACTURER + "|" + Build.MODEL + "|" + Build.VERSION.SDK_INT;
    }

    public static int getAppVersionCode(Context context) {
        return AppUtils.getVersionCode(context);
    }

    //min..max之间的随机数
    public static int getNum(int min, int max) {
        // Inclusive on both ends: getNum(3, 5) returns 3, 4 or 5. max must be at least min,
        // because nextInt throws on a bound of zero or less.
        return min + random.nextInt(max - min + 1);
    }

    //n位数字和小写字母
    public static String getNumSmallLetter(int n) {
        String chars = "0123456789abcdefghijklmnopqrstuvwxyz";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }

    //签名: 参数按名排序后 k=v&k=v 取MD5; loop=1 时返回带签名的查询串 ?k=v&...&signal=
    public static String Signal(Map<String, String> map, int loop) throws Exception {
        StringBuilder sb = new StringBuilder();
        // TreeMap sorts keys in natural String order, so {b=2, a=1} becomes a=1&b=2 whatever the
        // input order. Values are joined raw, without URL encoding.
        for (Map.Entry<String, String> e : new TreeMap<>(map).entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        String sign = MD5Utils.encode(sb.toString());
        // Any loop value other than 1 returns only the 32-character hash.
        if (loop == 1) {
            return "?" + sb + "&signal=" + sign;
        }
        return sign;
    }
}
