package com.vellefen.international.manager

import com.vellefen.international.data.VideoInfo
import com.vellefen.international.model.sina.Status
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

/**
 * Decorates posts: picks the text to show (long text on a post's page, the full-text link in
 * lists, folded many-line posts), gathers its links and topics, then builds the spans of the
 * text, the long text, the translations and the reposted post, the video the players show, and the
 * name/source/count lines.
 */
class DecorateStatusImpl : DecorateManager<Status>() {

    override fun rxDecorate(mutableList: MutableList<Status>): Observable<MutableList<Status>> {
        return Observable.fromIterable(mutableList)
            .map { DecorateContext4Status(it) }
            .doOnNext(CheckStatusConsumer(this))
            .doOnNext { fillPicPathUrls(it.data); fillPicPathUrls(it.data.retweeted_status) }
            .doOnNext { if (it.data.videoInfo == null) it.data.videoInfo = buildVideoInfo(it.data) }
            .map { it as DecorateContext<Status> }
            .compose(findTopicID())
            .compose(getAllLink())
            .compose(decorateUrlStruct())
            .compose(getLongLink())
            .compose(findPlace())
            .doOnNext(MakeHtmlConsumer(this))
            .map { it.data.also { s -> s.isDecorated = true } }
            .toList()
            .map { it as MutableList<Status> }
            .toObservable()
            .subscribeOn(Schedulers.computation())
    }

    companion object {
        /**
         * The post's pictures in order, as the lists and the viewer open them: the original's
         * address; a live photo's with its video after it ("<url>#livephoto=<object id>|<video>",
         * read by parseLivePhoto).
         */
        @JvmStatic
        fun fillPicPathUrls(status: Status?) {
            val ids = status?.pic_ids ?: return
            val infos = status.pic_infos ?: return
            status.picPathUrls = ids.mapNotNull { id ->
                val info = infos[id] ?: return@mapNotNull null
                val url = (info.original ?: info.largest ?: info.large ?: info.bmiddle)?.url ?: return@mapNotNull null
                if (info.isLivePhoto) url + "#livephoto=" + (info.object_id ?: info.pic_id ?: id) + "|" + info.video else url
            }
        }

        /**
         * The video of a post for the players (a repost plays its original's video), or null when
         * neither carries a video or live card with a url to play.
         */
        @JvmStatic
        fun buildVideoInfo(status: Status): VideoInfo? {
            val src = status.retweeted_status ?: status
            val page = src.page_info ?: status.page_info ?: return null
            if (page.object_type != "video" && page.object_type != "live") return null
            val media = page.media_info ?: return null
            val url = media.videoUrl
            if (url.isNullOrEmpty()) return null
            return VideoInfo(page.object_id ?: page.page_id, src.idstr).apply {
                this.url = url
                cover = page.page_pic
                duration = VideoInfo.formatDuration(media.duration)
                watchTime = media.online_users_number
                summary = src.text
                author = src.user?.screen_name
            }
        }
    }
}
