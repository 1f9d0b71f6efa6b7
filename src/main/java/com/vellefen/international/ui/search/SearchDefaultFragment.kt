/*
 * Shows the default state of the search screen: the list of past searches, with optional action
 * rows, and the title and more-link text for the hot-search section, read from a stored JSON
 * setting. The presenter pushes data in through showData, which can arrive before or after the
 * view exists. The fields keep the latest lists, and initData copies them into the adapter once
 * initListener has built it. Taps on rows and on the clear button call back into the presenter,
 * which reloads and pushes the default data again. While the fragment is shown, the host window is
 * set to resize for the soft keyboard, and the old mode is restored on detach.
 */
package com.vellefen.international.ui.search

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.FixedLinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lib.weico.UmengAgent
import com.sina.weibocare.R
import com.vellefen.international.activity.v4.Setting
import com.vellefen.international.flux.model.SearchHotEntry
import com.vellefen.international.fragment.BaseFragment
import com.vellefen.international.model.vellefen.SearchWeiboHistory
import com.vellefen.international.utility.JsonUtil
import com.vellefen.international.utility.Res
import com.vellefen.international.view.MySimpleRecycleAdapter
import com.vellefen.international.view.RecyclerViewHolder
import com.vellefen.international.view.SizedTextView

class SearchDefaultFragment : BaseFragment() {

    private var searchHistoryAdapter: MySimpleRecycleAdapter<SearchWeiboHistory>? = null
    private var searchHistory: RecyclerView? = null
    private var mSearchHotEntries: List<SearchHotEntry> = emptyList()
    private var mHistoryList: List<SearchWeiboHistory> = emptyList()
    private var actSearchHistoryLayout: RelativeLayout? = null
    private var actSearchHistoryCancel: SizedTextView? = null
    private var actSearchHistorySp: View? = null
    /**
     * Input mode the host window had before this fragment changed it; stays null if no activity or
     * window was available, and then onDetach restores nothing.
     */
    private var preInputMode: Int? = null

    /**
     * Set from showData; every click handler uses it with a safe call, so clicks before the first
     * showData do nothing.
     */
    internal var mPresenter: SearchContract.IPresenter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_mvp_search_default, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Read before the change on the next line so that onDetach can put back the mode the
        // window had.
        preInputMode = activity?.window?.attributes?.softInputMode
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        super.onViewCreated(view, savedInstanceState)
        // initView must run first, because initListener attaches handlers to the views that
        // initView looks up.
        initView()
        initListener()
    }

    override fun onDetach() {
        super.onDetach()
        preInputMode?.let {
            activity?.window?.setSoftInputMode(it)
        }
    }

    override fun initView() {
        super.initView()
        searchHistory = view?.findViewById(R.id.frg_search_history)
        actSearchHistoryLayout = view?.findViewById(R.id.act_search_history_layout)
        actSearchHistoryCancel = view?.findViewById(R.id.act_search_history_cancel)
        actSearchHistorySp = view?.findViewById(R.id.act_search_history_sp)
        // The clear button's accessibility label joins the clear string and the history string.
        actSearchHistoryCancel?.contentDescription = Res.getString(R.string.search_clear) + Res.getString(R.string.search_history)

        displaySearchHot()
    }

    private fun displaySearchHot() {
        // The hot-search texts come from a JSON string stored under JSON_SEARCH_HOT; fromJsonSafe
        // is used so that a missing or malformed value gives a null entity rather than failing.
        val json = Setting.getInstance().loadString("JSON_SEARCH_HOT")

        val entity = JsonUtil.getInstance().fromJsonSafe(json, SearchHotConfig::class.java)
        var title = ""
        // The defaults are an empty title and the all string, and each is replaced only by a
        // non-null value from the config, so a config with a title but no more field shows that
        // title beside the all text.
        var more = getString(R.string.all)
        entity?.searchHotSimple?.let {
            it.title?.let { s ->
                title = s
            }
            it.more?.let { s ->
                more = s
            }
        }
        view?.findViewById<TextView>(R.id.frg_search_hot_title)?.text = title
        view?.findViewById<TextView>(R.id.frg_search_hot_more)?.text = more
    }

    override fun initListener() {
        super.initListener()
        actSearchHistoryCancel?.setOnClickListener {
            // Hides the history header and separator at once, instead of waiting for the reload
            // that follows.
            actSearchHistoryLayout?.visibility = View.GONE
            actSearchHistorySp?.visibility = View.GONE
            UmengAgent.onEvent(context, "delete_search_all")
            mPresenter?.removeAllHistory()
            mPresenter?.loadDefault()
        }

        searchHistoryAdapter = object : MySimpleRecycleAdapter<SearchWeiboHistory>(R.layout.search_history_item) {
            override fun onBindViewHolder(viewHolder: RecyclerViewHolder, position: Int) {
                // Reads the item by the holder's current adapter position rather than by the
                // position passed in.
                val history = getItem(viewHolder.adapterPosition)
                val historyLayout: View = viewHolder.get(R.id.search_history_layout)
                val itemHistoryRemove: ImageView = viewHolder.getImageView(R.id.item_history_remove)
                val searchHistoryText: TextView = viewHolder.getTextView(R.id.search_history_text)
                val searchHistoryLabel: ImageView = viewHolder.getImageView(R.id.search_history_label)
                val clearAll: TextView = viewHolder.getTextView(R.id.search_history_clear)
                // negative ids mark the "clear all" / "show all" action rows
                val jump = history.id < 0
                // Action rows show only the clear-all text view; keyword rows show the keyword,
                // label, remove icon and separator instead.
                itemHistoryRemove.visibility = if (jump) View.GONE else View.VISIBLE
                searchHistoryText.visibility = if (jump) View.GONE else View.VISIBLE
                searchHistoryLabel.visibility = if (jump) View.GONE else View.VISIBLE
                clearAll.visibility = if (jump) View.VISIBLE else View.GONE
                viewHolder.get<View>(R.id.item_history_sp).visibility = if (jump) View.GONE else View.VISIBLE
                // The clear-all row is drawn in the warning colour and the show-all row in the
                // time colour; their actions are set on the row click below.
                if (history.id == -1) {
                    clearAll.setText(R.string.clear_all_records)
                    clearAll.setTextColor(Res.getColor(R.color.compose_140num_warning_color))
                } else if (history.id == -2) {
                    clearAll.setText(R.string.show_all_records)
                    clearAll.setTextColor(Res.getColor(R.color.w_quarternary_time))
                } else {
                    searchHistoryText.setTextColor(Res.getColor(R.color.w_secondary_weibo_text))
                    searchHistoryText.text = history.keywords
                    // Removing one keyword saves the shortened list and asks the presenter to
                    // reload, which brings the new list back through showData.
                    itemHistoryRemove.setOnClickListener {
                        mPresenter?.removeHistory(history)
                        mPresenter?.loadDefault()
                    }
                }
                historyLayout.setOnClickListener {
                    // Clear-all and show-all go back to the presenter and then reload; a keyword
                    // row hands its keywords to the presenter to fill the input and search.
                    when (history.id) {
                        -1 -> {
                            mPresenter?.removeAllHistory()
                            mPresenter?.loadDefault()
                        }
                        -2 -> {
                            mPresenter?.showFullHistory()
                            mPresenter?.loadDefault()
                        }
                        else -> mPresenter?.updateInputAndSearch(history.keywords)
                    }
                }
            }
        }

        searchHistory?.layoutManager = FixedLinearLayoutManager(context, RecyclerView.VERTICAL, false)
        searchHistory?.setHasFixedSize(true)
        searchHistory?.isNestedScrollingEnabled = false
        searchHistory?.adapter = searchHistoryAdapter
        // The header and separator follow the data known so far; with no history they stay hidden.
        actSearchHistoryLayout?.visibility = if (mHistoryList.isEmpty()) View.GONE else View.VISIBLE
        actSearchHistorySp?.visibility = if (mHistoryList.isEmpty()) View.GONE else View.VISIBLE
        // Data may have come through showData before the adapter existed, and it is applied here.
        if (mHistoryList.isNotEmpty() or mSearchHotEntries.isNotEmpty()) {
            initData()
        }
    }

    /**
     * Entry point for the presenter: stores the presenter and both lists, then refreshes only if
     * initListener has already built the adapter; otherwise initListener applies the data later.
     */
    fun showData(aList: List<SearchWeiboHistory>, hotEntries: List<SearchHotEntry>, presenter: SearchContract.IPresenter) {
        mPresenter = presenter
        mHistoryList = aList
        mSearchHotEntries = hotEntries
        if (searchHistoryAdapter != null) {
            initData()
        }
    }

    override fun initData() {
        super.initData()
        // Replaces the adapter's items and redraws the whole list, then sets the header and
        // separator visibility by whether any history exists.
        searchHistoryAdapter?.setItems(mHistoryList)
        searchHistoryAdapter?.notifyDataSetChanged()
        actSearchHistoryLayout?.visibility = if (mHistoryList.isEmpty()) View.GONE else View.VISIBLE
        actSearchHistorySp?.visibility = if (mHistoryList.isEmpty()) View.GONE else View.VISIBLE
    }

    companion object {
        @JvmStatic
        fun newInstance() = SearchDefaultFragment()
    }
}
