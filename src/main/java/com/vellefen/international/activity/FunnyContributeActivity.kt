/*
 * Shows users ranked by how many contributions they have made, in a list with a header row, plus a
 * toolbar text action about how to contribute. onCreate builds the view and adapter first, then
 * creates the presenter, attaches this view and subscribes. The presenter delivers users through
 * showContributeData, which puts a placeholder with user_id -1 in front so the adapter draws it as
 * the header at position 0. Because of that header, each user's adapter position equals its rank,
 * and the rank picks the medal icon or number label. The presenter is unsubscribed in onDestroy.
 */
package com.vellefen.international.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import com.sina.weibocare.R
import com.sina.weibocare.databinding.ActivityFunnyContributeBinding
import com.vellefen.international.lib.swipeweico.SwipeActivity
import com.vellefen.international.mvp.contract.FunnyContributeContract
import com.vellefen.international.mvp.contract.FunnyContributeContract.VellefenUser
import com.vellefen.international.mvp.presenter.FunnyContributePresenter
import com.vellefen.international.utility.ActivityUtils
import com.vellefen.international.utility.with
import com.vellefen.international.utility.setOnNeedLoginClick
import com.vellefen.international.utility.Res
import com.vellefen.international.utility.Transformation
import com.vellefen.international.view.MyCommonRecycleAdapter
import com.vellefen.international.view.RecyclerViewHolder

class FunnyContributeActivity : SwipeActivity(), FunnyContributeContract.IView {


    private lateinit var mPresenter: FunnyContributeContract.IPresenter
    private lateinit var binding: ActivityFunnyContributeBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityFunnyContributeBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // This must run before subscribe, because mAdapter is lateinit and showContributeData
        // reads it, so a callback arriving before initView would throw.
        initView()

        mPresenter = FunnyContributePresenter()
        mPresenter.attachView(this)
        mPresenter.subscribe()
    }

    override fun initView() {
        setUpToolbar(getString(R.string.contribute_list_header))
        binding.actFunnyContributeResult.layoutManager = LinearLayoutManager(me)
        mAdapter = object : MyCommonRecycleAdapter<FunnyContributeContract.VellefenUser>() {
            // Type 0 makes onCreateViewHolder inflate item_contribute_head. Any item, not only the
            // first, whose user_id is -1 gets that header layout.
            override fun getItemViewType(position: Int): Int {
                //-1 是第一个itemview head
                return if (this.getItem(position).user_id == -1L) 0 else 1
            }

            override fun onBindViewHolder(holder: RecyclerViewHolder, position: Int) {

                // Header rows have no fields to bind.
                if (holder.itemViewType != 1)
                    return

                val pos = holder.adapterPosition
                // Position 0 is the header, so positions 1 to 3 are the top three: 1 shows gold, 2
                // shows silver and 3 falls through to bronze. From position 4 on, the rank is
                // shown as text, for example position 5 shows "5".
                if (pos < 4) {
                    holder.getTextView(R.id.item_contribute_level)?.visibility = View.GONE
                    holder.getImageView(R.id.item_contribute_level_icon)?.apply {
                        visibility = View.VISIBLE
                        setImageResource(
                            when (pos) {
                                1 -> R.drawable.ic_contribute_gold
                                2 -> R.drawable.ic_contribute_silver
                                else -> R.drawable.ic_contribute_bronze
                            }
                        )
                    }
                } else {
                    holder.getTextView(R.id.item_contribute_level)?.apply {
                        visibility = View.VISIBLE
                        text = "$pos"
                    }
                    holder.getImageView(R.id.item_contribute_level_icon)?.apply {
                        visibility = View.GONE
                    }
                }

                // The item is read at the same adapterPosition used for the rank label, so the
                // label and the user always come from one index.
                val user = this.getItem(pos)

                holder.getTextView(R.id.item_contribute_desc).text = "共${user.contribution}次投稿"
                holder.getTextView(R.id.item_contribute_name).text = user.screen_name
                // A null URL sets the default avatar directly. Otherwise the image loads with
                // rounded corners and uses that same default as its placeholder.
                if (user.profile_image_url == null) {
                    holder.getImageView(R.id.item_contribute_avatar)
                        .setImageResource(R.drawable.ic_avatar_default)
                } else {
                    holder.itemView.context.with()
                        .load(user.profile_image_url)
                        .transform(Transformation.RounderCorner)
                        .placeholderRes(R.drawable.ic_avatar_default)
                        .into(holder.getImageView(R.id.item_contribute_avatar))
                }

                // The click handler is set again on every bind, so a recycled view always points
                // at the user it currently shows.
                holder.itemView.setOnNeedLoginClick(onClick = contributeItemClick(holder, user))
            }

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerViewHolder {
                val view = LayoutInflater.from(parent.context)
                    .inflate(
                        if (viewType == 0) R.layout.item_contribute_head
                        else R.layout.item_contribute_user, parent, false
                    )
                return RecyclerViewHolder(view)
            }
        }
        binding.actFunnyContributeResult.adapter = mAdapter
    }

    private lateinit var mAdapter: MyCommonRecycleAdapter<VellefenUser>

    /**
     * Turns the single-icon menu item into a 16sp link-blue text view and routes its taps through
     * setOnNeedLoginClick. Returning true makes the menu show.
     */
    override fun onCreateOptionsMenu(aMenu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_single_icon, aMenu)
        aMenu?.let {
            val view = ActivityUtils.changeToolbarIcon2TextView(aMenu.findItem(R.id.action_single_icon))
            view.setText(R.string.how_contribute)
            view.textSize = 16f
            view.setTextColor(Res.getColor(R.color.link_blue1))

            view.setOnNeedLoginClick(onClick = onHowContributeClick)
        }

        return true
    }


    override fun showContributeData(data: List<VellefenUser>) {
        // Empty data keeps the current items and only refreshes them. A non-empty list replaces
        // the items with the header placeholder first, so 3 users give 4 items.
        if (data.isNotEmpty()) {
            val mock = VellefenUser()
            mock.user_id = -1L
            val newData = listOf(mock) + data
            mAdapter.setItems(newData)
        }
        mAdapter.notifyDataSetChanged()
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.unsubscribe()
    }
}
