/*
 * Performs blocking HTTP GET and POST calls over HttpURLConnection and reports each outcome in an
 * HttpResult instead of throwing. The get and post helpers package their arguments into an
 * HttpRequest2 and hand it to execute. Execute appends Bundle extras to the query and opens the
 * connection through openConnection, which applies the proxy, HTTPS socket factory and default
 * timeouts. It then sets headers, streams any POST body, and either returns the live response
 * stream or reads and buffers the body, recording timings and rough size estimates on the way. An
 * optional DataSink is rewrapped so its callbacks run on the main looper.
 */
package com.sina.weibo.im;

import android.content.Context;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URI;
import java.net.URL;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

public class HttpTransport implements HttpClient {

    /**
     * 16 KiB (16384 bytes) per read, used as the chunk size both for uploading a POST body and for
     * reading the response.
     */
    public final static int BUFFER_SIZE = 1024 * 16;
    /**
     * Defaults in milliseconds (60 s read, 30 s connect), applied by openConnection to every
     * connection before execute looks at the per-instance overrides.
     */
    public final static int READ_TIMEOUT = 1000 * 60;
    public final static int CONNECT_TIMEOUT = 1000 * 30;
    /**
     * Built on the first HTTPS connection by getSslSocketFactory and reused by all later
     * connections of every instance.
     */
    public static SSLSocketFactory sslSocketFactory;
    /**
     * Zero or negative keeps the openConnection default; only a positive value replaces it in
     * execute.
     */
    public int connectTimeout = 0;
    public int readTimeout = 0;

    public void setConnectTimeout(int timeout) {
        this.connectTimeout = timeout;
    }

    public void setReadTimeout(int timeout) {
        this.readTimeout = timeout;
    }

    /**
     * Estimates header size as the character count of one "key: value\n" line per header, using
     * only the first value of each list. A null key, such as the status-line entry
     * HttpURLConnection reports, counts as empty. For {"Content-Type": ["text/plain"]} the line is
     * "Content-Type: text/plain\n", 12 + 2 + 10 + 1 = 25. A null map or any exception yields 0,
     * because the total is assigned only after the loop.
     */
    public long computeHeaderSize(Map<String, List<String>> headers) {
        long totalLength = 0;
        try {
            if (headers != null) {
                Set<Entry<String, List<String>>> entrySet = headers.entrySet();
                StringBuilder stringBuilder = new StringBuilder();
                if (entrySet != null) {
                    for (Entry<String, List<String>> entry : entrySet) {
                        String strKey = entry.getKey();
                        if (strKey == null) {
                            strKey = "";
                        }
                        String strValue = "";
                        List<String> value = entry.getValue();
                        if (value != null && value.size() > 0) {
                            String tmpValue = value.get(0);
                            if (tmpValue != null) {
                                strValue = tmpValue;
                            }
                        }
                        stringBuilder.append(strKey);
                        stringBuilder.append(": ");
                        stringBuilder.append(strValue);
                        stringBuilder.append("\n");
                    }
                    totalLength = stringBuilder.length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return totalLength;
    }
    
    /**
     * Estimates request size as a request-line string, plus one "key: value\n" line per header
     * param, plus the given body length; path and query are appended back to back. A GET with path
     * "/a", no query and no params gives "GET /a HTTP/1.1\n", 3 + 1 + 2 + 1 + 8 + 1 = 16, plus
     * postLength. If an exception is thrown partway, whatever was counted so far is still returned
     * with postLength added.
     */
    public long computeRequestSize(URL url, HttpMethod method, Map<String, String> params, long postLength) {
        long length = 0;
        try {
            if(url != null) {
                StringBuilder builder = new StringBuilder();
                String path = url.getPath();
                if(path == null) {
                    path = "";
                }
                String query = url.getQuery();
                if(query == null) {
                    query = "";
                }
                builder.append(method.getMethod()).append(" ").append(path).append(query).append(" ").append("HTTP/1.1").append("\n");
                length += builder.length();
            }
            if(params != null) {
                Set<Entry<String, String>> entrySet = params.entrySet();
                StringBuilder stringBuilder = new StringBuilder();
                if (entrySet != null) {
                    for (Entry<String, String> entry : entrySet) {
                        String strKey = entry.getKey();
                        if (strKey == null) {
                            strKey = "";
                        }
                        String strValue = entry.getValue();
                        if (strValue == null) {
                            strValue = "";
                        }
                        stringBuilder.append(strKey);
                        stringBuilder.append(": ");
                        stringBuilder.append(strValue);
                        stringBuilder.append("\n");
                    }
                    length += stringBuilder.length();
                }
            }
        }catch(Exception e) {
            e.printStackTrace();
        }
        return length + postLength;
    }
    
    /**
     * Rebuilds the URL from the raw URI components so already-encoded parts pass through
     * unchanged, then appends each extra as a query parameter, which Uri.Builder encodes. Values
     * go through String.valueOf, and null values are skipped. A malformed URL makes URI.create
     * throw, and execute records that in result.exception.
     */
    private String buildUrlWithParams(String url, Bundle params) {
        if (params != null && !params.isEmpty()) {
            URI uri = URI.create(url);
            Uri.Builder builder = new Uri.Builder();
            builder.scheme(uri.getScheme());
            builder.encodedAuthority(uri.getRawAuthority());
            builder.encodedPath(uri.getRawPath());
            builder.encodedQuery(uri.getRawQuery());
            builder.encodedFragment(uri.getRawFragment());
            Set<String> keys = params.keySet();

            for (String key : keys) {
                Object obj = params.get(key);
                if (obj != null) {
                    builder.appendQueryParameter(key, String.valueOf(obj));
                }
            }

            return builder.build().toString();
        } else {
            return url;
        }
    }

    /**
     * Each get and post overload runs synchronously with no callback; failures come back in
     * result.exception, not as thrown exceptions.
     */
    @Override
    public HttpResult get(String url) {
        HttpRequest2 req = new HttpRequest2(url);
        HttpResult result = execute(req);
        return result;
    }

    @Override
    public HttpResult get(String url, Bundle params) {
        HttpRequest2 req = new HttpRequest2(url);
        req.setExtras(params);
        HttpResult result = execute(req);
        return result;
    }

    /**
     * headParams become request header properties, while params are appended to the URL as query
     * parameters.
     */
    @Override
    public HttpResult get(String url, HashMap<String, String> headParams, Bundle params) {
        HttpRequest2 req = new HttpRequest2(url);
        req.setExtras(params);
        req.setParams(headParams);
        HttpResult result = execute(req);
        return result;
    }

    @Override
    public HttpResult post(String url, InputStream input) {
        // The wrapped stream is the request body; execute reads it to the end and closes it, so
        // input cannot be reused afterwards.
        HttpRequest2.ProgressInputStream stream = new HttpRequest2.ProgressInputStream(input);
        HttpRequest2 req = new HttpRequest2(url);
        req.setListener(stream);
        req.setMethod(HttpMethod.POST);
        HttpResult result = execute(req);
        return result;
    }

    @Override
    public HttpResult post(String url, HashMap<String, String> headParams, InputStream input) {
        HttpRequest2.ProgressInputStream stream = new HttpRequest2.ProgressInputStream(input);
        HttpRequest2 req = new HttpRequest2(url);
        req.setParams(headParams);
        req.setListener(stream);
        req.setMethod(HttpMethod.POST);
        HttpResult result = execute(req);
        return result;
    }

    @Override
    public HttpResult execute(HttpRequest2 req) {
        return execute(req, null);
    }

    @Override
    public HttpResult execute(HttpRequest2 req, DataSink callback) {
        HttpURLConnection ct = null;
        boolean retry = req.retry;
        boolean cacheable = req.cacheable;
        boolean keepAlive = req.keepAlive;
        boolean followRedirects = req.followRedirects;
        String url = req.url;
        Map<String, String> params = req.params;
        Bundle extras = req.extras;
        HttpRequest2.ProgressInputStream sendData = req.listener;
        HttpMethod method = req.method;
        Proxy proxy = req.proxy;
        
        // After wrapping, every callback is posted to the main thread, while execute itself still
        // blocks the calling thread until the transfer ends.
        if (callback != null) {
            callback = new MainThreadListener(callback);
        }
        DataSink listener = callback;
        HttpResult result = new HttpResult();
        try {
            // Extras are merged before the URL is parsed, so requestUrl records the final URL
            // including its query.
            if (extras != null && extras.size() > 0) {
                url = buildUrlWithParams(url, extras);
            }
            result.requestTime = System.currentTimeMillis();
            result.requestMethod = method.getMethod();
            result.requestUrl = url;
            URL httpUrl = new URL(url);
            if (listener != null) {
                listener.onStart();
            }
            
            ct = openConnection(httpUrl, proxy, method.getMethod(), followRedirects);
            // Instance timeouts are applied after openConnection so they override its defaults.
            if (connectTimeout > 0) {
                ct.setConnectTimeout(connectTimeout);
            }
            if (readTimeout > 0) {
                ct.setReadTimeout(readTimeout);
            }
            if (params != null && params.size() > 0) {
                Set<Entry<String, String>> entrySet = params.entrySet();
                for (Entry<String, String> entry : entrySet) {
                    ct.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }

            // The snapshot is taken before any output is written, because URLConnection rejects
            // getRequestProperties once connected.
            result.requestHeader = new CaseInsensitiveMap(ct.getRequestProperties());
            
            // Only a POST with a body stream sends data; otherwise requestPostContentLength keeps
            // its default.
            if (HttpMethod.POST.equals(method)) {
                if (sendData != null) {
                    ct.setDoOutput(true);
                    ct.setUseCaches(false);
                    byte[] buffer = new byte[BUFFER_SIZE];
                    try {
                        DataOutputStream sendStream = new DataOutputStream(ct.getOutputStream());
                        try {
                            int read = 0;
                            long sumRead = 0;
                            // Each chunk is flushed as it is written and then counted, so
                            // requestPostContentLength ends up as the number of bytes actually
                            // sent.
                            while ((read = sendData.read(buffer)) != -1) {
                                sendStream.write(buffer, 0, read);
                                sendStream.flush();
                                sumRead += read;
                            }
                            result.requestPostContentLength = sumRead;
                        } finally {
                            // Both the output stream and the body stream are closed even when a
                            // write fails; the exception then reaches the outer catch.
                            sendStream.close();
                        }
                    } finally {
                        sendData.close();
                    }
                }
            }
            
            long headerLength = 0;
            // Computed only after the body has been sent, so the uploaded length is known.
            result.requestTotalLength = computeRequestSize(httpUrl, method, params, result.requestPostContentLength);
            
            // getResponseCode sends the request if it has not gone yet and blocks until the status
            // line arrives.
            result.responseStatusCode = ct.getResponseCode();
            result.responseTime = System.currentTimeMillis();

            Map<String, List<String>> resHeaders = ct.getHeaderFields();

            result.responseHeader = new CaseInsensitiveMap(resHeaders);

            // This is -1 when the server gives no usable Content-Length, and the same value is
            // passed to onData as the expected total.
            int contentLength = ct.getContentLength();

            result.responseContentLength = contentLength;
            headerLength = computeHeaderSize(result.responseHeader);
            // Provisional value of header characters plus advertised length, e.g. 25 + 100 = 125;
            // it is replaced after reading when the body is consumed here.
            result.connectTime = result.responseContentLength + headerLength;
            // For error statuses HttpURLConnection usually throws here, so the status code and
            // headers are already recorded when result.exception takes the failure.
            InputStream input = ct.getInputStream();
            List<String> contentEncoding = result.responseHeader.get("Content-Encoding");
            if (contentEncoding != null && contentEncoding.size() > 0) {
                String encodeValue = contentEncoding.get(0);
                // Case-insensitive substring match, so any Content-Encoding containing "gzip" is
                // decompressed before anything reads the stream.
                if (encodeValue != null && encodeValue.toLowerCase().indexOf("gzip") > -1) {
                    input = new GZIPInputStream(input);
                }
            }
            
            // With keepAlive the stream is handed over unread and the connection stays open; the
            // caller must consume and close it.
            if (keepAlive) {
                result.responseStream = input;
            } else if (input != null) {
                List<String> contentTypeList = result.responseHeader.get("Content-Type");
                boolean isTextContent = false;
                String charset = "UTF-8";
                if (contentTypeList != null && contentTypeList.size() > 0) {
                    try {
                        // The charset is whatever follows "charset=" in the lower-cased header,
                        // trimmed, so "text/html; charset=gbk" gives "gbk". Any failure here
                        // leaves UTF-8 and non-text in place.
                        String contentType = contentTypeList.get(0).toLowerCase();
                        int pos = contentType.indexOf("charset=");
                        if (pos != -1) {
                            charset = contentType.substring(pos + 8, contentType.length()).trim();
                        }
                        if (contentType.contains("charset=")   //文本类型，可以通过charset来判断
                                || contentType.contains("text")         //如text/plain
                                || contentType.contains("json")        //application/json
                                || contentType.contains("xml")) {      //application/xml||text/xml
                            isTextContent = true;
                        } else {
                            isTextContent = false;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                int offset = 0;
                // The body is kept in memory only for text, retry or cacheable requests. A
                // listener alone receives the chunks without buffering, and with neither the body
                // is never read.
                boolean isReceive = isTextContent || retry || cacheable;
                boolean hasListener = listener != null;
                if (isReceive || hasListener) {
                    byte[] buffer = new byte[BUFFER_SIZE];
                    ByteArrayOutputStream infoBytes = new ByteArrayOutputStream();
                    int totalRead = 0;
                    while ((offset = input.read(buffer)) != -1) {
                        if (isReceive) {
                            infoBytes.write(buffer, 0, offset);
                        }
                        if(hasListener) {
                            // The same buffer is refilled on the next read, which is why
                            // MainThreadListener copies each chunk before posting it.
                            listener.onData(buffer, 0, offset, contentLength);
                        }
                        totalRead += offset;
                    }
                    // Both fields now use the bytes really read: a 25-character header plus 100
                    // bytes read gives connectTime 125, whatever Content-Length said.
                    result.responseContentLength = totalRead;
                    result.connectTime = headerLength + totalRead;
                    // Cacheable requests keep the raw bytes, and text or retry requests also get
                    // the decoded string; an unknown charset name throws into the outer catch.
                    if (cacheable) {
                        result.responseByteArray = infoBytes.toByteArray();
                    }

                    if (isTextContent || retry) {
                        byte[] body = infoBytes.toByteArray();
                        result.responseStr = new String(body, charset);
                    }

                    infoBytes.close();
                }
            }
            result.finishTime = System.currentTimeMillis();
        }catch(Exception e) {
            result.exception = e;
        } catch(OutOfMemoryError e) {
            // OutOfMemoryError is captured as well, which can happen while a large body is
            // buffered.
            result.exception = e;
        } finally {
            // The connection is disconnected only when its stream was not handed to the caller.
            if (ct != null && !keepAlive) {
                ct.disconnect();
            }
            // onMessage fires on success and on failure alike; finishTime is set only on success.
            if(listener != null) {
                listener.onMessage(result);
            }
        }
        return result;
    }

    /**
     * Parses a single X.509 certificate from an asset path; the stream is closed in every case and
     * errors propagate to the caller.
     */
    public static Certificate loadCertificate(Context context, String certPath) throws Exception {
        CertificateFactory cf = CertificateFactory.getInstance("X.509");
        AssetManager assetManager = context.getAssets();
        BufferedInputStream bis = new BufferedInputStream(assetManager.open(certPath));
        try {
            return cf.generateCertificate(bis);
        } finally {
            bis.close();
        }
    }

    /**
     * The context is used only on the first call, and later calls return the cached factory. The
     * fallback order is a factory over a keystore of the two bundled certificates, then the
     * default SSLContext, then SSLSocketFactory.getDefault.
     */
    public static SSLSocketFactory getSslSocketFactory(Context context) {
        if(sslSocketFactory == null) {
            try {
                KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
                // Loading with null initialises an empty in-memory keystore; setCertificateEntry
                // throws on an uninitialised one.
                keyStore.load(null, null);
                Certificate cnca = loadCertificate(context, "weibocn.cer");
                Certificate comca = loadCertificate(context, "weibocom.cer");
                keyStore.setCertificateEntry("cnca", cnca);
                keyStore.setCertificateEntry("comca", comca);
                sslSocketFactory = new CompositeSslSocketFactory(keyStore);
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    SSLContext sslContext = SSLContext.getDefault();
                    sslSocketFactory =  sslContext.getSocketFactory();
                } catch (NoSuchAlgorithmException ex) {
                    ex.printStackTrace();
                    sslSocketFactory = (SSLSocketFactory) SSLSocketFactory.getDefault();
                }
            }
        }
        return sslSocketFactory;
    }
    
    /**
     * Opens but does not connect, so the caller can still set headers and timeouts. For HTTPS the
     * socket factory is obtained with the IMClient singleton's context.
     */
    public static HttpURLConnection openConnection(URL url, Proxy proxy, String method, boolean followRedirects) throws IOException {
        HttpURLConnection http;
        if(proxy != null) {
            http = (HttpURLConnection) url.openConnection(proxy);
        }else {
            http = (HttpURLConnection) url.openConnection();
        }
        if("https".equalsIgnoreCase(url.getProtocol())) {
            // The cast holds because an https URL yields an HttpsURLConnection.
            HttpsURLConnection httpsTemp = (HttpsURLConnection)http;
            SSLSocketFactory ssl = getSslSocketFactory(IMClient.getInstance().getContext());
            httpsTemp.setSSLSocketFactory(ssl);
        }
        http.setRequestMethod(method);
        http.setDoInput(true);
        http.setConnectTimeout(CONNECT_TIMEOUT);
        http.setReadTimeout(READ_TIMEOUT);
        http.setInstanceFollowRedirects(followRedirects);
        return http;
    }

    /**
     * Re-posts every DataSink callback onto one main-looper Handler, so onStart, onData and
     * onMessage run in the order they were issued.
     */
    public static class MainThreadListener implements DataSink {

        /**
         * One Handler for the main looper, created when the class loads and shared by all
         * wrappers.
         */
        public static final Handler mainHandler = new Handler(Looper.getMainLooper());
        public DataSink callback;

        public MainThreadListener(DataSink callback) {
            this.callback = callback;
        }

        @Override
        public void onStart() {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if(callback != null) {
                        callback.onStart();
                    }
                }
            });
        }

        @Override
        public void onData(final byte[] buffer, final int offset, final int length, final int readLength) {
            // The copy is needed because execute reuses buffer on its next read, possibly before
            // the posted Runnable runs.
            final byte[] chunk = new byte[length];
            System.arraycopy(buffer, offset, chunk, 0, length);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if(callback != null) {
                        callback.onData(chunk, 0, length, readLength);
                    }
                }
            });
        }

        @Override
        public void onMessage(final HttpResult result) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if(callback != null) {
                        callback.onMessage(result);
                    }
                }
            });
        }
    }
}
