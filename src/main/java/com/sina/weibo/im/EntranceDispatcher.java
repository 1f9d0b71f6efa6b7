/*
 * Fetches the IM entrance configuration over HTTP and installs the returned gateway host lists
 * into HostManager. requestEntrance hands off to fetchEntrance on the caller's thread.
 * fetchEntrance builds identifying headers, runs one GET through requestHttp and parses the reply
 * as JSON. On code 0 it sends the "ps" array to the primary selector and the "gw" array to the
 * secondary selector, each split by parseHostLists into TCP, SSL and HTTP lists. Once a reply or
 * its absence is known, a non-null callback gets onSuccess or onFailure.
 */
package com.sina.weibo.im;

import android.content.Context;

import com.sina.weibo.core.log.WLogHelper;
import com.sina.weibo.im.util.MyLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EntranceDispatcher {

    public static final String TAG = "Dispatcher";
    public static final String ENTRANCE_PATH = "/sdk/entrance";
    public static final int[] retryDelays = new int[]{1, 10, 40, 160, 300};
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    public static volatile EntranceDispatcher instance = null;
    public static String baseHost = "http://sdkdp.im.example";
    /**
     * Computed once when the class loads. getEntranceUrl rebuilds the URL from baseHost on every
     * call, so only that method sees a later change to baseHost.
     */
    public static String entranceUrl = baseHost + ENTRANCE_PATH;

    public static EntranceDispatcher getInstance() {
        if (instance == null) {
            synchronized (EntranceDispatcher.class) {
                if (instance == null) {
                    instance = new EntranceDispatcher();
                }
            }
        }
        return instance;
    }

    public void requestEntrance(final Context context, final EntranceCallback callback) {
        fetchEntrance(context, callback);
    }

    private void handleExt(JSONObject jsonObject, Context context) {
        if (jsonObject == null || context == null) {
            return;
        }
        // the "ext" section is read but not used
        jsonObject.optJSONObject("ext");
    }

    private String getEntranceUrl() {
        return EntranceDispatcher.baseHost + EntranceDispatcher.ENTRANCE_PATH;
    }

    /**
     * getJSONArray throws JSONException when "gw" is absent or not an array, and fetchEntrance
     * reports that as onFailure. Each list goes to the secondary selector under the same type code
     * that parseHostLists puts on its entries: 1 for TCP, 2 for SSL, 3 for HTTP.
     */
    private void applyGateways(final JSONObject json) throws JSONException {
        final JSONArray array = json.getJSONArray("gw");
        List<HostEndpoint> tcpHosts = new ArrayList<HostEndpoint>();
        List<HostEndpoint> sslHosts = new ArrayList<HostEndpoint>();
        List<HostEndpoint> httpHosts = new ArrayList<HostEndpoint>();
        this.parseHostLists(array, tcpHosts, sslHosts, httpHosts);
        HostManager.getInstance().getSecondarySelector().setHostsForType(1, false, tcpHosts);
        HostManager.getInstance().getSecondarySelector().setHostsForType(2, false, sslHosts);
        HostManager.getInstance().getSecondarySelector().setHostsForType(3, false, httpHosts);
    }

    private void fetchEntrance(final Context context, final EntranceCallback callback) {
        String clientType = "Android";
        String clientVersion = IMConfig.protocolVersion;
        long uid = IMClient.getInstance().getUid();
        // A zero or negative uid is sent as 0 in the X-Uid header.
        if (uid <= 0L) {
            uid = 0;
        }
        int retryCount = 0;
        // The body runs once: retryCount goes from 0 to 1, and every branch inside returns.
        while (retryCount < 1) {
            ++retryCount;
            long connectTime = System.currentTimeMillis();
            Map<String, String> headers = this.buildHeaders(context, uid, clientType, clientVersion);
            String response = this.requestHttp(this.getEntranceUrl(), headers, context.getApplicationContext(), connectTime);
            long ackTime = System.currentTimeMillis();
            if (response == null) {
                MyLog.d("Dispatcher", "http response == null");
                if (callback != null) {
                    callback.onFailure(new IMException("entrance request failed"));
                }
                return;
            } else {
                MyLog.d("Dispatcher", "httpResponse ==" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int respCode = jsonObject.optInt("code");
                    // Push gateways are applied before the "gw" gateways. A reply that lacks "gw"
                    // therefore leaves the new primary lists in place while the callback reports
                    // failure.
                    if (respCode == 0) {
                        this.applyPushGateways(jsonObject);

                        this.applyGateways(jsonObject);
                        this.handleExt(jsonObject, context);
                    } else {
                        MyLog.d("Dispatcher", "respCode=" + respCode);
                        // Only the nonzero-code path writes a WLogHelper record. It passes the
                        // request start and reply times as epoch-millisecond strings, together
                        // with the code and the raw reply.
                        WLogHelper.recordImConLog(context, "msg_entrance", connectTime + "", ackTime + "", respCode + "", response);
                        if (callback != null) {
                            callback.onFailure(new IMException("entrance answered code " + respCode));
                        }
                        return;
                    }
                }
                catch (Exception e) {
                    // Reached for malformed JSON, for the JSONException from a missing "ps" or
                    // "gw" array, and for any runtime error while applying hosts or reading "ext".
                    MyLog.e("Dispatcher", "parse json exception", e);
                    if (callback != null) {
                        callback.onFailure(e);
                    }
                    return;
                }
                // called outside the try so that its own exceptions are not reported as failures
                if (callback != null) {
                    callback.onSuccess();
                }
                return;
            }
        }
    }

    private void parseHostLists(final JSONArray array, final List<HostEndpoint> tcpHosts, final List<HostEndpoint> sslHosts, final List<HostEndpoint> httpHosts) {
        // A null array gives zero iterations, so all three lists stay empty and are still handed
        // to the selector.
        for (int i = 0, len = (array == null) ? 0 : array.length(); i < len; ++i) {
            final JSONObject object = array.optJSONObject(i);
            final String host = object.optString("host");
            final int tcpPort = object.optInt("tcp_port");
            final int sslPort = object.optInt("ssl_port");
            final String http = object.optString("http", "");
            // One entry can feed up to three lists. A missing or non-numeric port reads as 0 and a
            // missing "http" as the empty string, and both are skipped. For example,
            // {"host":"h","tcp_port":8080} adds only (h, 8080, type 1) to tcpHosts.
            if (tcpPort > 0) {
                tcpHosts.add(new HostEndpoint(host, tcpPort, 1));
            }
            if (sslPort > 0) {
                sslHosts.add(new HostEndpoint(host, sslPort, 2));
            }
            if (http.length() > 0) {
                httpHosts.add(new HostEndpoint(http));
            }
        }
    }

    /**
     * Runs one GET through HttpTransport with the headers passed as request params and retry
     * turned on. It returns the task info's content-type string when no error was recorded. It
     * returns null when an error was recorded or anything threw, and fetchEntrance treats that
     * null as a failed request.
     */
    private String requestHttp(String url, Map<String, String> params, Context context, long connectTime) {
        String receivedContentType = null;
        try {
            HttpRequest2 request = new HttpRequest2(url);
            request.setMethod(HttpMethod.GET);
            request.setParams(params);
            request.setRetry(true);
            HttpTransport transport = new HttpTransport();
            HttpResult result = transport.execute(request);
            HttpTaskInfo info = new HttpTaskInfo(result);
            if (info.getError() == null) {
                receivedContentType = info.getContentType();
            }
        } catch (Exception e) {
            MyLog.e("Dispatcher", "entrance request failed", e);
            return null;
        }
        return receivedContentType;
    }

    private Map<String, String> buildHeaders(Context context, long uid, String clientType, String appVersion) {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("X-Uid", String.valueOf(uid));
        headers.put("X-Client-Type", clientType);
        headers.put("X-Client-Version", appVersion);
        headers.put("X-Appkey", IMConfig.clientId);
        return headers;
    }

    /**
     * Same parsing as applyGateways, but it reads the required "ps" array and writes into the
     * primary selector. fetchEntrance calls it first.
     */
    private void applyPushGateways(final JSONObject json) throws JSONException {
        final JSONArray array = json.getJSONArray("ps");
        List<HostEndpoint> tcpHosts = new ArrayList<HostEndpoint>();
        List<HostEndpoint> sslHosts = new ArrayList<HostEndpoint>();
        List<HostEndpoint> httpHosts = new ArrayList<HostEndpoint>();
        this.parseHostLists(array, tcpHosts, sslHosts, httpHosts);
        HostManager.getInstance().getPrimarySelector().setHostsForType(1, false, tcpHosts);
        HostManager.getInstance().getPrimarySelector().setHostsForType(2, false, sslHosts);
        HostManager.getInstance().getPrimarySelector().setHostsForType(3, false, httpHosts);
    }

    public interface EntranceCallback {
        void onSuccess();

        void onFailure(Exception exception);
    }

}
