// Stand-in for com.danikula.videocache.HttpProxyCacheServer (AndroidVideoCache, not served by any registry).
// No local caching proxy: getProxyUrl hands back the URL itself, which plays the same media.
package com.danikula.videocache;

import android.content.Context;

public class HttpProxyCacheServer {

    public HttpProxyCacheServer(Context context) {
    }

    public String getProxyUrl(String url) {
        return url;
    }
}
