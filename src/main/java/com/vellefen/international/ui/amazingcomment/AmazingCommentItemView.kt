/*
 * Shows one amazing comment as a ConstraintLayout row: author avatar and name, comment text with
 * clickable links, an optional picture with a GIF marker, an optional quoted parent comment, and
 * like/hate actions. bind stores the comment, then fills each part through a lazily created
 * ViewHolder over the inflated item layout. The like/hate group appears only when a commentUpdate
 * callback is given. Tapping the row opens either the status detail or the parent comment's
 * thread, as chosen in locationComment.
 */
package com.vellefen.international.ui.amazingcomment

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import com.lib.weico.WIActions
import com.sina.weibocare.R
import com.vellefen.international.activity.HotCommentTimelineActivity
import com.vellefen.international.activity.SeaStatusDetailActivity
import com.vellefen.international.activity.v4.ViewHolder
import com.vellefen.international.lib.LinkMovementClickMethod
import com.vellefen.international.ui.amazingcomment.model.AmazingComment
import com.vellefen.international.ui.amazingcomment.model.CommentPic
import com.vellefen.international.utility.Constant
import com.vellefen.international.utility.Res
import com.vellefen.international.utility.Transformation
import com.vellefen.international.utility.Utils
import com.vellefen.international.utility.selectedDrawable
import com.vellefen.international.utility.setOnNeedLoginClick
import com.vellefen.international.utility.with

class AmazingCommentItemView : ConstraintLayout {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // In the layout editor the item layout is not inflated, leaving the view empty.
        if (isInEditMode) return
        inflate(context, R.layout.item_amazing_comment, this)
    }

    /**
     * Set on each bind; reading it before the first bind throws
     * UninitializedPropertyAccessException.
     */
    lateinit var comment: AmazingComment
        private set

    /**
     * Created on first use, after the constructor has inflated the layout, and reused for all
     * later binds.
     */
    private val viewHolder: ViewHolder by lazy { ViewHolder(this) }

    fun bind(
        comment: AmazingComment,
        commentUpdate: ((oldCmt: AmazingComment, newCmt: AmazingComment, action: String) -> Unit)?
    ) {
        this.comment = comment
        viewHolder.getTextView(R.id.item_gc_text)?.text = comment.decTextSapnned
        viewHolder.getTextView(R.id.item_gc_text)?.movementMethod =
            LinkMovementClickMethod.getInstance()
        bindUser(comment, comment.picInfo)
        val menuGroup: Group? = viewHolder.get(R.id.item_gc_group)
        // A null callback makes the row read-only: the like/hate group is hidden and bindAction is
        // skipped, so no action listeners are set.
        if (commentUpdate == null) {
            menuGroup?.visibility = View.GONE
        } else {
            menuGroup?.visibility = View.VISIBLE
            bindAction(comment, commentUpdate)
        }

        //parent Comment
        val parentGroup: Group = viewHolder.get(R.id.item_gc_parent_group)
        // The parent block shows only when the parent has non-empty text. A "name: " prefix is
        // added when the author name exists, so name "A" with text "hi" gives "A: hi", and a
        // missing name gives just "hi".
        if (comment.parentComment?.text.isNullOrEmpty()) {
            parentGroup.visibility = View.GONE
        } else {
            parentGroup.visibility = View.VISIBLE
            viewHolder.getTextView(R.id.item_gc_parent_text)?.run {
                val authorName = comment.parentComment?.commentAuthor?.name
                var displayName = ""
                authorName?.run { displayName = "$authorName: " }

                val text = comment.parentComment!!.text
                this.text = displayName + text
            }
        }

        // The row's click captures the comment passed to this bind, so rebinding replaces the
        // target with the new comment.
        setOnNeedLoginClick {
            locationComment(comment)
        }
    }

    private fun bindAction(
        comment: AmazingComment,
        commentUpdate: (oldCmt: AmazingComment, newCmt: AmazingComment, action: String) -> Unit
    ) {
        val actionLike: TextView? = viewHolder.getTextView(R.id.item_gc_like)
        val actionHate: TextView? = viewHolder.getTextView(R.id.item_gc_hate)
        actionLike ?: return
        actionHate ?: return
        // Shows the count when it is positive and a fixed label otherwise: a count of 0 shows the
        // label, and 3 shows "3".
        actionLike.text =
            if (comment.amazingCount > 0) comment.amazingCount.toString() else "神了"

        // mutate() gives this view its own drawable state, so setTint does not recolour other
        // users of the same drawable resource.
        val drawableLike = context.getDrawable(R.drawable.ic_card_like2)?.mutate()?.let {
            it.setTint(Res.getColor(R.color.w_secondary_weibo_text))
            it.selectedDrawable(context.getDrawable(R.drawable.ic_card_liked2))
        }
        val drawableHate = context.getDrawable(R.drawable.ic_card_dislike)?.mutate()?.let {
            it.setTint(Res.getColor(R.color.w_secondary_weibo_text))
            it.selectedDrawable(context.getDrawable(R.drawable.ic_card_disliked))
        }
        actionLike.setCompoundDrawablesRelativeWithIntrinsicBounds(
            drawableLike,
            null,
            null,
            null
        )
        actionHate.setCompoundDrawablesRelativeWithIntrinsicBounds(
            drawableHate,
            null,
            null,
            null
        )
        // The selected state mirrors the comment's amazing and hate flags at bind time.
        actionLike.isSelected = comment.amazing
        actionHate.isSelected = comment.hate

        // action click
        actionLike.setOnNeedLoginClick {
            likeClickListener(actionLike, actionHate, comment, commentUpdate)
        }
        actionHate.setOnNeedLoginClick {
            hateClickListener(actionHate, actionLike, commentUpdate, comment)
        }
    }

    /**
     * Name, picture and GIF marker are all set inside the avatar lookup's block. If the avatar
     * ImageView is not found, none of them is updated.
     */
    private fun bindUser(comment: AmazingComment, picInfo: CommentPic?) {
        //head
        viewHolder.getImageView(R.id.item_gc_avatar)?.also { imageView ->
            context.with().placeholderRes(R.drawable.w_avatar_default)
                .transform(Transformation.RounderCorner)
                .load(comment.commentAuthor?.avatar)
                .into(imageView)
            imageView.setOnNeedLoginClick {
                avatarClickListener(comment, this)
            }

            //name
            viewHolder.getTextView(R.id.item_gc_name)?.also { textView ->
                textView.text = comment.commentAuthor?.name
                // Tapping the name forwards to the avatar's click, so both run the same handler.
                textView.setOnClickListener { imageView.performClick() }
            }

            //pic
            viewHolder.getImageView(R.id.item_gc_img)?.also { picView ->
                if (picInfo != null) {
                    // A non-null picInfo shows and loads the picture and sets its click; otherwise
                    // the picture view is hidden.
                    picView.visibility = View.VISIBLE
                    context.with()
                        .placeholderRes(R.drawable.image_default)
                        .load(picInfo.url)
                        .into(picView)
                    picView.setOnNeedLoginClick {
                        picClickListener(picView, picInfo)
                    }

                } else {
                    picView.visibility = View.GONE
                }
            }
            //gif
            val gifView: View? = viewHolder.get(R.id.item_gc_gif)
            // The marker depends only on Utils.isGif, so a null picInfo passes a null URL to that
            // check.
            gifView?.visibility =
                if (Utils.isGif(picInfo?.url)) View.VISIBLE else View.GONE
        }
    }

    /**
     * A top-level comment opens the status detail with this comment as the child target, and a
     * reply opens its parent's thread. A zero weiboId in the first case, or a zero parent
     * commentId in the second, makes the tap do nothing.
     */
    private fun locationComment(comment: AmazingComment) {
        val parentComment = comment.parentComment
        if (parentComment == null) {
            if (comment.weiboId == 0L) return
            val intent = Intent(context, SeaStatusDetailActivity::class.java).apply {
                putExtra("status_id", comment.weiboId)
                putExtra("child_comment_id", comment.commentId)
            }
            WIActions.startActivityWithAction(intent, Constant.Transaction.PUSH_IN)
        } else {
            if (parentComment.commentId == 0L) return
            val intent = Intent(context, HotCommentTimelineActivity::class.java).apply {
                putExtra("root_comment_id", parentComment.commentId)
                // weiboId is passed alongside the root id without its own zero check in this
                // branch.
                putExtra("status_id", comment.weiboId)
                putExtra("child_comment_id", comment.commentId)
            }
            WIActions.startActivityWithAction(intent, Constant.Transaction.PUSH_IN)
        }
    }
}
