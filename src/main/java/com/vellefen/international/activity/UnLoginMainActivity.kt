/*
 * Sends the user straight on to MainFragmentActivity when it is created, carrying over any extras,
 * and then finishes. The rest of the code builds a list screen: a login button, and a RecyclerView
 * whose adapter shares an action with a store and has two plain footer views.
 * UnloginMainAction.load starts the loading, and EventBus handlers on the main thread pass user
 * data to the adapter or open a profile. The options menu opens search.
 */
package com.vellefen.international.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.FixedLinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.lib.weico.WIActions
import com.lib.vellefen.wlog.WlogAgent
import com.sina.weibocare.R
import com.sina.weibocare.databinding.ActivityUnlogionMainBinding
import com.vellefen.international.action.UnloginMainAction
import com.vellefen.international.adapter.UnLoginAdapter
import com.vellefen.international.customDialog.VellefenPreventEvent
import com.vellefen.international.flux.Events
import com.vellefen.international.other.EventKotlin
import com.vellefen.international.store.UnloginMainStore
import com.vellefen.international.ui.search.SearchActivity
import com.vellefen.international.utility.Constant
import com.vellefen.international.utility.Res
import com.vellefen.international.utility.Utils
import de.greenrobot.event.EventBus

class UnLoginMainActivity : BaseActivity() {
    private lateinit var binding: ActivityUnlogionMainBinding
    lateinit var mStore: UnloginMainStore
    lateinit var mAction: UnloginMainAction
    lateinit var mAdapter: UnLoginAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initMainTabActivity()
    }

    override fun initView() {
        binding.btLogin.setOnClickListener { WIActions.startActivityWithAction(Intent(this, SinaLoginMainActivity::class.java), Constant.Transaction.PUSH_IN) }
        binding.recyclerView.layoutManager = FixedLinearLayoutManager(this)

        // The store is built first because the action takes it, and the adapter takes the action,
        // so these three lines must keep this order.
        mStore = UnloginMainStore()
        mAction = UnloginMainAction(mStore)
        mAdapter = UnLoginAdapter(this, mAction)
        mAdapter.addFooter(object : RecyclerArrayAdapter.ItemView {
            override fun onCreateView(parent: ViewGroup?): View {
                return View(this@UnLoginMainActivity)
            }

            override fun onBindView(headerView: View?) {
                if (headerView != null) {
                    headerView.layoutParams.height = 1
                    headerView.layoutParams = headerView.layoutParams
                    headerView.setBackgroundColor(Res.getColor(R.color.w_separator))
                }
            }
        })
        // The second footer is blank space 72 dp tall, converted to pixels by Utils.dip2px so that
        // it scales with screen density.
        mAdapter.addFooter(object : RecyclerArrayAdapter.ItemView {
            override fun onCreateView(parent: ViewGroup?): View {
                return View(this@UnLoginMainActivity)
            }

            override fun onBindView(headerView: View?) {
                if (headerView != null) {
                    headerView.layoutParams.height = Utils.dip2px(72f)
                    headerView.layoutParams = headerView.layoutParams
                }
            }
        })
        binding.recyclerView.adapter = mAdapter
        // Runs only after the adapter has been attached to the RecyclerView.
        mAction.load()
    }

    override fun onDestroy() {
        // Unregistering from the default EventBus before the superclass teardown stops the
        // onEventMainThread handlers from receiving further events.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    private fun disableGuestChannel(): Boolean {
        return false
    }

    /**
     * Passes event.data to the adapter, then asks for a full redraw of the list.
     */
    fun onEventMainThread(event: EventKotlin.UnLoginMainUserEvent) {
        mAdapter.setItem(event.data)
        mAdapter.notifyDataSetChanged()
    }

    fun onEventMainThread(event: Events.HomeTimelineOpenUserEvent) {
        // A null user is ignored, so no profile is opened.
        if (event.user == null) return
        WIActions.openProfile(this, event.user)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_index_search, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // While VellefenPreventEvent reports true, every menu tap is consumed and nothing opens.
        if (VellefenPreventEvent.isPreventEvent()) {
            return true
        }
        when (item?.itemId) {
            R.id.menu_index_search -> {
                WIActions.startActivityWithAction(Intent(this, SearchActivity::class.java),
                        Constant.Transaction.PRESENT_UP)
                // The search tap is logged through WlogAgent after SearchActivity has been
                // started.
                WlogAgent.storeWLogForAct("5397", WlogAgent.getBaseExtString().toString())
            }
            else -> {
                // Items other than search go to the superclass, and its result is returned.
                return super.onOptionsItemSelected(item)
            }
        }
        return true
    }

    // Forwards straight to the main tab screen, passing on any extras, and closes this one.
    private fun initMainTabActivity() {
        val intent = Intent()
        intent.setClass(this, MainFragmentActivity::class.java)
        // Extras are copied only when the launching intent has them, and this check is what lets
        // the next line force-unwrap them.
        if (this.intent.extras != null) {
            val data = this.intent.extras
            intent.putExtras(data!!)
        }
        // FLAG_ACTIVITY_CLEAR_TOP closes any activities that sit above an existing
        // MainFragmentActivity in the task, instead of stacking another copy on top.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        startActivity(intent)
        // The transition animation is set after startActivity and before finish so that it applies
        // to this switch.
        WIActions.doAnimationWith(this as Activity, Constant.Transaction.GROW_FADE)
        finish()
    }
}
