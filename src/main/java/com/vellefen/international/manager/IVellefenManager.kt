package com.vellefen.international.manager

/** A service the app gets from ManagerFactory. */
interface IVellefenManager

/**
 * A service whose state belongs to one account: ManagerFactory calls reInit when the account in
 * use is no longer preAccount, the one it was set up for.
 */
interface IVellefenAccountManger : IVellefenManager {
    val preAccount: Long

    fun reInit()
}
