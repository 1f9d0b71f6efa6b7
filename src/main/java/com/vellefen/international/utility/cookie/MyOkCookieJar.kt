package com.vellefen.international.utility.cookie

import com.vellefen.international.manager.accounts.AccountsStore
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl

/**
 * Cookies of the app's requests: the ones the sign-in handed the account in use (Account.cookie,
 * lines per domain such as ".weibo.cn"), and the ones servers set since (kept in memory for that
 * account). Switching account starts afresh (reInit).
 */
object MyOkCookieJar : CookieJar, ICookieManager {
    private val session = mutableListOf<Cookie>()

    override var preAccount: Long = AccountsStore.getCurUserId()
        private set

    override fun reInit() {
        clearSession()
        preAccount = AccountsStore.getCurUserId()
    }

    @Synchronized
    override fun clearSession() {
        session.clear()
    }

    @Synchronized
    override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
        if (preAccount != AccountsStore.getCurUserId()) reInit()
        for (c in cookies) {
            session.removeAll { it.name() == c.name() && it.domain() == c.domain() && it.path() == c.path() }
            session.add(c)
        }
    }

    @Synchronized
    override fun loadForRequest(url: HttpUrl): List<Cookie> {
        if (preAccount != AccountsStore.getCurUserId()) reInit()
        val now = System.currentTimeMillis()
        session.removeAll { it.expiresAt() < now }
        val out = session.filter { it.matches(url) }.toMutableList()
        for (c in accountCookies(url)) {
            if (out.none { it.name() == c.name() }) out.add(c)
        }
        return out
    }

    /** The signed-in account's cookies for the url's host (by the domains they were given for). */
    internal fun accountCookies(url: HttpUrl): List<Cookie> {
        val byDomain = AccountsStore.getCurAccount()?.cookie?.cookie ?: return emptyList()
        val host = url.host()
        val out = mutableListOf<Cookie>()
        for ((domain, lines) in byDomain) {
            val bare = domain.trimStart('.')
            if (host != bare && !host.endsWith(".$bare")) continue
            for (line in lines.split('\n', ';').map { it.trim() }.filter { it.contains('=') }) {
                val name = line.substringBefore('=').trim()
                if (name.equals("path", true) || name.equals("domain", true) || name.equals("expires", true)
                    || name.equals("max-age", true)) continue
                Cookie.parse(url, "$line; Path=/")?.let { out.add(it) }
            }
        }
        return out
    }
}
