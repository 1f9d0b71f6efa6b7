package com.vellefen.international.utility.cookie

import com.vellefen.international.manager.IVellefenAccountManger

/** The cookies the app's requests carry for the account in use. */
interface ICookieManager : IVellefenAccountManger {
    /** Drops the cookies the servers set during this session. */
    fun clearSession()
}
