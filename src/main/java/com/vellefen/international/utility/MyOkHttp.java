package com.vellefen.international.utility;

import com.vellefen.international.WApplication;
import com.vellefen.international.utility.cookie.MyOkCookieJar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Builds the app's OkHttp clients (every Retrofit service runs on one of them) and sends the
 * few plain form/page requests the app makes itself.
 * <p>
 * One setting points all of them at another server: the system property {@value #API_HOST_PROPERTY}
 * (or {@link #setApiHost}) holding a base url such as "http://127.0.0.1:8080". Each request then
 * goes there with its path and query unchanged, and the host it was meant for travels in the
 * {@value #ORIGINAL_HOST_HEADER} header. Unset, requests go to their own hosts.
 */
public class MyOkHttp {
    public static final String API_HOST_PROPERTY = "weibocare.api.host";
    public static final String ORIGINAL_HOST_HEADER = "X-Original-Host";

    private static volatile HttpUrl apiHost = parse(System.getProperty(API_HOST_PROPERTY));

    private static HttpUrl parse(String base) {
        return base == null || base.isEmpty() ? null : HttpUrl.parse(base);
    }

    /** Points every client at the server (null: back to the real hosts). */
    public static void setApiHost(String baseUrl) {
        apiHost = parse(baseUrl);
    }

    public static HttpUrl getApiHost() {
        return apiHost;
    }

    /** The jar the clients hand to OkHttp: the server's own address gets none, Redirect carries the right ones. */
    private static final CookieJar CLIENT_JAR = new CookieJar() {
        @Override
        public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
            MyOkCookieJar.INSTANCE.saveFromResponse(url, cookies);
        }

        @Override
        public List<Cookie> loadForRequest(HttpUrl url) {
            HttpUrl to = apiHost;
            if (to != null && url.host().equals(to.host()) && url.port() == to.port()) return new ArrayList<>();
            return MyOkCookieJar.INSTANCE.loadForRequest(url);
        }
    };

    public static OkHttpClient generateOkHttpClient() {
        return generateOkHttpClient(false, true, false);
    }

    public static OkHttpClient generateOkHttpClient(boolean log, boolean commonHeaders) {
        return generateOkHttpClient(log, commonHeaders, false);
    }

    /**
     * @param log           log each request line and its answer's status
     * @param commonHeaders send the app's User-Agent with each request
     * @param cookies       keep and send the cookies the servers set
     */
    public static OkHttpClient generateOkHttpClient(boolean log, boolean commonHeaders, boolean cookies) {
        OkHttpClient.Builder b = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(new Redirect(cookies ? MyOkCookieJar.INSTANCE : null));
        if (commonHeaders) b.addInterceptor(USER_AGENT);
        if (log) b.addInterceptor(LOG);
        if (cookies) b.cookieJar(CLIENT_JAR);
        return b.build();
    }

    /**
     * Sends requests to the configured server instead of their own host, when one is set. The
     * cookies the request's own host would get (and set) are carried across, since the cookie
     * jar only sees the server's address.
     */
    static final class Redirect implements Interceptor {
        private final CookieJar jar;

        Redirect(CookieJar jar) {
            this.jar = jar;
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            HttpUrl to = apiHost;
            HttpUrl from = request.url();
            if (to == null || from.host().equals(to.host()) && from.port() == to.port()) {
                return chain.proceed(request);
            }
            HttpUrl url = from.newBuilder().scheme(to.scheme()).host(to.host()).port(to.port()).build();
            Request.Builder rb = request.newBuilder().url(url).header(ORIGINAL_HOST_HEADER, from.host());
            if (jar != null && request.header("Cookie") == null) {
                List<Cookie> cookies = jar.loadForRequest(from);
                if (!cookies.isEmpty()) {
                    StringBuilder sb = new StringBuilder();
                    for (Cookie c : cookies) {
                        if (sb.length() > 0) sb.append("; ");
                        sb.append(c.name()).append('=').append(c.value());
                    }
                    rb.header("Cookie", sb.toString());
                }
            }
            Response response = chain.proceed(rb.build());
            if (jar != null) {
                List<Cookie> set = Cookie.parseAll(from, response.headers());
                if (!set.isEmpty()) jar.saveFromResponse(from, set);
            }
            return response;
        }
    }

    static final Interceptor USER_AGENT = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            if (request.header("User-Agent") != null || WApplication.ua == null) return chain.proceed(request);
            return chain.proceed(request.newBuilder().header("User-Agent", WApplication.ua).build());
        }
    };

    static final Interceptor LOG = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            LogUtil.d(request.method() + " " + request.url());
            Response response = chain.proceed(request);
            LogUtil.d(response.code() + " " + request.url());
            return response;
        }
    };

    private final OkHttpClient client = generateOkHttpClient(false, false, false);

    /** GET url (+ "?" + query when given) with the headers; the answer goes to the callback. */
    public void doGet(String url, String query, Headers headers, Callback callback) {
        String full = query == null || query.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + query;
        Request.Builder rb = new Request.Builder().url(full).get();
        if (headers != null) rb.headers(headers);
        client.newCall(rb.build()).enqueue(callback);
    }

    /** POST the form with the headers; the answer goes to the callback. */
    public void doPost(String url, Map<String, ?> form, Headers headers, Callback callback) {
        FormBody.Builder fb = new FormBody.Builder();
        if (form != null) {
            for (Map.Entry<String, ?> e : form.entrySet()) {
                if (e.getValue() != null) fb.add(e.getKey(), String.valueOf(e.getValue()));
            }
        }
        Request.Builder rb = new Request.Builder().url(url).post(fb.build());
        if (headers != null) rb.headers(headers);
        client.newCall(rb.build()).enqueue(callback);
    }
}
