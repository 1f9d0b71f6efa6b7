/*
 * Converts chat user JSON objects to and from ChatUser using Moshi's streaming JsonReader and
 * JsonWriter. At construction it gets four nullable adapters from the supplied Moshi instance, one
 * each for Boolean, String, Int and Long, and each field reuses the adapter for its type. fromJson
 * matches each key against a fixed option table, decodes the value into a local, skips unknown
 * keys, and builds the ChatUser only after the object closes. toJson writes the same 65 keys, in
 * the same order, from the ChatUser properties. The option table, the when branches in fromJson
 * and the key list in toJson must be edited together.
 */
package com.vellefen.international.chat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * After construction the instance holds no mutable state: the option table and adapters are fixed,
 * and parse results live only in locals of fromJson, so one instance can serve repeated calls.
 */
class ChatUserJsonAdapter(
        moshi: Moshi
) : JsonAdapter<ChatUser>() {

    /**
     * Key table for selectName. A string's position here is the number that fromJson's when
     * branches on, so "city" at position 9 feeds city and "weihao" at 64 feeds weihao. Inserting
     * or reordering a key shifts every later index and sends values into the wrong locals, or into
     * an adapter of the wrong type, unless the branches are renumbered to match.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("allow_all_act_msg",
            "allow_all_comment",
            "avatar_hd",
            "avatar_large",
            "avatargj_id",
            "bi_followers_count",
            "block_app",
            "block_word",
            "brand_account",
            "city",
            "class",
            "cover_image_phone",
            "created_at",
            "credit_score",
            "description",
            "domain",
            "favourites_count",
            "follow_me",
            "followers_count",
            "followers_count_str",
            "following",
            "friends_count",
            "gender",
            "geo_enabled",
            "id",
            "idstr",
            "is_guardian",
            "is_teenager",
            "is_teenager_list",
            "lang",
            "like",
            "like_me",
            "live_status",
            "location",
            "mbrank",
            "mbtype",
            "name",
            "online_status",
            "pagefriends_count",
            "pc_new",
            "planet_video",
            "profile_image_url",
            "profile_url",
            "province",
            "ptype",
            "remark",
            "screen_name",
            "special_follow",
            "star",
            "statuses_count",
            "story_read_state",
            "svip",
            "urank",
            "url",
            "user_ability",
            "user_ability_extend",
            "vclub_member",
            "verified",
            "verified_reason",
            "verified_reason_url",
            "verified_source",
            "verified_source_url",
            "verified_trade",
            "verified_type",
            "weihao")

    /**
     * The boxed Boolean type is used so that JSON null decodes to null instead of failing. The
     * field name passed here labels the lookup, but this one adapter serves all the Boolean
     * fields.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType, emptySet(),
            "allowAllActMsg")

    /**
     * Serves each String field, including followers_count, which is read as text while the other
     * counts use the Int adapter; a numeric token such as 120 comes back as "120".
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
            "avatarHd")

    /**
     * Reads with nextInt, so both 12 and "12" yield 12. A value of 1.5, or a number outside Int
     * range, raises JsonDataException, and the whole fromJson call fails.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
            "biFollowersCount")

    /**
     * Only the id key uses this adapter; a Long holds values past Int's limit of 2147483647.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(),
            "id")

    /**
     * Returns a fixed label. The capacity of 30 is the exact length of
     * GeneratedJsonAdapter(ChatUser): 21 + 8 + 1 characters.
     */
    override fun toString(): String = buildString(30) {
        append("GeneratedJsonAdapter(").append("ChatUser").append(')')
    }

    /**
     * Reads one JSON object into a ChatUser. Each property starts as null and stays null when its
     * key is absent or holds JSON null, so the result cannot show which of the two happened. If a
     * key repeats, the later value wins because each branch simply reassigns its local. A
     * malformed or mistyped value throws out of the method with the reader partly consumed.
     */
    override fun fromJson(reader: JsonReader): ChatUser {
        // Throws if the next token does not start an object, for example an array or a bare
        // string.
        reader.beginObject()
        // One nullable local per option key, declared in option order. The names match the
        // ChatUser constructor parameters rather than the JSON keys.
        var allowAllActMsg: Boolean? = null
        var allowAllComment: Boolean? = null
        var avatarHd: String? = null
        var avatarLarge: String? = null
        var avatargjId: String? = null
        var biFollowersCount: Int? = null
        var blockApp: Int? = null
        var blockWord: Int? = null
        var brandAccount: Int? = null
        var city: String? = null
        var classX: Int? = null
        var coverImagePhone: String? = null
        var createdAt: String? = null
        var creditScore: Int? = null
        var description: String? = null
        var domain: String? = null
        var favouritesCount: Int? = null
        var followMe: Boolean? = null
        var followersCount: String? = null
        var followersCountStr: String? = null
        var following: Boolean? = null
        var friendsCount: Int? = null
        var gender: String? = null
        var geoEnabled: Boolean? = null
        var id: Long? = null
        var idstr: String? = null
        var isGuardian: Int? = null
        var isTeenager: Int? = null
        var isTeenagerList: Int? = null
        var lang: String? = null
        var like: Boolean? = null
        var likeMe: Boolean? = null
        var liveStatus: Int? = null
        var location: String? = null
        var mbrank: Int? = null
        var mbtype: Int? = null
        var name: String? = null
        var onlineStatus: Int? = null
        var pagefriendsCount: Int? = null
        var pcNew: Int? = null
        var planetVideo: Int? = null
        var profileImageUrl: String? = null
        var profileUrl: String? = null
        var province: String? = null
        var ptype: Int? = null
        var remark: String? = null
        var screenName: String? = null
        var specialFollow: Boolean? = null
        var star: Int? = null
        var statusesCount: Int? = null
        var storyReadState: Int? = null
        var svip: Int? = null
        var urank: Int? = null
        var url: String? = null
        var userAbility: Int? = null
        var userAbilityExtend: Int? = null
        var vclubMember: Int? = null
        var verified: Boolean? = null
        var verifiedReason: String? = null
        var verifiedReasonUrl: String? = null
        var verifiedSource: String? = null
        var verifiedSourceUrl: String? = null
        var verifiedTrade: String? = null
        var verifiedType: Int? = null
        var weihao: String? = null
        // Loops until the closing brace of this object. Nested values under unknown keys never
        // reach this check, because skipValue consumes them whole.
        while (reader.hasNext()) {
            // selectName consumes the key and returns its table index on a match, so "screen_name"
            // gives 46. For any other key it returns -1 and leaves the name unread.
            when (reader.selectName(options)) {
                // Each branch hands the reader to the adapter for that key's type. The adapter
                // consumes exactly one value, so the next hasNext and selectName see a name again.
                0 -> allowAllActMsg = nullableBooleanAdapter.fromJson(reader)
                1 -> allowAllComment = nullableBooleanAdapter.fromJson(reader)
                2 -> avatarHd = nullableStringAdapter.fromJson(reader)
                3 -> avatarLarge = nullableStringAdapter.fromJson(reader)
                4 -> avatargjId = nullableStringAdapter.fromJson(reader)
                5 -> biFollowersCount = nullableIntAdapter.fromJson(reader)
                6 -> blockApp = nullableIntAdapter.fromJson(reader)
                7 -> blockWord = nullableIntAdapter.fromJson(reader)
                8 -> brandAccount = nullableIntAdapter.fromJson(reader)
                9 -> city = nullableStringAdapter.fromJson(reader)
                // The JSON key is "class"; the local is called classX because class is a Kotlin
                // keyword.
                10 -> classX = nullableIntAdapter.fromJson(reader)
                11 -> coverImagePhone = nullableStringAdapter.fromJson(reader)
                12 -> createdAt = nullableStringAdapter.fromJson(reader)
                13 -> creditScore = nullableIntAdapter.fromJson(reader)
                14 -> description = nullableStringAdapter.fromJson(reader)
                15 -> domain = nullableStringAdapter.fromJson(reader)
                16 -> favouritesCount = nullableIntAdapter.fromJson(reader)
                17 -> followMe = nullableBooleanAdapter.fromJson(reader)
                18 -> followersCount = nullableStringAdapter.fromJson(reader)
                19 -> followersCountStr = nullableStringAdapter.fromJson(reader)
                20 -> following = nullableBooleanAdapter.fromJson(reader)
                21 -> friendsCount = nullableIntAdapter.fromJson(reader)
                22 -> gender = nullableStringAdapter.fromJson(reader)
                23 -> geoEnabled = nullableBooleanAdapter.fromJson(reader)
                24 -> id = nullableLongAdapter.fromJson(reader)
                25 -> idstr = nullableStringAdapter.fromJson(reader)
                26 -> isGuardian = nullableIntAdapter.fromJson(reader)
                27 -> isTeenager = nullableIntAdapter.fromJson(reader)
                28 -> isTeenagerList = nullableIntAdapter.fromJson(reader)
                29 -> lang = nullableStringAdapter.fromJson(reader)
                30 -> like = nullableBooleanAdapter.fromJson(reader)
                31 -> likeMe = nullableBooleanAdapter.fromJson(reader)
                32 -> liveStatus = nullableIntAdapter.fromJson(reader)
                33 -> location = nullableStringAdapter.fromJson(reader)
                34 -> mbrank = nullableIntAdapter.fromJson(reader)
                35 -> mbtype = nullableIntAdapter.fromJson(reader)
                36 -> name = nullableStringAdapter.fromJson(reader)
                37 -> onlineStatus = nullableIntAdapter.fromJson(reader)
                38 -> pagefriendsCount = nullableIntAdapter.fromJson(reader)
                39 -> pcNew = nullableIntAdapter.fromJson(reader)
                40 -> planetVideo = nullableIntAdapter.fromJson(reader)
                41 -> profileImageUrl = nullableStringAdapter.fromJson(reader)
                42 -> profileUrl = nullableStringAdapter.fromJson(reader)
                43 -> province = nullableStringAdapter.fromJson(reader)
                44 -> ptype = nullableIntAdapter.fromJson(reader)
                45 -> remark = nullableStringAdapter.fromJson(reader)
                46 -> screenName = nullableStringAdapter.fromJson(reader)
                47 -> specialFollow = nullableBooleanAdapter.fromJson(reader)
                48 -> star = nullableIntAdapter.fromJson(reader)
                49 -> statusesCount = nullableIntAdapter.fromJson(reader)
                50 -> storyReadState = nullableIntAdapter.fromJson(reader)
                51 -> svip = nullableIntAdapter.fromJson(reader)
                52 -> urank = nullableIntAdapter.fromJson(reader)
                53 -> url = nullableStringAdapter.fromJson(reader)
                54 -> userAbility = nullableIntAdapter.fromJson(reader)
                55 -> userAbilityExtend = nullableIntAdapter.fromJson(reader)
                56 -> vclubMember = nullableIntAdapter.fromJson(reader)
                57 -> verified = nullableBooleanAdapter.fromJson(reader)
                58 -> verifiedReason = nullableStringAdapter.fromJson(reader)
                59 -> verifiedReasonUrl = nullableStringAdapter.fromJson(reader)
                60 -> verifiedSource = nullableStringAdapter.fromJson(reader)
                61 -> verifiedSourceUrl = nullableStringAdapter.fromJson(reader)
                62 -> verifiedTrade = nullableStringAdapter.fromJson(reader)
                63 -> verifiedType = nullableIntAdapter.fromJson(reader)
                64 -> weihao = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipName alone would leave the value as the next token, and the loop would
                    // then try to read it as a name. skipValue discards it, including any nested
                    // array or object.
                    reader.skipValue()
                }
            }
        }
        // Consumes the closing brace so the reader sits just after this object, which is the
        // position a parse of an enclosing array or object needs.
        reader.endObject()
        // The ChatUser is built only after the whole object has been read. Every local is passed
        // by name, so argument order does not matter, but each named parameter must exist on
        // ChatUser.
        return ChatUser(
                allowAllActMsg = allowAllActMsg,
                allowAllComment = allowAllComment,
                avatarHd = avatarHd,
                avatarLarge = avatarLarge,
                avatargjId = avatargjId,
                biFollowersCount = biFollowersCount,
                blockApp = blockApp,
                blockWord = blockWord,
                brandAccount = brandAccount,
                city = city,
                classX = classX,
                coverImagePhone = coverImagePhone,
                createdAt = createdAt,
                creditScore = creditScore,
                description = description,
                domain = domain,
                favouritesCount = favouritesCount,
                followMe = followMe,
                followersCount = followersCount,
                followersCountStr = followersCountStr,
                following = following,
                friendsCount = friendsCount,
                gender = gender,
                geoEnabled = geoEnabled,
                id = id,
                idstr = idstr,
                isGuardian = isGuardian,
                isTeenager = isTeenager,
                isTeenagerList = isTeenagerList,
                lang = lang,
                like = like,
                likeMe = likeMe,
                liveStatus = liveStatus,
                location = location,
                mbrank = mbrank,
                mbtype = mbtype,
                name = name,
                onlineStatus = onlineStatus,
                pagefriendsCount = pagefriendsCount,
                pcNew = pcNew,
                planetVideo = planetVideo,
                profileImageUrl = profileImageUrl,
                profileUrl = profileUrl,
                province = province,
                ptype = ptype,
                remark = remark,
                screenName = screenName,
                specialFollow = specialFollow,
                star = star,
                statusesCount = statusesCount,
                storyReadState = storyReadState,
                svip = svip,
                urank = urank,
                url = url,
                userAbility = userAbility,
                userAbilityExtend = userAbilityExtend,
                vclubMember = vclubMember,
                verified = verified,
                verifiedReason = verifiedReason,
                verifiedReasonUrl = verifiedReasonUrl,
                verifiedSource = verifiedSource,
                verifiedSourceUrl = verifiedSourceUrl,
                verifiedTrade = verifiedTrade,
                verifiedType = verifiedType,
                weihao = weihao
        )
    }

    /**
     * Writes all 65 keys in option-table order. Null properties still reach the writer. With
     * JsonWriter's default serializeNulls of false, the name and the null are dropped together, so
     * only set properties appear; with serializeNulls on, they appear as null.
     */
    override fun toJson(writer: JsonWriter, value: ChatUser?) {
        // A null ChatUser is rejected instead of being written as JSON null. A caller that needs
        // JSON null output wraps this adapter with nullSafe(), which handles null before this
        // method runs.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Each name call is paired with exactly one value write. Dropping either half leaves the
        // writer expecting a value or a name, and the next call throws.
        writer.name("allow_all_act_msg")
        nullableBooleanAdapter.toJson(writer, value.allowAllActMsg)
        writer.name("allow_all_comment")
        nullableBooleanAdapter.toJson(writer, value.allowAllComment)
        writer.name("avatar_hd")
        nullableStringAdapter.toJson(writer, value.avatarHd)
        writer.name("avatar_large")
        nullableStringAdapter.toJson(writer, value.avatarLarge)
        writer.name("avatargj_id")
        nullableStringAdapter.toJson(writer, value.avatargjId)
        writer.name("bi_followers_count")
        nullableIntAdapter.toJson(writer, value.biFollowersCount)
        writer.name("block_app")
        nullableIntAdapter.toJson(writer, value.blockApp)
        writer.name("block_word")
        nullableIntAdapter.toJson(writer, value.blockWord)
        writer.name("brand_account")
        nullableIntAdapter.toJson(writer, value.brandAccount)
        writer.name("city")
        nullableStringAdapter.toJson(writer, value.city)
        // The classX property goes out under the key "class", matching the option table, so a
        // round trip restores it.
        writer.name("class")
        nullableIntAdapter.toJson(writer, value.classX)
        writer.name("cover_image_phone")
        nullableStringAdapter.toJson(writer, value.coverImagePhone)
        writer.name("created_at")
        nullableStringAdapter.toJson(writer, value.createdAt)
        writer.name("credit_score")
        nullableIntAdapter.toJson(writer, value.creditScore)
        writer.name("description")
        nullableStringAdapter.toJson(writer, value.description)
        writer.name("domain")
        nullableStringAdapter.toJson(writer, value.domain)
        writer.name("favourites_count")
        nullableIntAdapter.toJson(writer, value.favouritesCount)
        writer.name("follow_me")
        nullableBooleanAdapter.toJson(writer, value.followMe)
        writer.name("followers_count")
        // followers_count is written through the String adapter, so a value that was read from the
        // number 120 is written back as the string "120".
        nullableStringAdapter.toJson(writer, value.followersCount)
        writer.name("followers_count_str")
        nullableStringAdapter.toJson(writer, value.followersCountStr)
        writer.name("following")
        nullableBooleanAdapter.toJson(writer, value.following)
        writer.name("friends_count")
        nullableIntAdapter.toJson(writer, value.friendsCount)
        writer.name("gender")
        nullableStringAdapter.toJson(writer, value.gender)
        writer.name("geo_enabled")
        nullableBooleanAdapter.toJson(writer, value.geoEnabled)
        // Uses the same Long adapter as fromJson, so a numeric id keeps its numeric form on a
        // round trip.
        writer.name("id")
        nullableLongAdapter.toJson(writer, value.id)
        writer.name("idstr")
        nullableStringAdapter.toJson(writer, value.idstr)
        writer.name("is_guardian")
        nullableIntAdapter.toJson(writer, value.isGuardian)
        writer.name("is_teenager")
        nullableIntAdapter.toJson(writer, value.isTeenager)
        writer.name("is_teenager_list")
        nullableIntAdapter.toJson(writer, value.isTeenagerList)
        writer.name("lang")
        nullableStringAdapter.toJson(writer, value.lang)
        writer.name("like")
        nullableBooleanAdapter.toJson(writer, value.like)
        writer.name("like_me")
        nullableBooleanAdapter.toJson(writer, value.likeMe)
        writer.name("live_status")
        nullableIntAdapter.toJson(writer, value.liveStatus)
        writer.name("location")
        nullableStringAdapter.toJson(writer, value.location)
        writer.name("mbrank")
        nullableIntAdapter.toJson(writer, value.mbrank)
        writer.name("mbtype")
        nullableIntAdapter.toJson(writer, value.mbtype)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value.name)
        writer.name("online_status")
        nullableIntAdapter.toJson(writer, value.onlineStatus)
        writer.name("pagefriends_count")
        nullableIntAdapter.toJson(writer, value.pagefriendsCount)
        writer.name("pc_new")
        nullableIntAdapter.toJson(writer, value.pcNew)
        writer.name("planet_video")
        nullableIntAdapter.toJson(writer, value.planetVideo)
        writer.name("profile_image_url")
        nullableStringAdapter.toJson(writer, value.profileImageUrl)
        writer.name("profile_url")
        nullableStringAdapter.toJson(writer, value.profileUrl)
        writer.name("province")
        nullableStringAdapter.toJson(writer, value.province)
        writer.name("ptype")
        nullableIntAdapter.toJson(writer, value.ptype)
        writer.name("remark")
        nullableStringAdapter.toJson(writer, value.remark)
        writer.name("screen_name")
        nullableStringAdapter.toJson(writer, value.screenName)
        writer.name("special_follow")
        nullableBooleanAdapter.toJson(writer, value.specialFollow)
        writer.name("star")
        nullableIntAdapter.toJson(writer, value.star)
        writer.name("statuses_count")
        nullableIntAdapter.toJson(writer, value.statusesCount)
        writer.name("story_read_state")
        nullableIntAdapter.toJson(writer, value.storyReadState)
        writer.name("svip")
        nullableIntAdapter.toJson(writer, value.svip)
        writer.name("urank")
        nullableIntAdapter.toJson(writer, value.urank)
        writer.name("url")
        nullableStringAdapter.toJson(writer, value.url)
        writer.name("user_ability")
        nullableIntAdapter.toJson(writer, value.userAbility)
        writer.name("user_ability_extend")
        nullableIntAdapter.toJson(writer, value.userAbilityExtend)
        writer.name("vclub_member")
        nullableIntAdapter.toJson(writer, value.vclubMember)
        writer.name("verified")
        nullableBooleanAdapter.toJson(writer, value.verified)
        writer.name("verified_reason")
        nullableStringAdapter.toJson(writer, value.verifiedReason)
        writer.name("verified_reason_url")
        nullableStringAdapter.toJson(writer, value.verifiedReasonUrl)
        writer.name("verified_source")
        nullableStringAdapter.toJson(writer, value.verifiedSource)
        writer.name("verified_source_url")
        nullableStringAdapter.toJson(writer, value.verifiedSourceUrl)
        writer.name("verified_trade")
        nullableStringAdapter.toJson(writer, value.verifiedTrade)
        writer.name("verified_type")
        nullableIntAdapter.toJson(writer, value.verifiedType)
        writer.name("weihao")
        nullableStringAdapter.toJson(writer, value.weihao)
        // Closes the object. With serializeNulls off and every property null, the output is just
        // {}.
        writer.endObject()
    }
}
