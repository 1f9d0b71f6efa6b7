/*
 * Builds its layout in code: a two-tab TabLayout above an ERecyclerView that fills the rest.
 * showData flattens the result's cards with their card_group children and derives two row lists.
 * Posts are an optional word row followed by each card's mblog. Users are the cards' users,
 * deduplicated by id. show() then puts the selected tab's list into the single adapter. Switching
 * tabs only flips userTab and calls show again; no request starts here. The presenter arrives with
 * showData and is used only when a user row is tapped, to add history.
 */
package com.vellefen.international.ui.search

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.tabs.TabLayout
import com.lib.weico.WIActions
import com.sina.weibocare.R
import com.weibointl.intlrecyclerview.eRecyclerView.EAdapter
import com.weibointl.intlrecyclerview.eRecyclerView.ERecyclerView
import com.weibointl.intlrecyclerview.eRecyclerView.EViewHolder
import com.vellefen.international.activity.SeaStatusDetailActivity
import com.vellefen.international.activity.v4.ViewHolder
import com.vellefen.international.data.WordRecommend
import com.vellefen.international.flux.model.CardListResult
import com.vellefen.international.flux.model.Cards
import com.vellefen.international.fragment.BaseFragment
import com.vellefen.international.model.sina.Status
import com.vellefen.international.model.sina.User
import com.vellefen.international.utility.Constant
import com.vellefen.international.utility.Res
import com.vellefen.international.utility.Utils
import com.vellefen.international.utility.buildAvatar
import com.vellefen.international.utility.openProfile

/**
 * The results of a search on the search page: two tabs, the posts of the result and the users it
 * names. A post opens its page; a user opens the profile (and the name goes into the history).
 * A word card the keyword brings up stands above the posts.
 */
class SearchResultFragment : BaseFragment() {

    /** One row: a post, a user, or the word card's text. */
    class Row(val status: Status? = null, val user: User? = null, val word: String? = null)

    private var tabs: TabLayout? = null
    private var list: ERecyclerView? = null
    private var adapter: EAdapter<Row>? = null
    /**
     * Set by showData; null before the first result, when a user tap adds no history.
     */
    private var presenter: SearchContract.IPresenter? = null

    /**
     * Both lists are kept, so switching tabs needs no new search.
     */
    private var posts: List<Row> = emptyList()
    private var users: List<Row> = emptyList()
    /**
     * True when the second tab, at position 1, is selected.
     */
    private var userTab = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL
        val tabLayout = TabLayout(context)
        tabLayout.addTab(tabLayout.newTab().setText(R.string.search_type_all))
        tabLayout.addTab(tabLayout.newTab().setText(R.string.search_type_user))
        root.addView(tabLayout, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        val recycler = ERecyclerView(context)
        // Height 0 with weight 1 makes the list fill the space below the tabs.
        root.addView(recycler, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        tabs = tabLayout
        list = recycler
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initView and initListener run from here, in that order.
        initView()
        initListener()
    }

    override fun initView() {
        super.initView()
        val context = requireContext()
        adapter = object : EAdapter<Row>(context) {
            override fun eCreateViewHolder(parent: ViewGroup, viewType: Int): EViewHolder<Row> = RowHolder(parent)
        }
        list?.setLayoutManager(LinearLayoutManager(context))
        list?.setAdapter(adapter)
        // Before any result both lists are empty, so this first call shows the empty view.
        show()
    }

    override fun initListener() {
        super.initListener()
        tabs?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // Position 1 is the users tab, added second; any other position shows posts.
                userTab = tab.position == 1
                show()
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }
        })
    }

    /** The users tab comes to the front. */
    fun switchUserTab() {
        userTab = true
        // Setting the flag and calling show directly also covers a tab that is already selected,
        // where TabLayout calls onTabReselected instead of onTabSelected.
        tabs?.getTabAt(1)?.select()
        show()
    }

    /** A search's answer: [result]'s cards (and those of their groups) become the two tabs' rows. */
    fun showData(key: String?, searchType: Int, result: CardListResult, wordSearch: WordRecommend?, presenter: SearchContract.IPresenter) {
        this.presenter = presenter
        // Only one level is expanded: cards [A with group [B, C], D] give [A, B, C, D], and B's
        // own group is not read.
        val cards = result.cards.orEmpty().flatMap { card -> listOf(card) + card.card_group.orEmpty() }
        // The title is used when it is not empty, otherwise the text; if both are empty, or any
        // step is null, there is no word row.
        val word = wordSearch?.word?.wordEntry?.let { it.title.ifEmpty { it.text } }?.takeIf { it.isNotEmpty() }
        // The word row comes first; a word plus two cards carrying mblogs gives three rows.
        posts = listOfNotNull(word?.let { Row(word = it) }) + cards.mapNotNull { it.mblog }.map { Row(status = it) }
        // distinctBy keeps the first user with a given id, so a user found both as a card's user
        // and in its users list appears once.
        users = cards.flatMap { usersOf(it) }.distinctBy { it.id }.map { Row(user = it) }
        show()
    }

    /**
     * The card's own user comes first, then its users list.
     */
    private fun usersOf(card: Cards): List<User> = listOfNotNull(card.user) + card.users.orEmpty()

    private fun show() {
        val adapter = adapter ?: return
        // The list is swapped whole and the adapter redraws everything.
        adapter.items = if (userTab) users else posts
        adapter.notifyDataSetChanged()
        // The empty view is shown only when the selected list is empty.
        if (adapter.count == 0) list?.showEmpty()
    }

    private inner class RowHolder(parent: ViewGroup) : EViewHolder<Row>(parent, R.layout.item_search_recommend) {
        override fun setData(data: Row) {
            // Holders are recycled, so each branch sets both sub-layouts' visibility and the click
            // listener.
            val userLayout = get<View>(R.id.item_recommend_user_layout)
            val textLayout = get<View>(R.id.item_recommend_text_layout)
            val user = data.user
            if (user != null) {
                textLayout?.visibility = View.GONE
                userLayout?.visibility = View.VISIBLE
                getTextView(R.id.item_timeline_user)?.text = user.screen_name
                getTextView(R.id.item_search_recommend_count)?.text =
                    Res.getString(R.string.followers) + ":" + Utils.showNumber(user.followers_count.toLong())
                user.buildAvatar(ViewHolder(itemView), false)
                itemView.setOnClickListener {
                    // The name goes into history only when it is known; the profile opens either
                    // way.
                    user.screen_name?.let { name -> presenter?.addHistory(name) }
                    openProfile(context, user)
                }
                // User rows stop here and skip the text branch.
                return
            }
            textLayout?.visibility = View.VISIBLE
            userLayout?.visibility = View.GONE
            val status = data.status
            getTextView(R.id.item_recommend_text)?.text =
                if (status == null) data.word else (status.user?.screen_name?.let { "@$it: " } ?: "") + status.text
            if (status == null) {
                // The listener left by a previous post row on this recycled holder is removed.
                itemView.setOnClickListener(null)
                return
            }
            itemView.setOnClickListener {
                // Only the post's id is passed, under "status_id".
                val intent = Intent(context, SeaStatusDetailActivity::class.java).putExtra("status_id", status.id)
                WIActions.startActivityWithAction(intent, Constant.Transaction.PUSH_IN)
            }
        }
    }

    companion object {
        /**
         * JvmStatic lets Java call SearchResultFragment.newInstance() directly.
         */
        @JvmStatic
        fun newInstance() = SearchResultFragment()
    }
}
