/*
 * Shows the watch-later list in a refreshable RecyclerView and acts as the MVP view for its
 * presenter. The presenter is injected in onCreateView, attached in onViewCreated and detached in
 * onDetach. onResume asks it to refresh its cache, and pull-to-refresh and load-more call
 * load(true) and load(false). Results come back through showData, which diffs rows by mid. The
 * fragment owns the selected-mid set and the selectedMode flag that adapter rows read and change.
 * Entering or leaving selection mode swaps the toolbar's navigation icon and which menu group is
 * visible.
 */
package com.vellefen.international.ui.videoseelater

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.FixedLinearLayoutManager

import com.lib.weico.UmengAgent
import com.qihuan.core.EasyDialog
import com.sina.weibocare.R
import com.sina.weibocare.databinding.FragmentMvpVideoSeeLaterBinding
import com.vellefen.international.flux.Events
import com.vellefen.international.flux.LoadEvent
import com.vellefen.international.manager.UIManager
import com.vellefen.international.ui.BaseMvpFragment
import com.vellefen.international.util.IIntlAdapter
import com.vellefen.international.util.openTab
import com.vellefen.international.utility.ActivityUtils
import com.vellefen.international.utility.Res

import javax.inject.Inject

/**
 * newInstance leaves selectedMode at its default false, so the screen opens outside selection
 * mode.
 */
class VideoSeeLaterFragment(override var selectedMode: Boolean = false) : BaseMvpFragment<VideoSeeLaterContract.IView, VideoSeeLaterContract.IPresenter>()
    , VideoSeeLaterContract.IView, IIntlAdapter {
    private var _binding: FragmentMvpVideoSeeLaterBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; outside that window _binding is null and
     * this throws.
     */
    private val binding get() = _binding!!
    private var mAdapter: VideoSeeLaterAdapter? = null
    private var mMenu: Menu? = null
    private var mToolbar: Toolbar? = null
    @Inject
    lateinit var presenter: VideoSeeLaterContract.IPresenter

    private val mOpenTab = openTab(javaClass)
    /**
     * Mids chosen in selection mode; adapter rows change this set directly through
     * getMutableSelected.
     */
    private val selected = HashSet<Long>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Injection runs before onViewCreated calls presenter.attachView, so presenter is
        // initialized by then.
        appComponent.inject(this)
        _binding = FragmentMvpVideoSeeLaterBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // Drops the binding so the destroyed view hierarchy is not kept alive by the fragment.
        _binding = null
        super.onDestroyView()
    }

    override fun onDetach() {
        super.onDetach()
        presenter.detachView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter.attachView(this)
        initView()
        initListener()
    }

    override fun onResume() {
        super.onResume()
        presenter.refreshCache()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_video_seelater, menu)
        mMenu = menu
        // The menu starts in normal mode, with the clear group visible and video_history_group
        // hidden.
        menu.apply {
            setGroupVisible(R.id.video_history_clear, true)
            setGroupVisible(R.id.video_history_group, false)
            // The clear action is shown as text, and only the dialog's positive button calls
            // presenter.clear().
            val tv = ActivityUtils.changeToolbarIcon2TextView(findItem(R.id.action_clear))
            tv.setText(R.string.clean_draft)
            tv.setTextColor(Res.getColor(R.color.w_primary_nav_title))
            tv.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    EasyDialog.Builder<Any>(context)
                            .content(getString(R.string.clear_see_later))
                            .positiveText(R.string.clean_draft)
                            .negativeText(R.string.cancel)
                            .onPositive { dialog, _ ->
                                presenter.clear()
                                dialog.dismiss()
                            }
                            .show()
                }
            })
            findItem(R.id.action_delete).setIcon(Res.getDrawable(R.drawable.ic_delete))
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Removes the selected mids through the presenter, empties the set, leaves selection mode
        // and restores the normal toolbar and menu groups.
        if (item.itemId == R.id.action_delete) {
            UmengAgent.onEvent(context, "Event_see_later_clear","selected")
            presenter.remove(selected.toList())
            selected.clear()
            selectedMode = false
            mMenu?.apply {
                mToolbar?.navigationIcon = Res.getDrawable(R.drawable.ic_back)
                setGroupVisible(R.id.video_history_clear, true)
                setGroupVisible(R.id.video_history_group, false)
            }
            // toggleMode true makes areContentsTheSame false for every row, so all rows rebind and
            // hide their checkboxes.
            showData(Events.CommonLoadEvent(LoadEvent(Events.LoadEventType.nofity_only,presenter.getData())),true)
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun initView() {
        super.initView()
        mToolbar = view?.findViewById<Toolbar>(R.id.toolbar)?.apply {
            title = Res.getString(R.string.see_later)
            setTitleTextColor(Res.getColor(R.color.w_primary_nav_title))
            navigationIcon = Res.getDrawable(R.drawable.ic_back)
        }
        (activity as? AppCompatActivity)?.setSupportActionBar(mToolbar)
        mToolbar?.setNavigationOnClickListener {
            activity?.onBackPressed()
        }

        // Without this flag the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // called.
        setHasOptionsMenu(true)

        binding.fragVideoSeelater.layoutManager = FixedLinearLayoutManager(activity)
        mAdapter = VideoSeeLaterAdapter(activity!!,this)
        binding.fragVideoSeelater.setAdapter(mAdapter!!)
        wrapperAdapter(mAdapter!!)
        binding.fragVideoSeelater.setRefreshListener(this)
        binding.fragVideoSeelater.emptyView?.apply {
            findViewById<TextView>(R.id.act_message_none).setText(getString(R.string.see_later_empty))
        }
        binding.fragVideoSeelater.setRefreshing(true, true)
    }

    override fun showData(event: Events.CommonLoadEvent<VideoSeeLaterModel>,toggleMode: Boolean) {
        // Nothing is shown until initView has created the adapter.
        mAdapter?.let {
            commonLoadStatus(it,
                    binding.fragVideoSeelater,
                    event.loadEvent,
                    ITEM_CALLBACK(toggleMode),
            )
        }
    }

    override fun removeFail(){
        UIManager.showSystemToast(R.string.operation_fail)
    }

    /**
     * Returns the live set rather than a copy, so row clicks edit the fragment's selection.
     */
    override fun getMutableSelected(): HashSet<Long> = selected

    override fun changeToSelectMode() {
        selectedMode = true
        // Rebinding every row makes each one show its checkbox.
        mAdapter?.notifyDataSetChanged()
        mMenu?.apply {
            mToolbar?.navigationIcon = Res.getDrawable(R.drawable.ic_cancel)
            setGroupVisible(R.id.video_history_clear, false)
            setGroupVisible(R.id.video_history_group, true)
        }
    }

    fun onBackPressed(): Boolean {
        // Selection mode is left only if the list has rows. With selectedMode true and a count of
        // 0, this returns false and the activity handles back.
        if (selectedMode && (mAdapter?.count?:0 > 0)){
            selectedMode = false
            selected.clear()
            mAdapter?.notifyDataSetChanged()
            mMenu?.apply {
                mToolbar?.navigationIcon = Res.getDrawable(R.drawable.ic_back)
                setGroupVisible(R.id.video_history_clear, true)
                setGroupVisible(R.id.video_history_group, false)
            }
            return true
        }
        return false
    }

    override fun onLoadMore() {
        presenter.load(false)
    }

    override fun onRefresh() {
        presenter.load(true)
    }

    companion object {
        // toggleMode forces every row to rebind, e.g. when the selection mode changes
        val ITEM_CALLBACK: (Boolean) -> DiffUtil.ItemCallback<VideoSeeLaterModel> = { toggleMode ->
            object : DiffUtil.ItemCallback<VideoSeeLaterModel>() {
                override fun areItemsTheSame(oldItem: VideoSeeLaterModel, newItem: VideoSeeLaterModel): Boolean {
                    // Rows are matched by mid, so a row keeps its identity across reloads.
                    return oldItem.videoSeeLater.mid == newItem.videoSeeLater.mid
                }

                override fun areContentsTheSame(oldItem: VideoSeeLaterModel, newItem: VideoSeeLaterModel): Boolean {
                    // When toggleMode is false, content equality falls back to the model's equals.
                    return !toggleMode && oldItem == newItem
                }
            }
        }

        @JvmStatic
        fun newInstance(): VideoSeeLaterFragment = VideoSeeLaterFragment()
    }
}
