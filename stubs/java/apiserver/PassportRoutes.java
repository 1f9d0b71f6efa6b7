// Stand-in for the web sign-in by QR code of the passport host (passport.weibo.cn): a web page asks
// for a code and waits; the app, signed in, opens the code's page (with its session cookie), which
// holds the confirm form, and posts the form; the waiting page then gets a sign-in token (alt) for
// that user. State lives in ApiState.
package apiserver;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import apiserver.ApiStandInServer.Call;
import apiserver.ApiStandInServer.Reply;

class PassportRoutes {
    private final ApiStandInServer s;
    private final ApiState st;

    PassportRoutes(ApiStandInServer s) {
        this.s = s;
        this.st = s.state;
    }

    void register() {
        s.route("/signin/qrcode/image", this::newCode);
        s.route("/signin/qrcode/check", this::check);
        s.route("/signin/qrcode/scan", this::formPage);
        s.route("/signin/qrcode/confirm", this::confirm);
    }

    /** The web page's side: a new code {qrid, url}; the url is what the QR image shows. */
    private Reply newCode(Call c) {
        String qr = UUID.randomUUID().toString().replace("-", "");
        synchronized (st) {
            st.webQrCodes.put(qr, 0L);
            st.webQrTokens.put(qr, UUID.randomUUID().toString().replace("-", ""));
        }
        JsonObject o = new JsonObject();
        o.addProperty("qrid", qr);
        o.addProperty("url", "https://passport.weibo.cn/signin/qrcode/scan?qr=" + qr);
        return ApiStandInServer.json(o);
    }

    /** The web page waits: {status: waiting | confirmed (with uid and alt) | unknown}. */
    private Reply check(Call c) {
        Long uid;
        synchronized (st) {
            uid = st.webQrCodes.get(c.get("qrid"));
        }
        JsonObject o = new JsonObject();
        o.addProperty("status", uid == null ? "unknown" : uid == 0 ? "waiting" : "confirmed");
        if (uid != null && uid != 0) {
            o.addProperty("uid", uid);
            o.addProperty("alt", "alt-" + st.openSession(uid));
        }
        return ApiStandInServer.json(o);
    }

    /** The page the code leads to, for the signed-in viewer: the confirm form as hidden inputs. */
    private Reply formPage(Call c) {
        String qr = c.get("qr");
        String token;
        synchronized (st) {
            token = st.webQrCodes.containsKey(qr) ? st.webQrTokens.get(qr) : null;
        }
        String body;
        if (c.viewer == 0) {
            body = "<html><body><a href=\"javascript:WeiboJSBridge.loginWeiboAccount()\">Sign in</a></body></html>";
        } else if (token == null) {
            body = "<html><body>This code has expired.</body></html>";
        } else {
            body = "<html><body><form>"
                    + input("qr", qr) + input("time", String.valueOf(System.currentTimeMillis() / 1000))
                    + input("token", token) + input("u", String.valueOf(c.viewer))
                    + "</form></body></html>";
        }
        return new Reply(200, body.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
    }

    private static String input(String id, String value) {
        return "<input id=\"" + id + "\" type=\"hidden\" value=\"" + value + "\"/>";
    }

    /** Posts the form: the viewer (u) confirms the web sign-in of code qr. */
    private Reply confirm(Call c) {
        String qr = c.get("qr");
        JsonObject o = new JsonObject();
        synchronized (st) {
            Long waiting = st.webQrCodes.get(qr);
            boolean ok = c.viewer != 0 && waiting != null && waiting == 0
                    && String.valueOf(c.viewer).equals(c.get("u")) && st.webQrTokens.get(qr).equals(c.get("token"));
            if (ok) st.webQrCodes.put(qr, c.viewer);
            o.addProperty("retcode", ok ? 20000000 : 50050011);
            o.addProperty("msg", ok ? "succ" : "The code is invalid or used");
        }
        return ApiStandInServer.json(o);
    }
}
