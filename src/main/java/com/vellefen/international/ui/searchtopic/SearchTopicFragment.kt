/*
 * A topic-search screen whose results come back to the calling activity. onCreateView injects
 * dependencies and inflates the binding; onViewCreated then attaches the presenter, builds the
 * list and wires the listeners, in that order. Every text edit and every pull-to-refresh sends the
 * trimmed query to the presenter, and the presenter returns the list through showData. Tapping an
 * item either asks the presenter to expand the history or sends the item's content to the activity
 * as its result.
 */
package com.vellefen.international.ui.searchtopic

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.FixedLinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.sina.weibocare.databinding.FragmentMvpSearchTopicBinding
import com.weibointl.intlrecyclerview.eRecyclerView.EDiffCallback
import com.vellefen.international.ui.BaseMvpFragment
import com.vellefen.international.util.IIntlAdapter
import com.vellefen.international.util.openTab
import com.vellefen.international.utility.ActivityUtils
import com.vellefen.international.utility.Res

import javax.inject.Inject

class SearchTopicFragment : BaseMvpFragment<SearchTopicContract.IView, SearchTopicContract.IPresenter>(), SearchTopicContract.IView, IIntlAdapter {

    private val mOpenTab = openTab(javaClass)
    
    private var _binding: FragmentMvpSearchTopicBinding? = null
    /**
     * Throws if read before onCreateView has set _binding.
     */
    private val binding get() = _binding!!
    private var mAdapter: SearchTopicAdapter? = null

    @Inject lateinit var presenter: SearchTopicContract.IPresenter

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // Must run before onViewCreated, because that method uses the injected presenter.
        appComponent.inject(this)
        _binding = FragmentMvpSearchTopicBinding.inflate(
            inflater,
            container,
            false
        )
        return binding.root
    }

    override fun onDetach() {
        super.onDetach()
        // Pairs with the attachView call in onViewCreated.
        presenter.detachView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter.attachView(this)
        // initView has to run first: it creates mAdapter, and initListener reaches the adapter
        // through a safe call that would do nothing while it is null.
        initView()
        initListener()
    }

    override fun initView() {
        super.initView()
        view?.findViewById<Toolbar>(com.sina.weibocare.R.id.toolbar)?.apply {
            navigationIcon = Res.getDrawable(com.sina.weibocare.R.drawable.ic_back)
            setNavigationOnClickListener {
                activity?.onBackPressed()
            }
        }

        binding.topicSearchRecycler.run {
            layoutManager = FixedLinearLayoutManager(this@SearchTopicFragment.context, RecyclerView.VERTICAL, false)
            // Throws if the fragment is not attached to a context at this point.
            mAdapter = SearchTopicAdapter(this@SearchTopicFragment.context!!).openTab(mOpenTab)
            setAdapter(mAdapter!!)
            setRefreshListener(this@SearchTopicFragment)

        }
        binding.searchTopic.requestFocus()
        loadOnInit()

    }

    private fun loadOnInit() {
        binding.topicSearchRecycler.setRefreshing(true, true)
    }

    override fun initListener() {
        super.initListener()

        binding.searchTopic.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // With empty text the action returns false so the IME handles it. With text it
                // only hides the keyboard, because the text watcher has already started the
                // search.
                if (binding.searchTopic.text.isNotEmpty()) {
                    ActivityUtils.hideSoftKeyboardNotAlways(activity)
                    return@setOnEditorActionListener true
                }
            }
            false
        }

        binding.searchTopic.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Runs on every edit, including the setText("") in onBackPressed. For example, "
                // cats " is searched as "cats".
                binding.topicSearchRecycler.setRefreshing(true)
                presenter.startSearch(s.toString().trim())
            }
        })

        mAdapter?.setItemClickListener { view, position ->
            val item = mAdapter?.getItem(position) ?: return@setItemClickListener
            val more = item.moreTopicEntries
            // An item that carries more entries works as an expand row: it has no topic to return.
            if (!more.isNullOrEmpty()) {
                presenter.expandHistory()
                return@setItemClickListener
            }

            val topicEntry = item.topicEntry ?: return@setItemClickListener
            val intent = Intent()
            // The caller reads the chosen topic's content under the key "TOPIC_RESULT", and the
            // host activity then finishes.
            intent.putExtra("TOPIC_RESULT", topicEntry.content)
            activity?.run {
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }
    }

    override fun onRefresh() {
        // Reruns the search with the current trimmed text.
        presenter.startSearch(binding.searchTopic.text.toString().trim())
    }

    override fun onLoadMore() {

    }


    override fun showData(data: List<SearchTopicEntry>) {
        // Stops the refresh indicator that the text watcher or loadOnInit started.
        binding.topicSearchRecycler.setRefreshing(false)
        mAdapter?.submitList(data, false, ITEM_DIFF_CALLBACK)
    }

    fun onBackPressed(): Boolean {
        // The first back press with a non-empty key clears the field, which triggers an empty
        // search, and consumes the event. Once the key is empty it returns false so the caller can
        // handle back.
        if (presenter.getSearchKey().isNotEmpty()) {
            binding.searchTopic.setText("")
            return true
        }
        return false
    }


    companion object {
        @JvmStatic
        fun newInstance(): SearchTopicFragment {
            return SearchTopicFragment()
        }

        /**
         * Rows count as the same item when their topicEntry values are equal.
         */
        val ITEM_DIFF_CALLBACK: DiffUtil.ItemCallback<SearchTopicEntry> = EDiffCallback.diffItemCallbackHelper<SearchTopicEntry>({ oldItem, newItem ->
            oldItem.topicEntry == newItem.topicEntry
        })
    }

}
