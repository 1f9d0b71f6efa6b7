package com.vellefen.international.ui.videoseelater

import com.vellefen.international.manager.IVellefenAccountManger
import io.reactivex.Observable

/**
 * The signed-in user's see-later videos (ManagerFactory.getAccountManager): pages from the server,
 * kept for the screens that show them, with how far each was watched on this device.
 */
interface IVideoSeeLater : IVellefenAccountManger {
    /** The videos loaded so far, newest first, with the watched position known on this device. */
    fun cached(): List<VideoSeeLater>

    /** A page (from 1) of the list; page 1 replaces what is kept. */
    fun load(page: Int): Observable<List<VideoSeeLater>>

    /** Takes those posts' videos out of the list; emits the list left. */
    fun remove(mids: List<Long>): Observable<List<VideoSeeLater>>

    /** Empties the list. */
    fun clear(): Observable<List<VideoSeeLater>>
}
