/*
 * Caches image bytes by URL in one static map shared by the whole process, with each entry held
 * through a SoftReference so the garbage collector may free the bytes when memory is short.
 * getImage returns null both for a URL never stored and for one whose bytes were freed, so callers
 * should refetch and call setImage again.
 */
package com.lv.imanara.core.base.manager;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public class CommonCouponImageCacheManager {
    
    private static final HashMap<String, SoftReference<byte[]>> cache = new HashMap<>();
    
    public static byte[] getImage(String url) {
        if (cache.containsKey(url)) {
            final SoftReference<byte[]> reference = cache.get(url);
            return reference.get();
        }

        return null;
    }

    public static void setImage(String url, byte []image) {
        cache.put(url, new SoftReference<>(image));
    }
    
    public static void clear() {
        cache.clear();
    }
    
}
