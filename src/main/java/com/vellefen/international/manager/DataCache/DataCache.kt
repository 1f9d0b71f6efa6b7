package com.vellefen.international.manager.DataCache

import com.vellefen.international.WApplication
import com.vellefen.international.manager.accounts.AccountsStore
import com.vellefen.international.manager.preferences.WIPreferences
import com.vellefen.international.model.vellefen.draft.Draft
import com.vellefen.international.utility.JsonUtil
import java.io.File
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.lang.reflect.Type
import java.text.DecimalFormat

/**
 * The app's disk cache: per-user data kept as JSON (failed direct messages ...), the folder
 * downloaded pictures are cached in, and the size of everything cached.
 */
object DataCache {
    const val KEY_DATA_FAIL_DIRECTMSG = "KEY_DATA_FAIL_DIRECTMSG_"

    private fun root(): File = File(WApplication.cContext.cacheDir, "data_cache")

    private fun fileOf(user: String, key: String): File =
        File(File(root(), safe(user)), safe(key) + ".json")

    /** Keeps file names to letters, digits and "-_." so any key can name a file. */
    private fun safe(name: String): String = name.replace(Regex("[^A-Za-z0-9._-]"), "_")

    /** Stores the value as JSON under the user and key; null removes it. */
    @JvmStatic
    @Synchronized
    fun saveByKey(user: String, key: String, value: Any?) {
        val file = fileOf(user, key)
        if (value == null) {
            file.delete()
            return
        }
        file.parentFile?.mkdirs()
        file.writeText(JsonUtil.getInstance().toJson(value), Charsets.UTF_8)
    }

    /** The value stored under the user and key, read back as the given type; null when none. */
    @JvmStatic
    @Synchronized
    fun readByKey(user: String, key: String, type: Type): Any? {
        val file = fileOf(user, key)
        if (!file.isFile) return null
        return JsonUtil.getInstance().fromJsonSafe<Any>(file.readText(Charsets.UTF_8), type)
    }

    /** The folder downloaded pictures are kept in (created when missing). */
    val imageCacheUrl: String
        @JvmName("imageCacheUrlPath") get() {
            val dir = File(WApplication.cContext.cacheDir, "image_cache")
            dir.mkdirs()
            return dir.absolutePath
        }

    @JvmStatic
    fun getImageCacheUrl(): String = imageCacheUrl

    /** The size of everything cached (pictures, data, the app's cache folder) as "820K", "1.5M" ... */
    @JvmStatic
    fun getCacheSizeSync(): String {
        val bytes = sizeOf(WApplication.cContext.cacheDir) + (WApplication.cContext.externalCacheDir?.let { sizeOf(it) } ?: 0L)
        val df = DecimalFormat("#.#")
        return when {
            bytes < 1024 -> "${bytes}B"
            bytes < 1024 * 1024 -> df.format(bytes / 1024.0) + "K"
            bytes < 1024L * 1024 * 1024 -> df.format(bytes / (1024.0 * 1024)) + "M"
            else -> df.format(bytes / (1024.0 * 1024 * 1024)) + "G"
        }
    }

    private fun sizeOf(f: File): Long =
        if (f.isDirectory) (f.listFiles() ?: arrayOf()).sumOf { sizeOf(it) } else f.length()

    // ---- uploaded pictures -------------------------------------------------------------------

    private const val KEY_IMAGE_IDS = "uploaded_image_ids"

    private fun imageKey(path: String, original: Boolean, waterMark: String?) =
        path + "|" + original + "|" + (waterMark ?: "")

    /**
     * Remembers the id and url a picture got when [uid] uploaded it (in that size and watermark),
     * so sending it again skips the upload.
     */
    @JvmStatic
    @Synchronized
    fun saveImageId(path: String?, uid: String, original: Boolean, waterMark: String?, imageId: String?, url: String?) {
        if (path == null || imageId.isNullOrEmpty()) return
        @Suppress("UNCHECKED_CAST")
        val ids = (readByKey(uid, KEY_IMAGE_IDS, HashMap::class.java) as? HashMap<String, Any?>) ?: HashMap()
        ids[imageKey(path, original, waterMark)] = listOf(imageId, url.orEmpty())
        saveByKey(uid, KEY_IMAGE_IDS, ids)
    }

    /** The [id, url] a picture got when [uid] uploaded it before, or null. */
    @JvmStatic
    @Synchronized
    fun readImageId(path: String?, uid: String, original: Boolean, waterMark: String?): List<String>? {
        if (path == null) return null
        val ids = readByKey(uid, KEY_IMAGE_IDS, HashMap::class.java) as? Map<*, *> ?: return null
        return (ids[imageKey(path, original, waterMark)] as? List<*>)?.map { it.toString() }
    }

    // ---- the drafts box ----------------------------------------------------------------------

    /** Drafts are kept apart from the cache (clearing the cache keeps them), one file each. */
    private fun draftDir(): File = File(WApplication.cContext.filesDir, "drafts")

    private fun draftFile(draft: Draft): File = File(draftDir(), "${draft.draftType}_${draft.accountId}_${draft.createTime}.draft")

    /** Keeps a draft that could not be sent (again under the same name) and marks the drafts box new. */
    @JvmStatic
    @Synchronized
    fun saveDraft(draft: Draft) {
        draftDir().mkdirs()
        ObjectOutputStream(draftFile(draft).outputStream()).use { it.writeObject(draft) }
        WIPreferences.getInstance().setIntValue("G_keyHasNewDraft", 1)
    }

    /** The signed-in user's drafts, newest first. */
    @JvmStatic
    @Synchronized
    fun getDraftList(): MutableList<Draft> {
        val uid = AccountsStore.getCurUserId()
        val list = (draftDir().listFiles() ?: arrayOf()).mapNotNull { f ->
            try {
                ObjectInputStream(f.inputStream()).use { it.readObject() as? Draft }
            } catch (e: Exception) {
                null
            }
        }.filter { it.accountId == uid }
        return list.sortedByDescending { it.createTime }.toMutableList()
    }

    @JvmStatic
    @Synchronized
    fun deleteDraft(draft: Draft?) {
        if (draft != null) draftFile(draft).delete()
    }

    /** How many drafts of a kind ("weibo", "repost", "comment") the signed-in user has. */
    @JvmStatic
    fun getDraftSize(kind: String): Int = getDraftList().count { it.draftType == kind }
}
