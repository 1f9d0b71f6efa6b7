/*
 * Handles a push notification click. It reads a scheme from the message's JSON, may wrap it so the
 * app opens through its discover tab, then hands it to SettingsSchemeActivity and closes itself.
 */
package com.vellefen.international.activity.v4

import android.content.Intent
import com.umeng.message.UmengNotifyClickActivity
import com.vellefen.international.activity.SettingsSchemeActivity
import com.vellefen.international.manager.UIManager
import com.vellefen.international.utility.LogUtilKT
import org.json.JSONException
import org.json.JSONObject
import java.net.URLEncoder

class MipushTestActivity : UmengNotifyClickActivity() {

    // 远端发送过的 Seheme
    private var scheme = ""

    override fun onMessage(aIntent: Intent?) {
        super.onMessage(aIntent)
        // The extra must hold JSON with a nested body object whose custom field is the scheme. A
        // missing piece or a parse failure ends here without opening anything.
        val body = aIntent?.getStringExtra("body") ?: return

        // 强行转换为 JSONObject，解析可能失败，在此做拦截
        val obj = try {
            JSONObject(body).optJSONObject("body") ?: return
        } catch (e: JSONException) {
            e.printStackTrace()
            return
        }

        scheme = obj.optString("custom") ?: ""
        LogUtilKT.i("${this.javaClass.simpleName}:JPush + scheme: $scheme")

        val intent = Intent(this, SettingsSchemeActivity::class.java)
        // && binds tighter than ||, so this covers either app prefix whose scheme is not a tab
        // scheme.
        if (scheme.startsWith("weibointernational") && !scheme.startsWith("weibointernational://tab") || scheme.startsWith("weibocare") && !scheme.startsWith("weibocare://tab")) {
            LogUtilKT.i("${this.javaClass.simpleName}:JPush + isAppForeground: " + UIManager.getInstance().cActivityArray.isEmpty())
            if (UIManager.getInstance().cActivityArray.isEmpty()) {
                // app 没启动，需要打开一个界面跳到对应的界面
                scheme = "weibocare://tab?name=discover&next_scheme=" + URLEncoder.encode(scheme)
            }
            LogUtilKT.i("${this.javaClass.simpleName}:JPush + 未知 Scheme 解析，Scheme直接shemeurl:$scheme")
        }
        intent.putExtra("STR_SCHEME", scheme)
        startActivity(intent)
        this.finish()
    }

}
