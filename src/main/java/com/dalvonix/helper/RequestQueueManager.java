/*
 * Keeps one process-wide Volley request queue, created lazily from the application context, and
 * lets callers cancel queued requests by tag.
 */
package com.dalvonix.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

public class RequestQueueManager {

    private static RequestQueueManager instance;
    private static Context appContext;
    private RequestQueue requestQueue;

    private RequestQueueManager(Context context) {
        // Only the application context is kept, so no activity is held for the process lifetime.
        appContext = context.getApplicationContext();
        requestQueue = getRequestQueue();
        // The cache holds at most 20 bitmaps by count, because LruCache counts each entry as 1
        // unless sizeOf is overridden; the least recently used is evicted first.
        new ImageLoader(requestQueue, new ImageLoader.ImageCache() {

            private final LruCache<String, Bitmap> lruCache = new LruCache<>(20);

            @Override
            public Bitmap getBitmap(String url) {
                return lruCache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                lruCache.put(url, bitmap);
            }
        });
    }

    /**
     * Synchronized so two threads cannot each build an instance; the context passed on later calls
     * is ignored.
     */
    public static synchronized RequestQueueManager getInstance(Context context) {
        if (instance == null) {
            instance = new RequestQueueManager(context);
        }
        return instance;
    }

    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(appContext.getApplicationContext());
        }
        return requestQueue;
    }

    public void cancelAll(Object tag) {
        requestQueue.cancelAll(tag);
    }
}
