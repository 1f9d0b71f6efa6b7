/*
 * Wraps a set of chat endpoints (direct messages, group chats and a three-step media upload) as
 * RxJava observables that send a fixed "source" value with every request. Form and query requests
 * go through the Retrofit proxy held in api, while uploads and the image metadata lookup build
 * OkHttp requests directly. Most methods fill a parameter map, add SOURCE, and defer the blocking
 * call inside Observable.fromCallable, so nothing is sent until a subscriber arrives. Each new
 * subscription sends the request again. The upload path needs uploadInit to run first, since its
 * upload_id is the input to uploadFile, which yields a file id.
 */
package com.weibo.sdk.android.api

import com.jakewharton.retrofit.Ok3Client
import com.vellefen.international.api.applyAsync
import com.vellefen.international.api.provideMoshi
import com.vellefen.international.chat.MetaQuery
import com.vellefen.international.model.vellefen.draft.VellefenRuntimeException
import com.vellefen.international.utility.MyOkHttp
import io.reactivex.Observable
import okhttp3.FormBody
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody
import org.json.JSONObject
import java.io.File
import retrofit.RestAdapter
import retrofit.client.Response

object Chat {

    /**
     * Sent as the "source" parameter on every request: in the map for the Retrofit calls, and in
     * the query string of the three upload-host URLs.
     */
    private const val SOURCE = "YOUR_APP_SOURCE"

    /**
     * Built once when the object is first used. The ChatApi methods it serves block and return a
     * retrofit Response, so callers here always wrap them in fromCallable instead of calling them
     * on the current thread.
     */
    val api: ChatApi = RestAdapter.Builder()
        .setClient(Ok3Client(MyOkHttp.generateOkHttpClient(false, true, true)))
        .setEndpoint("https://api.weibo.com")
        .setLogLevel(RestAdapter.LogLevel.NONE)
        .build()
        .create(ChatApi::class.java)

    /**
     * 获取私信列表
     */
    fun chatList() {
        // All values are fixed, so every call sends the same query.
        val parameters = HashMap<String, Any>()
        parameters["special_source"] = "3"
        parameters["add_virtual_user"] = "3,4"
        parameters["is_include_group"] = "0"
        parameters["need_back"] = "0,0"
        parameters["count"] = "50"
        parameters["source"] = SOURCE
        parameters["t"] = "1640571191630"
        // Fire-and-forget: the empty onNext discards the Response, and errors are only printed, so
        // callers get no result from chatList, pushSetting or groupQuery.
        Observable.fromCallable {
            api.ChatList(parameters, "https://api.weibo.com/chat")
        }.compose(applyAsync()).subscribe({}, { it.printStackTrace() })
    }

    /**
     * 获取私信设置
     */
    fun pushSetting() {
        val parameters = HashMap<String, Any>()
        parameters["ua"] = "PC"
        parameters["source"] = SOURCE
        parameters["t"] = "1640571191630"
        Observable.fromCallable {
            api.PushSetting(parameters, "https://api.weibo.com/chat")
        }.compose(applyAsync()).subscribe({}, { it.printStackTrace() })
    }

    /**
     * 获取私信详情
     * @param uid 用户
     * @param sinceId 新消息
     * @param maxId 旧消息
     * @param count 查询数量
     */
    fun chatConversation(uid: Long, sinceId: Long?, maxId: Long?, count: Int): Observable<Response> {
        // sinceId and maxId act as paging cursors: pass sinceId to fetch newer messages, maxId for
        // older ones, or neither for the latest page of count messages.
        val parameter = HashMap<String, Any>()
        parameter["convert_emoji"] = "0"
        parameter["count"] = count
        // A null cursor leaves its key out of the query instead of sending an empty value.
        if (sinceId != null) parameter["since_id"] = sinceId
        if (maxId != null) parameter["max_id"] = maxId
        parameter["uid"] = uid
        parameter["is_include_group"] = "0"
        parameter["source"] = SOURCE
        return Observable.fromCallable { api.ChatConversation(parameter, "https://api.weibo.com/chat") }
    }

    /**
     * 关注之外的人私信 id为uid号
     * @param sinceId 新消息
     * @param maxId 旧消息
     * @param count 查询数量
     */
    fun chatPublicConversation(uid: Long, sinceId: Long?, maxId: Long?, count: Int): Observable<Response> {
        // Builds exactly the same keys as chatConversation; only the endpoint differs.
        val parameter = HashMap<String, Any>()
        parameter["convert_emoji"] = "0"
        parameter["count"] = count
        if (sinceId != null) parameter["since_id"] = sinceId
        if (maxId != null) parameter["max_id"] = maxId
        parameter["uid"] = uid
        parameter["is_include_group"] = "0"
        parameter["source"] = SOURCE
        return Observable.fromCallable { api.ChatPublicConversation(parameter, "https://api.weibo.com/chat") }
    }

    /**
     * 获取群聊消息详情
     * @param gid 群聊
     * @param sinceId 新消息
     * @param maxId 旧消息
     * @param count 查询数量
     */
    fun groupConversation(gid: Long, sinceId: Long?, maxId: Long?, count: Int): Observable<Response> {
        val parameter = HashMap<String, Any>()
        parameter["convert_emoji"] = "0"
        parameter["query_sender"] = "1"
        parameter["count"] = count
        parameter["id"] = gid
        // Default cursor. The later maxId line overwrites it when given, so maxId = null sends
        // max_mid=0 and maxId = 900 sends max_mid=900.
        parameter["max_mid"] = "0"
        if (sinceId != null) parameter["since_mid"] = sinceId
        if (maxId != null) parameter["max_mid"] = maxId
        parameter["source"] = SOURCE
        return Observable.fromCallable { api.GroupQueryMessage(parameter, "https://api.weibo.com/chat") }
    }

    /**
     * 获取群聊信息
     */
    fun groupQuery() {
        // The group id is fixed here, unlike groupInfo, which takes it as an argument.
        val parameter = HashMap<String, Any>()
        parameter["is_pc"] = "1"
        parameter["query_member"] = "1"
        parameter["sort_by_jp"] = "1"
        parameter["query_member_count"] = "5000"
        parameter["id"] = "4303789106826955"
        parameter["source"] = SOURCE
        Observable.fromCallable { api.GroupQueryInfo(parameter, "https://api.weibo.com/chat") }
            .compose(applyAsync()).subscribe({}, { it.printStackTrace() })
    }

    /**
     * 在群聊发送消息
     */
    fun groupSend(content: String?, gid: Long, fid: String?): Observable<Response> {
        val parameter = HashMap<String, Any>()
        // A non-empty fid turns the message into a file share and ignores content. An empty or
        // null fid sends plain text.
        if (fid != null && fid.isNotEmpty()) {
            parameter["content"] = "分享图片"
            // Stored as an Int while the text branch stores the String "0". Retrofit 1 turns field
            // values into text with toString, so both reach the server as digits.
            parameter["media_type"] = 1
            parameter["fids"] = fid
        } else {
            // A null content is sent as an empty string rather than omitted.
            parameter["content"] = content ?: ""
            parameter["media_type"] = "0"
        }
        parameter["setTimeout"] = "50"
        parameter["id"] = gid
        parameter["is_encoded"] = "0"
        parameter["source"] = SOURCE
        return Observable.fromCallable { api.GroupSendMessage(parameter, "https://api.weibo.com/chat") }
    }

    /**
     * 在私信发送消息
     */
    fun chatSend(content: String?, id: Long, fid: String?): Observable<Response> {
        val parameter = HashMap<String, Any>()
        // Same fid rule as groupSend, but the text goes under "text", and the text branch sends no
        // media_type at all.
        if (fid != null && fid.isNotEmpty()) {
            parameter["text"] = "分享图片"
            parameter["media_type"] = 1
            parameter["fids"] = fid
        } else {
            parameter["text"] = content ?: ""
        }
        parameter["uid"] = id
        parameter["is_encoded"] = "0"
        parameter["decodetime"] = "1"
        parameter["source"] = SOURCE
        return Observable.fromCallable { api.ChatSend(parameter, "https://api.weibo.com/chat") }
    }

    /**
     * 删除群聊消息
     */
    fun groupDelMsg(msgId: Long, gid: Long): Observable<Response> {
        // Deleting needs both the group ("id") and the message ("mid"). Recall below names the
        // group "gid" instead.
        val parameter = HashMap<String, Any>()
        parameter["id"] = gid
        parameter["mid"] = msgId
        parameter["source"] = SOURCE
        return Observable.fromCallable { api.GroupDelMessage(parameter, "https://api.weibo.com/chat") }
    }

    /**
     * 删除私信消息
     */
    fun chatDelMsg(msgId: Long): Observable<Response> {
        val parameter = HashMap<String, Any>()
        parameter["id"] = msgId
        parameter["source"] = SOURCE
        return Observable.fromCallable { api.ChatDel(parameter, "https://api.weibo.com/chat") }
    }

    /**
     * 撤回群聊消息
     */
    fun groupRecallMsg(msgId: Long, gid: Long): Observable<Response> {
        val parameter = HashMap<String, Any>()
        parameter["gid"] = gid
        parameter["mid"] = msgId
        parameter["source"] = SOURCE
        return Observable.fromCallable { api.GroupRecall(parameter, "https://api.weibo.com/chat") }
    }

    /**
     * 清空群聊消息未读
     */
    fun groupRecallMsgClearUnread(gid: Long): Observable<Response> {
        val parameter = HashMap<String, Any>()
        parameter["id"] = gid
        parameter["source"] = SOURCE
        return Observable.fromCallable { api.GroupRecallClearUnread(parameter, "https://api.weibo.com/chat") }
    }

    /**
     * 撤回私信消息
     */
    fun chatRecallMsg(id: Long): Observable<Response> {
        val parameter = HashMap<String, Any>()
        parameter["id"] = id
        parameter["source"] = SOURCE
        return Observable.fromCallable { api.ChatRecall(parameter, "https://api.weibo.com/chat") }
    }

    /**
     * 查询群公告
     */
    fun groupBulletin(id: Long): Observable<Response> {
        val parameter = HashMap<String, Any>()
        parameter["id"] = id
        parameter["source"] = SOURCE
        return Observable.fromCallable { api.GroupBulletin(parameter, "https://api.weibo.com/chat") }
    }


    /**
     * Shared builder for the later methods. The parameter named api shadows the property and
     * receives a bound reference such as api::ChatBlock. Any ChatApi method with signature (Map,
     * String) -> Response fits it.
     */
    private fun call(parameters: Map<String, Any>, api: (Map<String, Any>, String) -> Response): Observable<Response> {
        // Copies the input so SOURCE can be added even when the caller passes an immutable map,
        // such as emptyMap() in groupList, and so the caller's map is never changed.
        val parameter = HashMap<String, Any>(parameters)
        parameter["source"] = SOURCE
        return Observable.fromCallable { api(parameter, "https://api.weibo.com/chat") }
    }

    /** 屏蔽私信：不再收到 uid 的私信 */
    fun chatBlock(uid: Long): Observable<Response> = call(hashMapOf("uid" to uid), api::ChatBlock)

    /** 解除屏蔽 */
    fun chatUnblock(uid: Long): Observable<Response> = call(hashMapOf("uid" to uid), api::ChatUnblock)

    /** 会话置顶 / 取消置顶（用户或群聊） */
    fun setTop(id: Long, top: Boolean): Observable<Response> =
        call(hashMapOf("id" to id, "top" to if (top) 1 else 0), api::ChatSetTop)

    /** 关注的人（选择联系人），q 为空时全部 */
    fun friends(q: String?, page: Int, count: Int): Observable<Response> =
        call(hashMapOf("q" to (q ?: ""), "page" to page, "count" to count), api::ChatFriends)

    /** 按名字搜索全部用户 */
    fun searchUsers(q: String, page: Int, count: Int): Observable<Response> =
        call(hashMapOf("q" to q, "page" to page, "count" to count), api::ChatSearchUsers)

    /** 群聊信息，含前 memberCount 个成员 */
    fun groupInfo(gid: Long, memberCount: Int): Observable<Response> =
        call(hashMapOf("id" to gid, "query_member" to "1", "query_member_count" to memberCount), api::GroupQueryInfo)

    /** 群成员，cursor 为偏移 */
    fun groupMembers(gid: Long, cursor: Int, count: Int): Observable<Response> =
        call(hashMapOf("id" to gid, "cursor" to cursor, "count" to count), api::GroupQueryMember)

    /** 我的群聊 */
    fun groupList(): Observable<Response> = call(emptyMap(), api::GroupList)

    /** 创建群聊，uids 为其他成员 */
    fun groupCreate(uids: List<Long>, name: String?): Observable<Response> {
        // The other members go out as one comma-joined string: [11, 22, 33] becomes "11,22,33",
        // and an empty list becomes "".
        val parameter = hashMapOf<String, Any>("uids" to uids.joinToString(","))
        if (name != null) parameter["name"] = name
        return call(parameter, api::GroupCreate)
    }

    /** 修改群名称 / 群简介 / 群头像（上传后的 fid），只传要改的 */
    fun groupUpdate(gid: Long, name: String? = null, summary: String? = null, avatarFid: String? = null): Observable<Response> {
        // Only the arguments that are not null are sent. A call with just gid sends only id and
        // source.
        val parameter = hashMapOf<String, Any>("id" to gid)
        if (name != null) parameter["name"] = name
        if (summary != null) parameter["summary"] = summary
        if (avatarFid != null) parameter["avatar"] = avatarFid
        return call(parameter, api::GroupUpdate)
    }

    /** 修改群公告 */
    fun groupUpdateBulletin(gid: Long, content: String): Observable<Response> =
        call(hashMapOf("id" to gid, "content" to content), api::GroupUpdateBulletin)

    /**
     * The uids are joined with commas as in groupCreate. groupRemoveMembers below uses the same
     * format.
     */
    fun groupAddMembers(gid: Long, uids: List<Long>): Observable<Response> =
        call(hashMapOf("id" to gid, "uids" to uids.joinToString(",")), api::GroupAddMember)

    fun groupRemoveMembers(gid: Long, uids: List<Long>): Observable<Response> =
        call(hashMapOf("id" to gid, "uids" to uids.joinToString(",")), api::GroupRemoveMember)

    /**
     * groupJoin and groupQuit send only the group id.
     */
    fun groupJoin(gid: Long): Observable<Response> = call(hashMapOf("id" to gid), api::GroupJoin)

    fun groupQuit(gid: Long): Observable<Response> = call(hashMapOf("id" to gid), api::GroupQuit)

    /** 群消息免打扰：push 为 false 时不再提醒 */
    fun groupSetPush(gid: Long, push: Boolean): Observable<Response> =
        call(hashMapOf("id" to gid, "push" to if (push) 1 else 0), api::GroupSetPush)

    /**
     * Created on the first upload and then reused by uploadInit and uploadFile. Its MyOkHttp
     * arguments differ from those of the client behind api.
     */
    private val uploadClient by lazy { MyOkHttp.generateOkHttpClient(false, false, true) }

    /**
     * Runs the request synchronously on the caller's thread and closes the response through use.
     * It returns the parsed JSON only for a successful HTTP status.
     */
    private fun uploadAnswer(request: Request): JSONObject {
        uploadClient.newCall(request).execute().use { response ->
            val text = response.body()?.string() ?: ""
            // The body is parsed before the status is checked, so an error reply still gives its
            // message. A body that is missing or not a JSON object throws code 101 whatever the
            // status was.
            val json = runCatching { JSONObject(text) }.getOrNull() ?: throw VellefenRuntimeException("数据为空", 101)
            // If the error JSON lacks these fields, optString gives "" and optInt gives 0 as the
            // exception's message and code.
            if (!response.isSuccessful) throw VellefenRuntimeException(json.optString("error"), json.optInt("error_code"))
            return json
        }
    }

    /**
     * 私信附件上传第一步：提交文件信息（params 来自 DirectMsgUploadManage.getUploadInitParams），
     * 得到 upload_id
     */
    fun uploadInit(params: Map<String, Any>): Observable<String> {
        // Sends the file description as a form post; a missing or empty upload_id in the answer
        // raises code 101.
        return Observable.fromCallable {
            val form = FormBody.Builder()
            // Every value is converted with toString, so numbers and strings are posted alike.
            params.forEach { (k, v) -> form.add(k, v.toString()) }
            val request = Request.Builder()
                .url("https://upload.api.weibo.com/2/mss/upload_init.json?source=$SOURCE")
                .post(form.build())
                .build()
            uploadAnswer(request).optString("upload_id").takeIf { it.isNotEmpty() }
                ?: throw VellefenRuntimeException("数据为空", 101)
        }
    }

    /** 第二步：上传文件内容，得到 fid */
    fun uploadFile(uploadId: String, file: File): Observable<String> {
        return Observable.fromCallable {
            // The multipart body pairs the upload_id from uploadInit with the raw file bytes,
            // which are sent as application/octet-stream under the file's own name.
            val body = MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("upload_id", uploadId)
                .addFormDataPart("file", file.name, RequestBody.create(MediaType.parse("application/octet-stream"), file))
                .build()
            val request = Request.Builder()
                .url("https://upload.api.weibo.com/2/mss/upload.json?source=$SOURCE")
                .post(body)
                .build()
            // The id comes from the "fidstr" field. The comment on groupUpdate calls this the
            // uploaded fid, the kind of value the fid and avatarFid arguments take.
            uploadAnswer(request).optString("fidstr").takeIf { it.isNotEmpty() }
                ?: throw VellefenRuntimeException("数据为空", 101)
        }
    }

    /**
     * 获取图片详情
     */
    fun metaQuery(fid: String): Observable<MetaQuery> {
        // Unlike the upload calls, this does not check the HTTP status. The response is handed to
        // map, which reads it and closes it.
        return Observable.fromCallable {
            // A fresh client is built on every subscription rather than reusing uploadClient.
            val client = MyOkHttp.generateOkHttpClient(false, false, true)
            val request = Request.Builder()
                .get()
                .url("https://upload.api.weibo.com/2/mss/meta_query.json?source=$SOURCE&fid=${fid}")
                .build()
            // A null body or a null parse result ends the stream with VellefenRuntimeException code
            // 101.
            client.newCall(request).execute()
        }.map { response ->
            response.use {
                // Moshi reads directly from the body's stream into a MetaQuery.
                response.body()?.source()
                    ?.let { provideMoshi().adapter(MetaQuery::class.java).fromJson(it) }
                    ?: throw VellefenRuntimeException("数据为空", 101)
            }
        }
    }
}
