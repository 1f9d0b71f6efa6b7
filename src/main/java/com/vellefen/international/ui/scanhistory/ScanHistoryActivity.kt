/*
 * Shows the browse history screen: a vertical list of footprints taken from the injected
 * presenter, with a header on top holding a horizontal strip of up to five recent videos. The
 * activity is injected, builds the list, header and empty view, and only then attaches itself to
 * the presenter. From then on, showHeader, showFootPrint and updateForbidden redraw the screen
 * from presenter data. The overflow icon opens a bottom sheet whose choices become presenter calls
 * to clear history or toggle the forbidden state. When forbidden, the list is emptied and the
 * empty view offers an enable button; the presenter is detached in onDestroy.
 */
package com.vellefen.international.ui.scanhistory

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.view.LayoutInflater

import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.FixedLinearLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.jude.easyrecyclerview.decoration.SpaceDecoration
import com.qihuan.core.EasyDialog
import com.sina.weibocare.R
import com.sina.weibocare.databinding.ActivityMvpScanHistoryBinding
import com.weibointl.intlrecyclerview.eRecyclerView.EDiffCallback
import com.weibointl.intlrecyclerview.eRecyclerView.ItemView
import com.vellefen.international.activity.SeaStatusDetailActivity
import com.vellefen.international.model.SeaDialogAdapter
import com.vellefen.international.ui.BaseMvpActivity
import com.vellefen.international.ui.videohistory.VideoHistoryActivity
import com.vellefen.international.util.OutlineProvider
import com.vellefen.international.util.VideoHistory
import com.vellefen.international.utility.Constant
import com.vellefen.international.utility.Res
import com.vellefen.international.utility.Transformation
import com.vellefen.international.utility.Utils
import com.vellefen.international.utility.setOnNeedLoginClick
import com.vellefen.international.utility.with
import com.vellefen.international.view.MySimpleRecycleAdapter
import com.vellefen.international.view.RecyclerViewHolder
import com.lib.weico.WIActions
import javax.inject.Inject

class ScanHistoryActivity : BaseMvpActivity<ScanHistoryContract.IView, ScanHistoryContract.IPresenter>(), ScanHistoryContract.IView {

    @Inject
    lateinit var presenter: ScanHistoryContract.IPresenter
    private lateinit var mAdapter: ScanHistoryAdapter
    private lateinit var binding: ActivityMvpScanHistoryBinding

    /**
     * Adapter for the video strip inside the header; it gets its items only from the header's
     * onBindView, so it stays empty until the header is bound.
     */
    private val mVideoAdapter = object : MySimpleRecycleAdapter<VideoHistory>(R.layout.item_video_header_history) {

        override fun onBindViewHolder(holder: RecyclerViewHolder, position: Int) {
            val item = getItem(position)
            val iv = holder.getImageView(R.id.item_video_history_cover)
            val time = holder.getTextView(R.id.item_video_history_time)
            val desc = holder.getTextView(R.id.item_video_history_desc)
            with(context).load(item.coverUrl)
                .placeholderColor(Res.getColor(R.color.w_pic_default_bg))
                .transform(Transformation.centerCrop)
                .into(iv)
            OutlineProvider.updateView(iv, 2F)
            // The duration is text, so any value that does not parse as a Long counts as 0 and
            // hides the label: "" or "1:30" hide it, "0" hides it, and "45" shows the raw text
            // "45".
            if ((item.duration.toLongOrNull() ?: 0L) == 0L) {
                time.visibility = View.GONE
            } else {
                time.visibility = View.VISIBLE
                time.text = item.duration
            }
            desc.text = item.summary
            // Tapping a cell opens the status detail screen for that video's statusId with the
            // push-in transition.
            holder.itemView.setOnNeedLoginClick {
                val intent = Intent(context, SeaStatusDetailActivity::class.java).apply {
                    putExtra("status_id", item.statusId)
                }
                WIActions.startActivityWithAction(intent, Constant.Transaction.PUSH_IN)
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection has to come before initView, which reads presenter to build the adapter; the
        // lateinit property would throw if it were read while still unset.
        appComponent.inject(this)
        super.onCreate(savedInstanceState)
        binding = ActivityMvpScanHistoryBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initView()
        initListener()
        // Attaching after initView means mAdapter and the header already exist if the presenter
        // calls back into showHeader or showFootPrint straight away.
        presenter.attachView(this)
        setUpToolbar(getString(R.string.scan_history))
        mToolbar.navigationIcon = Res.getDrawable(R.drawable.ic_cancel)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_scan_more, menu)
        // The inflated item's icon is replaced in code with the drawable from Res.
        menu?.findItem(R.id.action_more_icon)?.setIcon(Res.getDrawable(R.drawable.ic_more))
        return true
    }

    @SuppressLint("NonConstantResourceId")
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        item?.let {
            when (it.itemId) {
                R.id.action_more_icon -> {
                    showOverflowMenu(it)
                }
            }
        }
        // Other item ids fall through to super unchanged, and the more item also reaches super
        // after its sheet is shown.
        return super.onOptionsItemSelected(item)
    }

    private fun showOverflowMenu(item: MenuItem) {
        presenter?.let {
            // The sheet's entries are built from the current forbidden flag, so the same menu can
            // offer either forbid or unforbid.
            SeaDialogAdapter.getScanHistory(it.isForbidden()).let {
                EasyDialog.Builder<SeaDialogAdapter.Data>(this)
                    .adapterSimple(it, object : EasyDialog.ListCallback<SeaDialogAdapter.Data> {
                        override fun onItemClick(dialog: EasyDialog, itemView: View, position: Int, data: SeaDialogAdapter.Data) {
                            when (data.id) {
                                R.id.action_clear -> {
                                    presenter.remove("-1", null)
                                }
                                R.id.action_clear_video -> {
                                    presenter.removeVideoHistory()
                                }
                                R.id.action_forbid -> {
                                    presenter.forbidden(true)
                                }
                                R.id.action_unforbid -> {
                                    presenter.forbidden(false)
                                }
                            }
                        }
                    })
                    .bottomSheetMode().show()
            }
        }

    }

    override fun onDestroy() {
        // The view is detached before the base teardown, so the presenter stops holding this
        // activity before it is destroyed.
        presenter.detachView()
        super.onDestroy()
    }

    override fun initView() {
        super.initView()
        binding.actScanHistory.layoutManager = FixedLinearLayoutManager(me, LinearLayoutManager.VERTICAL, false)
        binding.actScanHistory.recyclerView?.setHasFixedSize(true)
        // The adapter starts with the footprint list read from the presenter at this moment; later
        // changes arrive only through showFootPrint.
        mAdapter = ScanHistoryAdapter(presenter.getFootPrints(), me, presenter)
        binding.actScanHistory.setAdapter(mAdapter, 1)
        // The default empty text is set here because the empty view may appear before any
        // forbidden state has been applied.
        initEmptyDefault()
        showHeader()
    }

    /**
     * Restores the plain empty message and hides the button that initEmptyForbid makes visible.
     */
    private fun initEmptyDefault() {
        binding.actScanHistory.emptyView?.let {
            val text = it.findViewById<TextView>(R.id.home_frg_empty_info)
            text?.text = getString(R.string.no_browse_history)
            val emptyBtn = it.findViewById<TextView>(R.id.home_frg_empty_btn)
            emptyBtn?.visibility = View.GONE
        }
    }

    /**
     * Switches the empty view to the disabled message with an enable button that calls
     * forbidden(false) on the presenter.
     */
    private fun initEmptyForbid() {
        binding.actScanHistory.emptyView?.let {
            val text = it.findViewById<TextView>(R.id.home_frg_empty_info)
            text?.text = getString(R.string.current_disable_browse_history)
            val emptyBtn = it.findViewById<TextView>(R.id.home_frg_empty_btn)
            emptyBtn?.let { e ->                e.visibility = View.VISIBLE
                e.text = getString(R.string.enable)
                e.setOnClickListener { presenter.forbidden(false) }
            }
        }
    }

    override fun showHeader() {
        // The header is added only once; later calls rebind adapter position 0, the header's slot,
        // which runs onBindView again to reload the strip.
        if (mAdapter.getHeaderCount() == 0) {
            mAdapter.addHeader(object : ItemView {
                override fun onCreateView(parent: ViewGroup?): View {
                    val headerView = LayoutInflater.from(parent?.context).inflate(R.layout.layout_header_history, parent, false)
                    headerView.findViewById<RecyclerView>(R.id.header_history_videos)?.let {
                        it.layoutManager = LinearLayoutManager(it.context, RecyclerView.HORIZONTAL, false)
                        val spaceDecoration = SpaceDecoration(Utils.dip2px(7f))
                        spaceDecoration.setPaddingEdgeSide(false)
                        it.addItemDecoration(spaceDecoration)
                        it.adapter = mVideoAdapter
                    }
                    headerView.findViewById<View>(R.id.header_history_video_tips).setOnNeedLoginClick {
                        WIActions.startActivityWithAction(Intent(me, VideoHistoryActivity::class.java), Constant.Transaction.PRESENT_UP)
                    }
                    return headerView
                }

                override fun onBindView(headerView: View?) {
                    // At most five videos are shown: with eight stored, only the first five reach
                    // the strip, and with none the whole header group is hidden.
                    val take = presenter.getVideoHistory().take(5)
                    if (take.isEmpty()) {
                        headerView?.findViewById<Group>(R.id.header_history_group)?.visibility = View.GONE
                    } else {
                        headerView?.findViewById<Group>(R.id.header_history_group)?.visibility = View.VISIBLE
                        mVideoAdapter.setItems(take)
                        // The strip is fully refreshed on each header bind instead of being
                        // diffed.
                        mVideoAdapter.notifyDataSetChanged()
                    }
                }

            })
        } else {
            mAdapter.notifyItemChanged(0)
        }
    }

    /**
     * The full footprint list is fetched from the presenter again on each call, and submitList
     * works out row changes against what is shown.
     */
    override fun showFootPrint() {
        // Items are matched by id, so a footprint whose id is unchanged counts as the same row.
        mAdapter.submitList(presenter.getFootPrints(), false, ITEM_CALLBACK)
    }

    override fun updateForbidden() {
        // Forbidding clears the rows and forces the empty view before its text is swapped.
        // Unforbidding only restores the default text and does not reload rows, which come back
        // only through showFootPrint.
        if (presenter.isForbidden()) {
            mAdapter.clear()
            binding.actScanHistory.showEmpty()
            initEmptyForbid()
        } else {
            initEmptyDefault()
        }
    }

    companion object {
        @JvmStatic
        fun buildIntent(context: Context): Intent {
            return Intent(context, ScanHistoryActivity::class.java)
        }

        /**
         * Identity is the footprint's id alone; two footprints sharing an id are treated as one
         * item by the diff.
         */
        private val ITEM_CALLBACK: DiffUtil.ItemCallback<FootPrint> = EDiffCallback.diffItemCallbackHelper<FootPrint>({ old, new -> old.id == new.id })
    }
}
