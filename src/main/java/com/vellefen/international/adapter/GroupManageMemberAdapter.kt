/*
 * Binds users into rows that are either checkable or removable, chosen once by currentMode. In
 * MODE_ADD each row's checkbox reflects the user's extend flag and whether the user is in
 * selectUsers. In any other mode the row's tips view removes the user: it tells the listener, then
 * drops the user from this list. An optional search key, set through setSearchKey before the rows
 * are rebound, colours the first case-insensitive match in the shown name. A tap on any row goes
 * to ActionImpl.onItemClick.
 */
package com.vellefen.international.adapter

import android.content.Context
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import com.sina.weibocare.R
import com.zalsabex.loader.SkinManager
import com.vellefen.international.activity.MODE_ADD
import com.vellefen.international.flux.SingleOnClickListener
import com.vellefen.international.model.sina.User
import com.vellefen.international.utility.Constant
import com.vellefen.international.utility.Transformation
import com.vellefen.international.utility.with
import com.vellefen.international.view.RecyclerViewHolder
import java.util.Locale

class GroupManageMemberAdapter(
    context: Context,
    val currentMode: Int,
    val listener: ActionImpl
) : RecyclerGroupAdapter<User>(context) {

    /**
     * Users treated as chosen in MODE_ADD, matched by id only when a row binds, so a change shows
     * after that row is rebound.
     */
    var selectUsers = ArrayList<User>()
    private var searchKey: String? = null

    override fun ONCreateView(parent: ViewGroup?, viewType: Int): View {
        return LayoutInflater.from(context)
                .inflate(R.layout.item_multi_check_user, parent, false)
    }

    override fun SetItemView(convertView: View?, data: User?, position: Int) {
        val viewHolder = RecyclerViewHolder(convertView)
        data?.let {
            bindDataToView(viewHolder, it, position)
        }
    }

    private fun bindDataToView(holder: RecyclerViewHolder, data: User, position: Int) {
        val sp = holder.get<View>(R.id.item_sp)
        val userInfo = holder.getTextView(R.id.item_search_mention_user)
        val keyspace = holder.getView(R.id.item_search_margin_sp)
        val avatar = holder.getImageView(R.id.item_search_mention_avatar)
        val checkbox = holder.get<AppCompatCheckBox>(R.id.item_checkbox)
        val tips = holder.get<TextView>(R.id.item_search_tips)

        sp.visibility = View.GONE
        avatar.visibility = View.GONE
        keyspace.visibility = View.VISIBLE
        userInfo.visibility = View.VISIBLE
        avatar.visibility = View.VISIBLE
        checkbox.visibility = View.VISIBLE
        avatar.context.with()
                .load(data.showAvatar())
                .transform(Transformation.RounderCorner)
                .placeholderRes(R.drawable.w_avatar_default)
                .tag(Constant.scrollTag)
                .into(avatar)


        // A blank remark falls back to screen_name, so a remark of " " shows the screen name.
        val name = if (data.remark.isNullOrBlank()) data.screen_name else data.remark


        // The match ignores case and only the first hit is coloured: name "Alice" with key "li"
        // gives i = 1, so the row shows "A", a coloured "li", then "ce". A null key shows the
        // plain name.
        val userNameStr = searchKey?.run {
            val i = name.lowercase(Locale.getDefault()).indexOf(searchKey!!.lowercase(Locale.getDefault()))
            if (i != -1) {
                Html.fromHtml(name.substring(0, i) + "<font color='${SkinManager.getColorStr(R.color.brand_yellow1)}'>${name.substring(i, i + searchKey!!.length)}</font>" + name.substring(i + searchKey!!.length, name.length))
            } else
                name
        } ?: name


        userInfo.text = userNameStr

        // Only the first row shows the item_sp separator.
        if (position == 0) {
            sp.visibility = View.VISIBLE
        }

        if (currentMode == MODE_ADD) {

            tips.visibility = View.GONE
            checkbox.visibility = View.VISIBLE
            // Reset first because row views are reused and would keep the last bound state; extend
            // users end up checked and locked, and selection can only add a check, never clear
            // one.
            checkbox.isChecked = false
            if (data.extend) {
                checkbox.isChecked = true
                checkbox.isEnabled = false
            } else {
                checkbox.isEnabled = true
            }
            val contain = selectUsers?.any { it.id == data?.id } ?: false
            if (contain) {
                checkbox.isChecked = true
            }
        } else {

            checkbox.visibility = View.GONE
            tips.visibility = View.VISIBLE
            // The listener is told before the user leaves this list, and the whole list is redrawn
            // afterwards.
            tips.setOnClickListener(object : SingleOnClickListener() {
                override fun click(v: View?) {
                    listener.removeUser(data)
                    remove(data)
                    notifyDataSetChanged()
                }
            })
        }
        holder.itemView.setOnClickListener {
            listener.onItemClick(data)
        }
    }

    fun setSearchKey(searchKey: String?) {
        this.searchKey = searchKey
    }

    interface ActionImpl {
        fun onItemClick(user: User)
        fun removeUser(user: User)
    }

}
