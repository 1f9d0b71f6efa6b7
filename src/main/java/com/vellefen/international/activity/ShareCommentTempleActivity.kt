/*
 * Turns a comment into a shareable image in one pass: onCreate parses the intent's JSON, picks
 * which comment to show and has bindCard fill the card layout. Each share button and the save path
 * go through withPicture. withPicture draws the laid-out card into a JPEG in the cache directory,
 * keeps that file in `picture`, and hands its path to the chosen target. Later taps reuse the same
 * file. Saving asks for storage permission first and renders only after it is granted.
 */
package com.vellefen.international.activity

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.os.Bundle
import android.view.View
import com.lib.weico.WIActions
import com.sina.weibocare.R
import com.sina.weibocare.databinding.ActivityShareCommentTempleBinding
import com.vellefen.international.fragment.RequestStorePermissionFragment
import com.vellefen.international.manager.UIManager
import com.vellefen.international.model.sina.Comment
import com.vellefen.international.model.sina.Status
import com.vellefen.international.model.sina.User
import com.vellefen.international.utility.BitmapUtil
import com.vellefen.international.utility.Constant
import com.vellefen.international.utility.JsonUtil
import com.vellefen.international.utility.Transformation
import com.vellefen.international.utility.Utils
import com.vellefen.international.utility.showAvatar
import com.vellefen.international.utility.with
import com.vellefen.international.view.ShareDmDialog
import com.vellefen.international.wxapi.helper.WeichatHelper
import java.io.File

/**
 * A comment as a picture card: the post it is on ("status", JSON: author and text, with the post it
 * reposts), the comment ("comment", JSON) – or, with "comment_type" 1, the reply "comment_reply"
 * quoting it – with its author, time and likes, and a QR code of the post's link. The card is drawn
 * into a picture once, shown in its place, then saved into the album, sent in a direct message, or
 * shared to WeChat (friends or Moments).
 */
class ShareCommentTempleActivity : BaseActivity() {

    private lateinit var binding: ActivityShareCommentTempleBinding
    /**
     * The rendered card; null until withPicture stores one successfully, and reused for as long as
     * the file still exists.
     */
    private var picture: File? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityShareCommentTempleBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val json = JsonUtil.getInstance()
        // A missing or blank extra is never parsed and stays null.
        val status = intent.getStringExtra("status")?.takeIf { it.isNotBlank() }?.let { json.fromJsonSafe(it, Status::class.java) }
        val root = intent.getStringExtra("comment")?.takeIf { it.isNotBlank() }?.let { json.fromJsonSafe(it, Comment::class.java) }
        val reply = intent.getStringExtra("comment_reply")?.takeIf { it.isNotBlank() }?.let { json.fromJsonSafe(it, Comment::class.java) }
        // Which comment is shown: with comment_type 1 and a reply present, the reply; otherwise
        // the root comment, or the reply when there is no root. For example, type 0 with no root
        // but a reply shows the reply.
        val shown = if (intent.getIntExtra("comment_type", 0) == 1 && reply != null) reply else root ?: reply
        // With neither comment, there is nothing to draw, so the screen closes at once.
        if (shown == null) {
            finish()
            return
        }
        // The root is quoted only when it is a different comment from the one shown, compared both
        // by reference and by id. Showing the root itself therefore quotes nothing.
        bindCard(status, shown, root?.takeIf { it !== shown && it.id != shown.id })
        binding.cancel.setOnClickListener { finish() }
        binding.downloadPic.setOnClickListener { save() }
        binding.shareDm.setOnClickListener {
            // All three targets get the path of the same rendered file.
            withPicture { path ->
                val intent = Intent(this, CreateDmActivity::class.java)
                    .putExtra("key_mode", CreateDmActivity.MODE_SHARE)
                    .putExtra("share", ShareDmDialog.ShareData(path, ShareDmDialog.SHARETYPE.IMAGE).toJson())
                WIActions.startActivityWithAction(intent, Constant.Transaction.PUSH_IN)
            }
        }
        binding.shareWechat.setOnClickListener {
            // The helper's boolean result goes to toWeChat, which reports only a failed hand-off.
            withPicture { path -> toWeChat(WeichatHelper.getInstance().share2WeichatV2(null, null, null, path)) }
        }
        binding.shareMoment.setOnClickListener {
            withPicture { path -> toWeChat(WeichatHelper.getInstance().share2TimelineImage(path)) }
        }
    }

    /**
     * Without a status, the header, the repost block and the QR code are hidden, and the count
     * line is blank.
     */
    private fun bindCard(status: Status?, comment: Comment, quoted: Comment?) {
        val card = binding.shareCommentContainer
        val postAuthor = status?.user?.screen_name
        // Renders as "@name: text", or just the text when the author's name is missing.
        card.commentStatus.text = status?.let { (if (postAuthor != null) "@$postAuthor: " else "") + (it.text ?: "") } ?: ""
        card.commentHeader.visibility = if (status == null) View.GONE else View.VISIBLE
        val reposted = status?.retweeted_status
        card.commentRepostStatusLayout.visibility = if (reposted == null) View.GONE else View.VISIBLE
        card.commentRepostStatus.text = reposted?.let { "@" + (it.user?.screen_name ?: "") + ": " + (it.text ?: "") } ?: ""
        val author: User? = comment.user
        with(this).load(author.showAvatar()).placeholderRes(R.drawable.ic_avatar_default)
            .transform(Transformation.RounderCorner).into(card.commentBodyAvatar)
        card.commentBodyName.text = author?.screen_name ?: ""
        card.commentBodyTime.text = comment.created_at?.let { Utils.getRelativeTimeForDetail(it) } ?: ""
        card.commentBodyStatus.text = comment.text ?: ""
        card.commentBodyRepostStatusLayout.visibility = if (quoted == null) View.GONE else View.VISIBLE
        card.commentBodyRepostStatus.text = quoted?.let { "@" + (it.user?.screen_name ?: "") + ": " + (it.text ?: "") } ?: ""
        // A like count of zero or less leaves the field blank rather than showing 0.
        card.zanCount.text = if (comment.like_counts > 0) Utils.showNumber(comment.like_counts) else ""
        card.zpzCount.text = status?.let {
            getString(R.string.repost_s) + " " + it.reposts_count + "  " + getString(R.string.comment) + " " +
                it.comments_count + "  " + getString(R.string.like) + " " + it.attitudes_count
        } ?: ""
        // This card never shows pictures, whatever the post holds.
        card.picDisplayLayout.visibility = View.GONE
        card.picRepostDisplayLayout.visibility = View.GONE
        // The QR code encodes the post's mobile page built from idstr. It is 64 dp converted to
        // pixels.
        val link = status?.let { "https://m.weibo.cn/status/" + it.idstr }
        val qr = link?.let { Utils.create2DCode(it, Utils.dip2px(64f)) }
        // The QR view is hidden when there is no status or no code could be made.
        card.actQrImage.visibility = if (qr == null) View.GONE else View.VISIBLE
        qr?.let { card.actQrImage.setImageBitmap(it) }
    }

    private fun toWeChat(sent: Boolean) {
        if (!sent) UIManager.showSystemToast(R.string.operation_fail)
    }

    /** Saves the card's picture into the album (asks for storage first). */
    private fun save() {
        val permission = RequestStorePermissionFragment()
        // The callback is set before requestPermission so that the answer has somewhere to go.
        permission.callback = { granted ->
            if (granted) {
                withPicture { path ->
                    val saved = Utils.copyAndNotify(path, false)
                    // copyAndNotify returning null counts as a failed save.
                    UIManager.showSystemToast(if (saved != null) R.string.image_save_success else R.string.download_fail)
                }
            } else {
                UIManager.showSystemToast(R.string.download_fail)
            }
        }
        permission.requestPermission(this)
    }

    /**
     * Hands the card's picture to [use]: drawn the first time (then shown in place of the card),
     * reused after.
     */
    private fun withPicture(use: (String) -> Unit) {
        // The cached file is reused only while it is still a regular file; if the cache was
        // cleared, the card is drawn again.
        picture?.takeIf { it.isFile }?.let {
            use(it.absolutePath)
            return
        }
        val card = binding.shareCommentContainer.root
        // Before layout the card measures 0, and Bitmap.createBitmap rejects a zero size, so the
        // tap fails with a toast instead.
        if (card.width == 0 || card.height == 0) {
            UIManager.showSystemToast(R.string.operation_fail)
            return
        }
        binding.progress.visibility = View.VISIBLE
        val bitmap = Bitmap.createBitmap(card.width, card.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // The white fill under the card gives transparent areas a white background, since the JPEG
        // carries no alpha.
        canvas.drawColor(Color.WHITE)
        bitmap.setHasAlpha(false)
        card.draw(canvas)
        // A time-stamped name gives each render its own file in the app's cache directory.
        val file = File(cacheDir, "share_comment_" + System.currentTimeMillis() + ".jpg")
        binding.progress.visibility = View.GONE
        // The bitmap is not touched after this call. The preview below is decoded back from the
        // stored file.
        if (!BitmapUtil.storeImageAndRecycle(bitmap, file)) {
            UIManager.showSystemToast(R.string.operation_fail)
            return
        }
        // `picture` is set only after a successful store, so a failed render is retried on the
        // next tap.
        picture = file
        binding.displayPic.setImageBitmap(BitmapFactory.decodeFile(file.absolutePath))
        binding.displayPic.visibility = View.VISIBLE
        // From now on the rendered picture takes the card's place on screen.
        binding.scrollViewLayout.visibility = View.GONE
        use(file.absolutePath)
    }
}
