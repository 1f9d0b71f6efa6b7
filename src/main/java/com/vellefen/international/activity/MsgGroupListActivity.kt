/*
 * Lists the user's message groups and opens either a share dialog or the direct-message compose
 * screen for a group. onCreate reads an optional JSON "share" extra into shareData, attaches the
 * lazily built adapter, then starts loading groups. The success callback fills the adapter on the
 * UI thread, while the error and exception callbacks show the empty view. Each row's click comes
 * from bindDataClick. toDmActivity chooses between ShareDmDialog and SeaMsgComposeActivity
 * depending on whether shareData is set.
 */
package com.vellefen.international.activity

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.lib.weico.WIActions
import com.sina.weibocare.R
import com.sina.weibocare.databinding.ActivityMsgGroupListBinding
import com.vellefen.international.activity.compose.SeaMsgComposeActivity
import com.vellefen.international.activity.v4.ViewHolder
import com.vellefen.international.model.MessageGroupUser
import com.vellefen.international.utility.Constant
import com.vellefen.international.utility.with
import com.vellefen.international.utility.JsonUtil
import com.vellefen.international.utility.setOnNeedLoginClick
import com.vellefen.international.utility.Res
import com.vellefen.international.view.ShareDmDialog

class MsgGroupListActivity : BaseActivity() {

    /**
     * This is set only in handleIntent. When it is non-null, toDmActivity shows the share dialog
     * instead of launching the compose screen.
     */
    private var shareData: ShareDmDialog.ShareData? = null
    lateinit var binding: ActivityMsgGroupListBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMsgGroupListBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setUpToolbar(Res.getString(R.string.my_groups))

        // handleIntent runs before the list is built, so shareData is already set by the time any
        // row can be tapped.
        handleIntent()
        initView()
        initData()
    }

    private fun handleIntent() {
        if (intent != null) {
            val extra = intent.getStringExtra("share")
            shareData = JsonUtil.getInstance().fromJsonSafe(extra, ShareDmDialog.ShareData::class.java)
        }
    }


    override fun initView() {
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = mAdapter
    }

    override fun initData() {
        binding.recyclerView.setRefreshing(true)
        loadGroupList(
            success = {
                it.forEach { group ->
                    group.creator = group.owner?.toLong() ?: 0L
                }
                runOnUiThread {
                    mAdapter.setItem(it)
                    mAdapter.notifyDataSetChanged()
                    binding.recyclerView.setRefreshing(false)
                }
            },
            error = {
                binding.recyclerView.showEmpty()
                binding.recyclerView.setRefreshing(false)
            },
            expt = {
                binding.recyclerView.showEmpty()
                binding.recyclerView.setRefreshing(false)
            }
        )
    }


    /**
     * The adapter is lazy, so it is built on its first access in initView, after the content view
     * is set.
     */
    val mAdapter: RecyclerArrayAdapter<MessageGroupUser> by lazy {
        object : RecyclerArrayAdapter<MessageGroupUser>(this@MsgGroupListActivity) {
            override fun OnCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<*> {
                val view = LayoutInflater.from(context).inflate(R.layout.item_msg_group, parent, false)
                return object : BaseViewHolder<MessageGroupUser>(view) {
                    // A null item binds nothing.
                    override fun setData(data: MessageGroupUser?, position: Int) {
                        data?.let {
                            bindViewFromData(ViewHolder(itemView), it, position)
                        }
                    }
                }
            }

            private fun bindViewFromData(
                viewHolder: ViewHolder,
                data: MessageGroupUser,
                position: Int
            ) {
                // The item_sp view is visible only on the first row and hidden on every other row.
                if (position == 0) {
                    viewHolder.get<View>(R.id.item_sp).visibility = View.VISIBLE
                } else
                    viewHolder.get<View>(R.id.item_sp).visibility = View.GONE
                context.with()
                    .load(data.round_avatar)
                    .placeholder(Res.getDrawable(R.drawable.w_avatar_default))
                    .into(viewHolder.getImageView(R.id.item_avatar))
                viewHolder.getTextView(R.id.item_user).text = data.remarkName
                // The click target is viewHolder.parent. Its handler comes from bindDataClick with
                // this activity and the row's group.
                viewHolder.parent.setOnNeedLoginClick(onClick = bindDataClick(this@MsgGroupListActivity, data))
            }
        }
    }

    /**
     * dmIntent carries the group as JSON, but it is started only when shareData is null. With
     * shareData set, the dialog's callback sets RESULT_OK and finishes instead.
     */
    internal fun toDmActivity(user: MessageGroupUser) {
        val dmIntent = Intent()
        dmIntent.setClass(this, SeaMsgComposeActivity::class.java)
        dmIntent.putExtra("user", user.toJson())

        val dlg = ShareDmDialog(user, this) {
            setResult(RESULT_OK)
            finish()
        }
        shareData?.let {
            dlg.shareData(it).show()
        } ?: run {
            setResult(RESULT_OK)
            finish()
            overridePendingTransition(0, 0)
            WIActions.startActivityWithAction(this, dmIntent, Constant.Transaction.PUSH_IN)
        }

    }

}
