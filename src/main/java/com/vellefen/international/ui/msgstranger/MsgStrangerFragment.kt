/*
 * Shows the stranger direct-message list with pull-to-refresh and load-more, driven by an injected
 * presenter. The view is attached after it is created and detached in `onDetach`. Each load result
 * arrives in `showData`, which diffs the presenter's current list into the adapter and then sets
 * the refresh or footer state. Refresh and load-more gestures both go to `presenter.load`.
 */
package com.vellefen.international.ui.msgstranger

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import com.sina.weibocare.R
import com.weibointl.intlrecyclerview.eRecyclerView.EDiffCallback
import com.weibointl.intlrecyclerview.eRecyclerView.ERecyclerView
import com.vellefen.international.ui.BaseMvpFragment
import com.vellefen.international.ui.seamessagedirectmsg.MessageContact
import com.vellefen.international.util.IIntlAdapter
import com.vellefen.international.util.openTab
import javax.inject.Inject

class MsgStrangerFragment : BaseMvpFragment<MsgStrangerContract.IView, MsgStrangerContract.IPresenter>(),
        MsgStrangerContract.IView,
        IIntlAdapter {

    @Inject
    lateinit var presenter: MsgStrangerContract.IPresenter

    private var recyclerList: ERecyclerView? = null

    private val mOpenTab = openTab(javaClass)

    companion object {
        @JvmStatic
        fun newInstance() = MsgStrangerFragment()

        // Rows match on message id. Because content is always reported as the same, a row whose
        // message id is unchanged is not rebound after a reload.
        val STRANGER_DIFF: DiffUtil.ItemCallback<MessageContact> = EDiffCallback.diffItemCallbackHelper(areItemsSame = { old, new ->
            old.message.id == new.message.id
        }, areContentsSame = { old, new ->
            true
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Injection happens before the view exists, so `presenter` is ready when `onViewCreated`
        // attaches it.
        appComponent.inject(this)
        return inflater.inflate(R.layout.fragment_mvp_msg_stranger, container, false)
    }

    private var mAdapter: MsgStrangerAdapter? = null
    override fun onAttach(activity: Context) {
        super.onAttach(activity)
    }

    override fun onDetach() {
        super.onDetach()
        presenter.detachView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view is attached before `initListener` triggers the first load, so the result has
        // somewhere to go.
        presenter.attachView(this)
        initView()
        initListener()
    }

    override fun showData(errorMsg: String?, isLoadNew: Boolean) {
        mAdapter?.submitList(presenter.getDataList(), !isLoadNew, STRANGER_DIFF)

        // A refresh only ends the spinner. After a load-more, an error shows the error footer;
        // otherwise the footer switches to no-more, even on success.
        if (isLoadNew) {
            recyclerList?.setRefreshing(false)
        } else if (errorMsg != null) {
            mAdapter?.switch2ErrorMore()
        } else {
            mAdapter?.switch2NoMore()
        }
    }

    override fun initView() {
        super.initView()
        // `initView` must run before `initListener`, since the listener is set on this list.
        recyclerList = view?.findViewById(R.id.stranger_recycler)
        recyclerList?.layoutManager = LinearLayoutManager(requireContext())
        mAdapter = MsgStrangerAdapter(requireContext())
        recyclerList?.setAdapter(mAdapter!!)
        wrapperAdapter(mAdapter!!)
    }

    override fun initListener() {
        super.initListener()
        recyclerList?.setRefreshListener(this)

        loadOnInit()
    }

    private fun loadOnInit() {
        // Runs after the refresh listener is set, so the initial refreshing state can reach
        // `onRefresh`.
        recyclerList?.setRefreshing(true, true)
    }

    override fun onLoadMore() {
        presenter.load(false)
    }

    override fun onRefresh() {
        // Loads from cursor 0 and replaces the list.
        presenter.load(true)
    }
}
