/*
 * Logs in against the Sina service either with an alt value or with an existing gsid and uid,
 * building a parameter map and sending it through SinaRetrofitAPI. Both Observable paths defer the
 * request until subscription and parse the Response into an AccountResponse with
 * applyTransformSina. They then copy it into a new Account with updateAccount. The companion
 * functions are @JvmStatic so Java callers can reach them as static methods.
 */
package com.vellefen.international.api

import android.content.Context
import com.google.gson.reflect.TypeToken
import com.sina.weibo.core.WbSdk
import com.sina.weibo.security.WeiboSecurityUtils
import com.weibo.sdk.android.api.SinaRetrofitAPI
import com.vellefen.international.WApplication
import com.vellefen.international.activity.SinaMessageLoginActivity
import com.vellefen.international.activity.v4.Setting
import com.vellefen.international.model.vellefen.Account
import com.vellefen.international.model.vellefen.AccountCredential
import com.vellefen.international.model.vellefen.AccountResponse
import com.vellefen.international.utility.Utils
import io.reactivex.Observable
import retrofit.client.Response

class LoginApi {

    companion object {

        @JvmStatic
        fun loginWithAlt(alt: String, thirdRegist: Boolean): Observable<Account> {
            // fromCallable runs the blocking login call only on subscription, on whatever
            // scheduler the caller picks, and turns a thrown exception into onError.
            return Observable.fromCallable {
                val i = WeiboSecurityUtils.getIValue(WApplication.cContext)
                val params = mutableMapOf<String, Any>(
                    "i" to i,
                    "from" to "YOUR_WEIBO_APP_KEY",
                    "c" to "bigword",
                    "s" to "",
                    "gsid" to ""
                )
                // firstLogin is sent only for third-party registration; otherwise the key is
                // absent rather than set to 0.
                if (thirdRegist) {
                    params["firstLogin"] = 1
                }
                // This path reads aid from stored settings, whereas the gsid path takes it from
                // WbSdk.
                params["aid"] = Setting.getInstance().loadString("STR_AID")
                params["alt"] = alt
                params["getuser"] = 1
                params["getoauth"] = 1
                params["getcookie"] = 1
                params["lang"] = Utils.getLocalLanguage()
                params["ua"] = SinaMessageLoginActivity.generateUA()
                SinaRetrofitAPI.getWeiboSinaService().login(params)
            }
                    .compose(applyTransformSina<AccountResponse>(object : TypeToken<AccountResponse>() {}.type))
                    .map { updateAccount(Account(), it) }
        }

        @JvmStatic
        fun loginWithGsid(gsid: String, uid: String, context: Context): Observable<Account> {
            return Observable.fromCallable { responseLoginWithGsid(gsid, uid, context) }
                    .compose(applyTransformSina<AccountResponse>(object : TypeToken<AccountResponse>() {}.type))
                    .map { updateAccount(Account(), it) }
        }

        /**
         * Public and synchronous so the raw Response can be fetched without Rx; loginWithGsid
         * wraps this same call.
         */
        @JvmStatic
        fun responseLoginWithGsid(gsid: String, uid: String, context: Context): Response {
            val i = WeiboSecurityUtils.getIValue(context)
            // LinkedHashMap keeps insertion order, so "i" comes first, then whatever fillValue
            // adds, then the remaining keys in the order written.
            val params = LinkedHashMap<String, Any>()
            params["i"] = i
            WeiboSecurityUtils.fillValue(params, uid, "YOUR_WEIBO_APP_KEY", "bigword")
            params["aid"] = WbSdk.getAid()
            params["gsid"] = gsid
            params["uid"] = uid
            params["getuser"] = 1
            params["getoauth"] = 1
            params["getcookie"] = 1
            params["lang"] = Utils.getLocalLanguage()
            params["ua"] = SinaMessageLoginActivity.generateUA()

            return SinaRetrofitAPI.getWeiboSinaService().login(params)

        }

        /**
         * Mutates the passed account and returns that same object rather than a copy.
         */
        fun updateAccount(account: Account, accountResponse: AccountResponse): Account {
            account.uid = accountResponse.uid
            account.user = accountResponse.user
            account.name = accountResponse.screen_name
            account.gsid = accountResponse.gsid
            account.sValue = WeiboSecurityUtils.calculateS(WApplication.cContext, accountResponse.uid, "YOUR_WEIBO_APP_KEY", "bigword")
            // The cookie and the credential are overwritten only when the response carries them,
            // so missing fields leave earlier values on the account.
            accountResponse.cookie?.let { account.cookie = it }
            val credential = AccountCredential(accountResponse.user.idstr)
            accountResponse.oauth?.apply {
                credential.accessToken = access_token
                // expiryDate is issued_at plus expires, in the units the response uses; issued at
                // 1000 with expires 3600 gives 4600.
                credential.expiryDate = expires + issued_at
                credential.expired = false
                account.credential = credential
            }
            return account
        }
    }

}
