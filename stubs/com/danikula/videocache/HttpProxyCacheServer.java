// Stand-in for AndroidVideoCache (com.danikula:videocache), which is not served here.
// Only the members SyanImagePicker calls. No caching proxy runs, so a video URL is played
// directly: getProxyUrl returns the original URL, and the cache settings have nothing to act on.
package com.danikula.videocache;

import android.content.Context;

import java.io.File;

public class HttpProxyCacheServer {

    private HttpProxyCacheServer() {
    }

    /**
     * The address to play: the original URL, since nothing is proxied or cached.
     */
    public String getProxyUrl(String url) {
        return url;
    }

    public static final class Builder {

        public Builder(Context context) {
        }

        public Builder cacheDirectory(File file) {
            return this;
        }

        public Builder maxCacheSize(long maxSize) {
            return this;
        }

        public HttpProxyCacheServer build() {
            return new HttpProxyCacheServer();
        }
    }
}
