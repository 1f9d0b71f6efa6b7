/*
 * Binds users into rows with an avatar, a name with the search key highlighted, and a checkbox
 * that only multi mode shows. Selection lives in the mSelectUsers map, keyed by idstr; this
 * adapter only reads it. Row clicks go to onMultiCheckItemClick. After the caller changes the
 * selection, notifyDataSetLocalChanged redraws position 0 and the rows of the changed user, not
 * the whole list.
 */
package com.vellefen.international.adapter

import android.content.Context
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListUpdateCallback
import com.sina.weibocare.R
import com.zalsabex.loader.SkinManager
import com.vellefen.international.activity.v4.ViewHolder
import com.vellefen.international.model.sina.User
import com.vellefen.international.utility.Constant
import com.vellefen.international.utility.Res
import com.vellefen.international.utility.Transformation
import com.vellefen.international.utility.checkedColor
import com.vellefen.international.utility.with
import java.util.Locale

class MultiCheckUserAdapter(val mSelectUsers: HashMap<String, User>, val mutliMode: Boolean, context: Context) : RecyclerGroupAdapter<User>(context) {

    override fun ONCreateView(parent: ViewGroup?, viewType: Int): View {
        return LayoutInflater.from(context).inflate(R.layout.item_dm_multi_check_user, null)
    }

    private var searchKey = ""

    /** The typed search key, shown in the accent colour where it is found in a name (next bind). */
    fun setSearchKey(key: String) {
        searchKey = key
    }

    override fun SetItemView(convertView: View?, data: User?, position: Int) {
        if (data == null) return
        val holder = ViewHolder(convertView)
        context.with()
                .load(data.showAvatar())
                .transform(Transformation.RounderCorner)
                .placeholderRes(R.drawable.w_avatar_default)
                .tag(Constant.scrollTag)
                .into(holder.getImageView(R.id.item_search_mention_avatar))
        // A missing screen name is bound as empty so the rest of the row is still reset.
        val screenName = data.screen_name ?: ""
        // An empty key gives i = 0, so only the blank check below keeps the name plain.
        val i = screenName.lowercase(Locale.getDefault()).indexOf(searchKey.lowercase(Locale.getDefault()))
        val showName = if (searchKey.isNullOrBlank().not() && i != -1) {
            // The coloured span shows the matched text of the name as written. For
            // example, "Bob Smith" with key "smith" becomes "Bob " followed by a coloured "Smith".
            Html.fromHtml(TextUtils.htmlEncode(screenName.subSequence(0, i).toString()) + "<font color='${SkinManager.getColorStr(R.color.brand_yellow1)}'>${TextUtils.htmlEncode(screenName.subSequence(i, i + searchKey.length).toString())}</font>" + TextUtils.htmlEncode(screenName.subSequence(i + searchKey.length, screenName.length).toString()))
        } else screenName
        holder.getTextView(R.id.item_search_mention_user).text = showName
        val multiCheckBox = holder.get<AppCompatCheckBox>(R.id.item_checkbox)
        multiCheckBox?.let {
            // Unchecked boxes take w_quarternary_time and checked ones colorAccent, as a state
            // list built by checkedColor.
            val colorStateList = checkedColor(Res.getColor(R.color.w_quarternary_time), Res.getColor(R.color.colorAccent))
            multiCheckBox.buttonTintList = colorStateList
        }

        if (mutliMode) {
            // Cleared before use because rows are reused. Membership in the map then checks the
            // box, and extend forces it checked and disabled even for a user not in the map.
            multiCheckBox.isChecked = false
            if (mSelectUsers.containsKey(data.idstr)) {
                multiCheckBox.isChecked = true
            }
            if (data.extend) {
                multiCheckBox.isChecked = true
                multiCheckBox.isEnabled = false
            } else {
                multiCheckBox.isEnabled = true
            }


        } else {
            // mutliMode is fixed for the adapter's life, so in single mode no row ever shows the
            // checkbox.
            multiCheckBox.visibility = View.GONE
        }
        convertView?.setOnClickListener {
            // The position passed is the one SetItemView received for this row.
            onMultiCheckItemClick?.onItemClick(data, position)
        }
    }

    @JvmField
    var onMultiCheckItemClick: OnMultiCheckItemClick? = null

    fun setOnMutliCheckItemClickListener(listener: OnMultiCheckItemClick) {
        onMultiCheckItemClick = listener
    }

    interface OnMultiCheckItemClick {
        fun onItemClick(user: User, position: Int)
    }

    /**
     * Adapter position 0 is redrawn every time. The diff then compares the list with itself: sizes
     * and positions match, so only changes are reported, and those fall on rows whose idstr equals
     * the user's. Every such row is reported when ids repeat.
     */
    fun notifyDataSetLocalChanged(user: User) {
        notifyItemChanged(0)
        val dataList = getAllData()
        val diffResult = DiffUtil.calculateDiff(object : DiffUtil.Callback() {
            override fun getOldListSize(): Int = dataList.size

            override fun getNewListSize(): Int = dataList.size

            override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                return oldItemPosition == newItemPosition
            }

            // only the given user is reported as changed
            override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                return (dataList[oldItemPosition] as? User)?.idstr != user.idstr
            }
        })
        diffResult.dispatchUpdatesTo(object : ListUpdateCallback {
            override fun onChanged(position: Int, count: Int, payload: Any?) {
                // Diff positions are data indices, so headers are added: a user at index 2 behind
                // one header redraws adapter position 3.
                notifyItemRangeChanged(headerCount + position, count)

            }

            override fun onInserted(position: Int, count: Int) {
            }

            override fun onMoved(fromPosition: Int, toPosition: Int) {
            }

            override fun onRemoved(position: Int, count: Int) {
            }

        })

    }
}
