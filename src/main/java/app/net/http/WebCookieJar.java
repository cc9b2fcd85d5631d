/*
 * Keeps one OkHttp cookie jar per process and mirrors every cookie received from a response into
 * the WebView cookie manager. This lets pages in a WebView see the same cookies. Cookies live only
 * in an in-memory set cache. Its persistor loads an empty list and ignores every write, so cookies
 * do not outlive the process. Both jar methods are synchronized on the single instance.
 */
package app.net.http;

import android.webkit.CookieManager;

import com.franmontiel.persistentcookiejar.PersistentCookieJar;
import com.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.franmontiel.persistentcookiejar.persistence.CookiePersistor;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * WebView中OkHttp共享cookie
 */
public class WebCookieJar implements CookieJar {

    private static final WebCookieJar INSTANCE = new WebCookieJar();
    private PersistentCookieJar cookieJar;

    private WebCookieJar() {
        // The persistor starts the cache empty and drops all saves, removals and clears.
        cookieJar = new PersistentCookieJar(new SetCookieCache(), new EmptyCookiePersistor());
    }

    public static WebCookieJar get() {
        return INSTANCE;
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        return cookieJar.loadForRequest(url);
    }

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        // Each cookie is written to CookieManager under the full response URL, using the cookie's
        // header-style string form.
        cookieJar.saveFromResponse(url, cookies);
        for (Cookie cookie : cookies) {
            CookieManager.getInstance().setCookie(url.toString(), cookie.toString());
        }
    }

    private static class EmptyCookiePersistor implements CookiePersistor {

        @Override
        public List<Cookie> loadAll() {
            return Collections.emptyList();
        }

        @Override
        public void saveAll(Collection<Cookie> cookies) {

        }

        @Override
        public void removeAll(Collection<Cookie> cookies) {

        }

        @Override
        public void clear() {

        }
    }
}
