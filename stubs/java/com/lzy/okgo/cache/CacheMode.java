// Stand-in for OkGo 3.x (com.lzy.okgo.cache.CacheMode). Nothing is cached.
package com.lzy.okgo.cache;

public enum CacheMode {
    NO_CACHE
}
