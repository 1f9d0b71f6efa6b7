/*
 * Lists the signed-in accounts and lets the user switch to one, remove one after confirmation, or
 * go to the login screen to add another. Views and an empty adapter are set up first, then the
 * Dagger component is built and the presenter attached, which loads the list and hands it back
 * through showAccountList. The toolbar's text button toggles the adapter between normal and delete
 * mode, and that mode decides what a row tap does. The activity also closes itself when EventBus
 * reports an account change, and every finish plays a slide-down animation.
 */
package com.vellefen.international.mvp.v2

import android.content.Intent
import com.vellefen.international.activity.SinaLoginMainActivity
import android.os.Bundle
import android.view.Menu
import android.view.View
import android.widget.AdapterView
import android.widget.LinearLayout
import com.lib.weico.WIActions
import com.lib.weico.analysis.Analysis
import com.lib.weico.analysis.AnalysisEntity
import com.qihuan.core.EasyDialog
import com.sina.weibocare.R
import com.zalsabex.loader.OnSkinDialogShowListener
import com.vellefen.international.WApplication
import com.vellefen.international.action.DirectMsgUploadManage
import com.vellefen.international.activity.BaseActivity
import com.vellefen.international.adapter.setting.AccountManagerAdapter
import com.vellefen.international.customDialog.VellefenOnItemClickListener
import com.vellefen.international.flux.Events
import com.vellefen.international.manager.UIManager
import com.vellefen.international.manager.accounts.AccountsStore
import com.vellefen.international.model.vellefen.Account
import com.vellefen.international.mvp.contract.AccountManagerContract
import com.vellefen.international.mvp.inject.DaggerAccountManagerComponent
import com.vellefen.international.utility.ActivityUtils
import com.vellefen.international.utility.BlockHelper
import com.vellefen.international.utility.Constant
import com.vellefen.international.utility.Res
import com.vellefen.international.view.MyListView
import de.greenrobot.event.EventBus
import javax.inject.Inject

class AccountManagerActivity : BaseActivity(), AccountManagerContract.View {

    @Inject
    lateinit var presenter: AccountManagerContract.Presenter

    private lateinit var cAccountList: MyListView
    lateinit var cAdapter: AccountManagerAdapter
    private lateinit var cAccountAdd: LinearLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_account_manger)
        initView()
        initListener()
        setUpToolbar(WApplication.cContext.getString(R.string.Account_manager))
        mToolbar.navigationIcon = Res.getDrawable(R.drawable.ic_cancel)
        injectDependences()
        presenter.attachView(this)
        presenter.loadAccountList()
        EventBus.getDefault().register(this)
    }

    private fun injectDependences() {
        DaggerAccountManagerComponent.create().inject(this)
    }

    override fun initView() {
        super.initView()
        // Both ids must exist in activity_account_manger; the !! turns a missing view into a
        // NullPointerException here rather than later.
        cAccountList = findViewById(R.id.account_list)!!
        cAccountAdd = findViewById(R.id.account_add)!!
        // Starts empty; rows appear only once the presenter calls showAccountList.
        cAdapter = AccountManagerAdapter(emptyList())
        cAccountList.adapter = cAdapter
    }

    override fun initListener() {
        super.initListener()
        cAccountAdd.setOnClickListener {
            // Adding an account opens the login screen and closes this one, so the list is not
            // shown again on return.
            WIActions.startActivityWithAction(Intent(this, SinaLoginMainActivity::class.java))
            finish()
        }
        // The row position is passed straight to the presenter as the account index, so the
        // adapter's order must match the presenter's account list.
        cAccountList.onItemClickListener = object : VellefenOnItemClickListener() {
            override fun onClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                val number: Int = position
                if (!cAdapter.isShowDeleteButton) {
                    // Row 0 does nothing in normal mode, yet in delete mode it still opens the
                    // removal dialog.
                    if (position != 0) {
                        presenter.changeAccount(number)
                        finish()
                    }
                } else {
                    val builder = EasyDialog.Builder(this@AccountManagerActivity)
                            .content(getString(R.string.sure_remove_account) + "？")
                            .negativeText(R.string.cancel)
                            .positiveText(R.string.ok)
                            .onPositive { _, _ -> presenter.removeAccount(number) }
                            .showListener(OnSkinDialogShowListener())
                    // Any Throwable from show is caught and dropped, so a dialog that cannot be
                    // shown leaves the tap with no effect.
                    try {
                        builder.show()
                    } catch (e: Throwable) {
                    }
                }
            }
        }
    }

    override fun showAccountList(cAccounts: List<Account>) {
        // setItems swaps in the new list and notifyDataSetChanged redraws the rows.
        cAdapter.setItems(cAccounts)
        cAdapter.notifyDataSetChanged()
    }

    /**
     * greenrobot EventBus delivers methods named onEventMainThread on the main thread, so an
     * account change posted from anywhere closes this screen.
     */
    fun onEventMainThread(event: Events.AccountChangeEvent) {
        finish()
    }

    override fun finish() {
        super.finish()
        // Runs after super.finish so every exit path, including row taps, the add button and the
        // event, gets the present-down transition.
        WIActions.doAnimationWith(this, Constant.Transaction.PRESENT_DOWN)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_single_icon, menu)
        // The menu item is turned into a TextView so the toolbar shows a word instead of an icon.
        val edit = ActivityUtils.changeToolbarIcon2TextView(menu.findItem(R.id.action_single_icon))
        edit.setText(R.string.edit)
        edit.setTextColor(Res.getColor(R.color.w_primary_nav_title))
        edit.setOnClickListener(View.OnClickListener {
            // The TextView's selected state holds the mode: unselected is normal mode showing
            // Edit, selected is delete mode showing Complete.
            if (!edit.isSelected) {
                edit.isSelected = true//显示完成
                edit.setText(R.string.complete)
                cAdapter.setShowDeleteButton(true)
            } else {
                edit.isSelected = false//显示编辑
                edit.setText(R.string.edit)
                cAdapter.setShowDeleteButton(false)
            }
            // One redraw after either branch so the rows show or hide their delete button.
            cAdapter.notifyDataSetChanged()
        })
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register in onCreate; without it EventBus would keep a reference to this
        // destroyed activity.
        EventBus.getDefault().unregister(this)
        presenter.unsubscribe()
    }

    companion object {
        @JvmStatic
        fun changeAccount(account: Account) {
            Analysis.getInstance().record(AnalysisEntity().setAction("change_account").setText(account.name).setParam(AccountsStore.getCurUser().idstr))
            AccountsStore.createAccount(account)
            UIManager.getInstance().recreateMainVC()
            BlockHelper.getInstance().resetInstance()
            DirectMsgUploadManage.changeAccount()
        }
    }
}
