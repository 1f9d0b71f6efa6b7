package com.vellefen.international.adapter.timeline.cards

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.FixedLinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sina.weibocare.R
import com.vellefen.international.api.getContainerItem
import com.vellefen.international.flux.model.Cards
import com.vellefen.international.model.ItemGroup
import com.vellefen.international.util.OutlineProvider
import com.vellefen.international.util.Scheme
import com.vellefen.international.utility.Res
import com.vellefen.international.utility.setOnNeedLoginClick
import com.vellefen.international.utility.with
import com.vellefen.international.view.MySimpleRecycleAdapter
import com.vellefen.international.view.RecyclerViewHolder
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * 话题卡片
 */
class TopicAboutCardView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : CardView(context, attrs, defStyleAttr) {
    override val layoutId: Int
        get() = R.layout.item_card_topic_about
    /**
     * Holds the subscription of the latest request so onDetachedFromWindow can cancel it; each
     * bind that fetches overwrites it.
     */
    private var dispose : Disposable? = null
    /**
     * Caches the result: once it holds a non-empty list, later binds skip the request and redraw
     * from it. Nothing in this class clears it.
     */
    private var itemCards : List<ItemGroup>? = null

    override fun initView() {

    }

    /**
     * When nothing is cached, bind shows the loading view and calls getContainerItem. A non-empty
     * result is cached and passed to showTopics, which builds the adapter. An empty result calls
     * onEmptyCallback instead, and an error shows the fail view, whose click runs bind again.
     */
    fun bind(cards : Cards, onEmptyCallback: () -> Unit) {
        val mLoading = findViewById<View>(R.id.item_card_topic_loading)
        val mTopicRecyleView = findViewById<RecyclerView>(R.id.item_card_topic_about)
        val mFailView = findViewById<View>(R.id.item_card_topic_fail)
        // The fail view starts hidden on every bind. It becomes visible again only through onError
        // or through a detach with no cached data.
        mFailView?.visibility = View.GONE
        if(itemCards == null || itemCards!!.isEmpty()){
            mLoading?.visibility = View.VISIBLE
            // Retry reruns the whole bind with the same card and callback, and it fetches again
            // because the cache is still empty.
            mFailView?.setOnNeedLoginClick {
                this.bind(cards,onEmptyCallback)
            }
            getContainerItem(cards.itemid, "4804")
                .subscribe(object : Observer<List<ItemGroup>> {
                    override fun onSubscribe(d: Disposable) {
                        dispose = d
                    }

                    override fun onNext(t: List<ItemGroup>) {
                        mLoading?.visibility = View.GONE
                        if (t.isEmpty()) {
                            // An empty list is not cached, and the caller decides what to do
                            // through the callback; a later bind would fetch again.
                            onEmptyCallback()
                        } else {
                            itemCards = t
                            showTopics(mTopicRecyleView)
                        }
                    }

                    override fun onError(e: Throwable) {
                        mLoading?.visibility = View.GONE
                        // Only the loading view is swapped for the fail view; the list keeps
                        // whatever visibility it already had.
                        mFailView?.visibility = View.VISIBLE
                    }

                    override fun onComplete() {
                    }
                })

        } else {
            mLoading?.visibility = View.GONE
            showTopics(mTopicRecyleView)
        }
    }

    fun showTopics(topicRecyclerView : RecyclerView?){
        // There is nothing to show until a request has filled the cache, and a null RecyclerView
        // is skipped as well.
        if(this.itemCards == null) return
        if (topicRecyclerView != null) {
            topicRecyclerView.visibility = View.VISIBLE;
            val adapter = object : MySimpleRecycleAdapter<ItemGroup>(itemCards!!, R.layout.item_search_topic_about) {
                override fun onBindViewHolder(holder: RecyclerViewHolder, position: Int) {
                    val card = getItem(holder.adapterPosition);
                    val cover = holder.getImageView(R.id.item_topic_cover);
                    if (cover != null) {
                        // Loads the picture through the loader returned by with(context) and fills
                        // the slot with the w_pic_default_bg color until the picture arrives.
                        with(context).load(card.pic).placeholderColor(Res.getColor(R.color.w_pic_default_bg)).into(cover);
                        OutlineProvider.updateViewAndBorder(cover);
                    }
                    val name = holder.getTextView(R.id.item_topic_name);
                    name?.text = card.titleSub;

                    val desc = holder.getTextView(R.id.item_topic_desc);
                    desc?.text = card.desc;

                    holder.itemView.setOnNeedLoginClick {
                        // Entries without a scheme ignore clicks.
                        val scheme = card.scheme ?: return@setOnNeedLoginClick
                        Scheme.openWeiboScheme(context, scheme);
                    };
                }
            }

            topicRecyclerView.layoutManager = FixedLinearLayoutManager(context, RecyclerView.VERTICAL, false)
            topicRecyclerView.adapter = adapter
            topicRecyclerView.setHasFixedSize(true)
            topicRecyclerView.isNestedScrollingEnabled = false
        }
    }

    override fun onDetachedFromWindow() {
        // Disposes the pending request so its callbacks stop reaching these views after the
        // detach.
        dispose?.dispose()
        // Without cached data, the card would otherwise stay on the loading view after the request
        // is cancelled. It switches to the fail view instead, which offers a retry.
        if(itemCards == null || itemCards!!.isEmpty()){
            val mLoading = findViewById<View>(R.id.item_card_topic_loading)
            val mFailView = findViewById<View>(R.id.item_card_topic_fail)
            mFailView?.visibility = View.VISIBLE
            mLoading?.visibility = View.GONE
        }
        super.onDetachedFromWindow()
    }
}
