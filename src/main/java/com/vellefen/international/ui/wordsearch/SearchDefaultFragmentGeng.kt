/*
 * Shows the default state of the word search screen: a vertical list of past searches and a
 * two-column grid of hot search entries. A presenter hands in both lists through showData, which
 * stores them in fields and pushes them into the adapters through initData once the adapters
 * exist. If data arrives before the view is built, initListener replays it after the adapters are
 * created. While the fragment's view exists, the host window's soft input mode is switched to
 * resize, and the earlier mode is put back on detach. Row clicks are handed to separate listener
 * objects that receive the row's item, this fragment and, for history rows, the adapter.
 */
package com.vellefen.international.ui.wordsearch

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.FixedLinearLayoutManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lib.weico.UmengAgent
import com.sina.weibocare.R
import com.vellefen.international.activity.v4.SearchHotActivity
import com.vellefen.international.activity.v4.Setting
import com.vellefen.international.flux.model.SearchHotEntry
import com.vellefen.international.fragment.BaseFragment
import com.vellefen.international.model.vellefen.SearchWeiboHistory
import com.vellefen.international.ui.search.SearchHotConfig
import com.vellefen.international.utility.JsonUtil
import com.vellefen.international.utility.Res
import com.vellefen.international.utility.StringUtil
import com.vellefen.international.utility.Transformation
import com.vellefen.international.utility.Utils
import com.vellefen.international.utility.setOnNeedLoginClick
import com.vellefen.international.utility.with
import com.vellefen.international.view.MySimpleRecycleAdapter
import com.vellefen.international.view.RecyclerViewHolder
import com.vellefen.international.view.SizedTextView

class SearchDefaultFragmentGeng : BaseFragment() {

    /**
     * History list view, its adapter, header layout, clear-all button and separator, all looked up
     * from the inflated view in initView.
     */
    private var searchHistory: RecyclerView? = null
    private var searchHistoryAdapter: MySimpleRecycleAdapter<SearchWeiboHistory>? = null
    var actSearchHistoryLayout: RelativeLayout? = null
    private var actSearchHistoryCancel: SizedTextView? = null
    var actSearchHistorySp: View? = null

    private var searchHots: RecyclerView? = null
    private var searchHotAdapter: MySimpleRecycleAdapter<SearchHotEntry>? = null

    private var spaceView1: View? = null
    private var spaceView2: View? = null

    /**
     * Latest lists from showData, kept so initData can rebind them whenever the adapters are
     * ready.
     */
    private var mHistoryList: List<SearchWeiboHistory> = emptyList()
    private var mSearchHotEntries: List<SearchHotEntry> = emptyList()
    var mPresenter: WordSearchContract.IPresenter? = null

    /**
     * Window soft input mode seen before this fragment changed it. It stays null if there was no
     * activity or window, and then onDetach restores nothing.
     */
    private var preInputMode: Int? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_mvp_search_default, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The previous mode is read before it is replaced, so onDetach can put it back.
        preInputMode = this.activity?.window?.attributes?.softInputMode
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        super.onViewCreated(view, savedInstanceState)
        initView()
        initListener()
    }

    override fun onDetach() {
        super.onDetach()
        // The field is copied to a local so the null check and the use see the same value.
        val mode = preInputMode
        mode?.apply {
            activity?.window?.setSoftInputMode(this)
        }
    }

    /**
     * Looks up views from the inflated layout, so it must run after onCreateView. The hot
     * description and both spacer views start hidden.
     */
    override fun initView() {
        super.initView()
        searchHistory = view?.findViewById(R.id.frg_search_history)
        searchHotDesc = view?.findViewById(R.id.frg_search_hot_desc) as RelativeLayout?
        actSearchHistoryLayout = view?.findViewById(R.id.act_search_history_layout) as RelativeLayout?
        actSearchHistoryCancel = view?.findViewById(R.id.act_search_history_cancel) as SizedTextView?
        actSearchHistorySp = view?.findViewById(R.id.act_search_history_sp)
        searchHots = view?.findViewById(R.id.frg_search_hots)
        searchHotDesc?.visibility = View.GONE

        spaceView1 = view?.findViewById(R.id.space1)
        spaceView1?.visibility = View.GONE
        spaceView2 = view?.findViewById(R.id.space2)
        spaceView2?.visibility = View.GONE
    }

    /**
     * Hot search header row. Tapping it opens the hot search screen (wired in initListener).
     */
    private var searchHotDesc: RelativeLayout? = null
    private fun displaySearchHot() {
        val hotSearchConfig = Setting.getInstance().loadString("JSON_SEARCH_HOT")
        val searchHot = JsonUtil.getInstance().fromJsonSafe(hotSearchConfig, SearchHotConfig::class.java)

        var titleStr: String? = ""
        var moreStr: String? = getString(R.string.all)
        val searchHotEntry = searchHot?.searchHotSimple
        searchHotEntry?.apply {
            title?.apply {
                titleStr = this
            }
            more?.apply {
                moreStr = this
            }
        }
        view?.findViewById<TextView?>(R.id.frg_search_hot_title)?.text = titleStr
        view?.findViewById<TextView?>(R.id.frg_search_hot_more)?.text = moreStr
    }

    override fun initListener() {
        super.initListener()
        // Clearing hides the history header and separator at once, logs an analytics event, and
        // then asks the presenter to delete all history and reload the default content.
        actSearchHistoryCancel?.setOnClickListener {
            actSearchHistoryLayout?.visibility = View.GONE
            actSearchHistorySp?.visibility = View.GONE
            UmengAgent.onEvent(context, "delete_search_all")
            mPresenter?.removeAllHistory()
            mPresenter?.loadDefault()
        }

        searchHistoryAdapter = object : MySimpleRecycleAdapter<SearchWeiboHistory>(R.layout.search_history_item) {
            override fun onBindViewHolder(holder: RecyclerViewHolder, position: Int) {
                // The item is looked up by the holder's current adapter position rather than the
                // bound position argument.
                val item = getItem(holder.adapterPosition)
                val searchHistoryItem = holder.getView(R.id.search_history_layout)

                val removeIcon = holder.getImageView(R.id.item_history_remove)
                val text = holder.getTextView(R.id.search_history_text)
                val searchIcon = holder.getImageView(R.id.search_history_label)
                val emptyHistory = holder.getTextView(R.id.search_history_clear)
                val spaceIcon = holder.get<View>(R.id.item_history_sp)

                // Negative ids mark the "clear all" / "show all" action rows
                val isEmptyState = item.id < 0

                // Every visibility is set in both branches because rows are recycled, and an
                // action row may reuse a view that last showed a keyword.
                removeIcon.visibility = if (isEmptyState) View.GONE else View.VISIBLE
                text.visibility = if (isEmptyState) View.GONE else View.VISIBLE
                searchIcon.visibility = if (isEmptyState) View.GONE else View.VISIBLE
                emptyHistory.visibility = if (isEmptyState) View.VISIBLE else View.GONE
                spaceIcon.visibility = if (isEmptyState) View.GONE else View.VISIBLE
                when (item.id) {
                    -1 -> {
                        emptyHistory.setText(R.string.clear_all_records)
                        emptyHistory.setTextColor(Res.getColor(R.color.compose_140num_warning_color))
                    }

                    -2 -> {
                        emptyHistory.setText(R.string.show_all_records)
                        emptyHistory.setTextColor(Res.getColor(R.color.w_quarternary_time))
                    }

                    else -> {
                        text.setTextColor(Res.getColor(R.color.w_secondary_weibo_text))
                        text.text = item.keywords
                        // Only keyword rows get a remove handler. On action rows the remove icon
                        // is hidden, so any old listener on a recycled view cannot be tapped.
                        removeIcon.setOnClickListener(HistoryRemoveClickListener(this, this@SearchDefaultFragmentGeng, item))
                    }
                }
                // Every row, action rows included, gets an item click handler, so the listener
                // must tell the negative ids apart itself.
                searchHistoryItem.setOnClickListener(HistoryItemClickListener(item, this@SearchDefaultFragmentGeng, this))

            }
        }

        searchHistory?.apply {
            layoutManager = FixedLinearLayoutManager(this@SearchDefaultFragmentGeng.context, RecyclerView.VERTICAL, false)
            // The list's height is set explicitly in initData, and nested scrolling is off so the
            // list does not scroll on its own inside the page.
            setHasFixedSize(true)

            isNestedScrollingEnabled = false
            adapter = searchHistoryAdapter
        }

        searchHotAdapter = object : MySimpleRecycleAdapter<SearchHotEntry>(R.layout.discovery_item_hot_search) {
            override fun onBindViewHolder(holder: RecyclerViewHolder, position: Int) {
                val item = getItem(position)
                val title = holder.getTextView(R.id.item_title)
                val icon = holder.getImageView(R.id.item_icon)
                // The icon is shown and loaded with a placeholder colour and centre crop only when
                // the entry has a non-empty icon string. Otherwise it is hidden so a recycled row
                // does not keep an older image.
                icon?.let {
                    if (!StringUtil.isEmpty(item.icon)) {
                        it.visibility = View.VISIBLE
                        with(it.context)
                                .load(item.icon)
                                .placeholderColor(Res.getColor(R.color.w_pic_default_bg))
                                .transform(Transformation.centerCrop)
                                .into(it)
                    } else {
                        it.visibility = View.GONE
                    }
                }
                title.text = item.title
                holder.itemView.setOnClickListener(HotItemClickListener(item, this@SearchDefaultFragmentGeng))
            }
        }
        searchHots?.apply {
            adapter = searchHotAdapter
            setHasFixedSize(true)
            isNestedScrollingEnabled = false
            // Two columns, with asymmetric dp padding converted to pixels.
            layoutManager = GridLayoutManager(this@SearchDefaultFragmentGeng.context, 2)
            setPadding(Utils.dip2px(6f), Utils.dip2px(8f), Utils.dip2px(14f), Utils.dip2px(8f))
        }

        // The hot search activity is started only when the fragment is attached to an activity.
        searchHotDesc?.setOnNeedLoginClick {
            activity?.apply {
                startActivity(Intent(this, SearchHotActivity::class.java))
            }
        }
        // Covers the case where showData ran before the adapters existed. Both flags are always
        // evaluated, and initData runs if either list has entries.
        if (mHistoryList.isNotEmpty() or mSearchHotEntries.isNotEmpty()) {
            initData()
        }
        searchHots?.visibility=View.GONE
    }

    /**
     * Always stores the data. It binds immediately only when initListener has already created the
     * history adapter; otherwise initListener binds it later.
     */
    fun showData(historyList: List<SearchWeiboHistory>, searchHotEntries: List<SearchHotEntry>, presenter: WordSearchContract.IPresenter) {
        mPresenter = presenter
        mHistoryList = historyList
        mSearchHotEntries = searchHotEntries
        if (searchHistoryAdapter != null) {
            initData()
        }
    }

    override fun initData() {
        super.initData()
        searchHistoryAdapter?.items = mHistoryList
        searchHistoryAdapter?.notifyDataSetChanged()
        val history = searchHistory?.layoutParams
        // The list's height is fixed at 44dp per row. For example, 3 entries give the pixel value
        // of 132dp, and 0 entries give 0.
        history?.height = Utils.dip2px(44f) * mHistoryList.size
        // A zero height, which means an empty history list, hides both the history header and its
        // separator.
        actSearchHistoryLayout?.visibility = if (searchHistory?.layoutParams?.height == 0) View.GONE else View.VISIBLE
        actSearchHistorySp?.visibility = if (searchHistory?.layoutParams?.height == 0) View.GONE else View.VISIBLE

        // At most the first 10 hot entries are shown. Shorter lists are used as they are.
        searchHotAdapter?.items = mSearchHotEntries.take(10)
        searchHotAdapter?.notifyDataSetChanged()
    }


    companion object {
        @JvmStatic
        fun newInstance(): SearchDefaultFragmentGeng {
            return SearchDefaultFragmentGeng()
        }
    }
}
