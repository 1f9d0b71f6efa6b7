/*
 * Shows the current user's block list in a swipe-back screen. initView installs a recycler adapter
 * and asks BlackListAction to load the list for AccountsStore's current user. The result comes
 * back as a BlackListLoadEvent on the EventBus and either fills the adapter or shows a message. A
 * later ProfileUserBlackListEvent with inBlack false removes that user's row, so the activity
 * stays registered from onCreate until onDestroy.
 */
package com.vellefen.international.activity.setting

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.FixedLinearLayoutManager
import com.qihuan.core.EasyDialog
import com.zalsabex.loader.OnSkinDialogShowListener
import com.sina.weibocare.R
import com.sina.weibocare.databinding.ActivityBlacklistBinding
import com.vellefen.international.flux.model.Cards
import com.vellefen.international.lib.swipeweico.SwipeActivity
import com.vellefen.international.manager.accounts.AccountsStore
import com.vellefen.international.other.EventKotlin
import com.vellefen.international.utility.StringUtil
import com.vellefen.international.utility.Transformation
import com.vellefen.international.utility.setOnNeedLoginClick
import com.vellefen.international.utility.with
import com.vellefen.international.view.MySimpleRecycleAdapter
import com.vellefen.international.view.RecyclerViewHolder
import de.greenrobot.event.EventBus

class BlackListActivity : SwipeActivity() {

    private var mAdapter: MySimpleRecycleAdapter<Cards>? = null
    /**
     * Set first thing in onCreate; initView and both event handlers read it, so none of them may
     * run before that.
     */
    private lateinit var binding: ActivityBlacklistBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.binding = ActivityBlacklistBinding.inflate(layoutInflater)
        setContentView(binding.root)
        this.setUpToolbar(getString(R.string.blacklist))
        // Registered before initView starts the load, so the load result has a receiver.
        EventBus.getDefault().register(this)
        initView()
    }


    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun initView() {
        super.initView()
        binding.actBlacklistRecycler.layoutManager = FixedLinearLayoutManager(this)
        this.mAdapter = object : MySimpleRecycleAdapter<Cards>(R.layout.item_black_user) {
            override fun onBindViewHolder(holder: RecyclerViewHolder, position: Int) {
                val pos = holder.adapterPosition
                (holder.getView(R.id.item_sp) as View).visibility = if (pos == 0) View.VISIBLE else View.GONE
                val item = getItem(pos)
                this@BlackListActivity.me.with().load(item.pic)
                    .transform(Transformation.RounderCorner).placeholderRes(R.drawable.w_avatar_default)
                    .into(holder.getImageView(R.id.item_black_user_avatar))
                holder.getTextView(R.id.item_black_user_name).text = item.title_sub
                // Tapping a row opens a bottom sheet with view-profile and unblock choices.
                // BlackListItemsCallback gets the row's Cards and, through this, the adapter
                // itself.
                holder.itemView.setOnNeedLoginClick {
                    EasyDialog.Builder<String>(it.context)
                        .items(getString(R.string.see_user_info), getString(R.string.destory_block))
                        .bottomSheetMode().itemsCallback(BlackListItemsCallback(item, this)).showListener(OnSkinDialogShowListener()).show()
                }
            }
        }
        this.binding.actBlacklistRecycler.adapter = mAdapter
        BlackListAction().loadBlackList(AccountsStore.getCurUserId())
    }

    fun onEventMainThread(blackListLoadEvent: EventKotlin.BlackListLoadEvent) {
        //weibo error
        if (!StringUtil.isEmpty(blackListLoadEvent.error)) {
            // An error string takes priority over any data, and the list already shown is left as
            // it was.
            binding.actBlacklistMsg.visibility = View.VISIBLE
            binding.actBlacklistMsg.text = blackListLoadEvent.error
            return

        }
        //black 为空
        if (blackListLoadEvent.emtpy || blackListLoadEvent.card_group == null || blackListLoadEvent.card_group.isEmpty()) {
            // An empty flag, a null group and zero cards all lead to the same empty message.
            binding.actBlacklistMsg.visibility = View.VISIBLE
            binding.actBlacklistMsg.text = getString(R.string.black_empty)
            return
        }

        mAdapter?.items = blackListLoadEvent.card_group
        mAdapter?.notifyDataSetChanged()

    }

    fun onEventMainThread(profileUserBlackListEvent: EventKotlin.ProfileUserBlackListEvent) {
        val adapter = mAdapter ?: return
        if (adapter.items == null) return
        // Only an unblock removes a row; an event with inBlack true changes nothing here.
        if (!profileUserBlackListEvent.inBlack) {
            for ((i, cards) in adapter.items.withIndex()) {
                // Matches the whole user id within the scheme; only the first matching row is removed.
                if (Regex("(?<![0-9A-Za-z])" + Regex.escape(profileUserBlackListEvent.userId) + "(?![0-9A-Za-z])").containsMatchIn(cards.scheme)) {
                    // Example: userId 123 matches a scheme containing uid=123&x but not uid=51234,
                    // because a letter or digit may not touch either side.
                    adapter.items?.removeAt(i)
                    // Row 0 gets a full refresh so the new first row shows the top spacer; any
                    // other row is removed with its own animation.
                    if (i == 0) {
                        adapter.notifyDataSetChanged()
                    } else {
                        adapter.notifyItemRemoved(i)
                    }
                    // Returning right after the removal keeps the loop from going on over the list
                    // it just changed.
                    return
                }
            }
        }
    }
}
