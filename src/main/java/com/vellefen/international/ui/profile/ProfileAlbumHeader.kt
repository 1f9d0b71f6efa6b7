/*
 * Shows a horizontal strip of album thumbnails as a list header item, with square thumbnails sized
 * so five of them fit the screen width minus 28dp, separated by 2px gaps. onCreateView inflates
 * the layout and computes the thumbnail side into height. onBindView then builds the adapter over
 * the current albumData, reading that height. setAlbumData may run before or after both of them:
 * it hides or resizes the strip, stores the list, and refreshes the adapter if one exists. Tapping
 * any thumbnail or the header itself calls presenter.callToAlbumActivity.
 */
package com.vellefen.international.ui.profile

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.FixedLinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jude.easyrecyclerview.decoration.SpaceDecoration
import com.sina.weibocare.R
import com.weibointl.intlrecyclerview.eRecyclerView.ItemView
import com.vellefen.international.WApplication
import com.vellefen.international.flux.SingleOnClickListener
import com.vellefen.international.flux.model.PicsEntry
import com.vellefen.international.util.OutlineProvider
import com.vellefen.international.utility.ApiHelper
import com.vellefen.international.utility.Constant
import com.vellefen.international.utility.Res
import com.vellefen.international.utility.Transformation
import com.vellefen.international.utility.Utils
import com.vellefen.international.utility.with
import com.vellefen.international.view.MySimpleRecycleAdapter
import com.vellefen.international.view.RecyclerViewHolder

class ProfileAlbumHeader(val presenter: ProfileContract.IPresenter) : ItemView {
	private var albumRecyclerView: RecyclerView? = null
	private var albumView: View? = null
	private var height: Int = 0
	private var mAlbumAdapter: MySimpleRecycleAdapter<PicsEntry>? = null
	var paddingTop = false
	// Default accessors: a private property with them gets no JVM setter, so it does not clash
	// with setAlbumData below.
	private var albumData = emptyList<PicsEntry>()
	private val space = 2

	override fun onCreateView(parent: ViewGroup?): View? {
		val context = parent?.context ?: return null
		val view = LayoutInflater.from(context).inflate(R.layout.layout_profile_album, parent, false)
		view.setBackgroundColor(Res.getColor(R.color.w_card_bg))
		albumRecyclerView = view.findViewById(R.id.profile_album_recview)
		albumRecyclerView?.layoutManager = FixedLinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
		albumRecyclerView?.setHasFixedSize(true)
		//add space
		albumRecyclerView?.addItemDecoration(SpaceDecoration(space))
		albumView = albumRecyclerView
		if (paddingTop) {
			val p14 = Utils.dip2px(14f)
			view.setPadding(0, p14, 0, p14)
		}
		val value = WApplication.requestScreenWidth() - Utils.dip2px(28f)
		// Five squares plus four gaps fill value, so a value of 1000 gives (1000 - 8) / 5 = 198.
		height = (value - 4 * space) / 5
		// shrink the list to fit when fewer than five pictures are known
		var width = value
		if (albumData.isNotEmpty() && albumData.size < 5) {
			// With three pictures and height 198 this gives (198 + 2) * 3 - 2 = 598, because no
			// gap follows the last thumbnail.
			width = (height + space) * albumData.size - space
		}
		albumRecyclerView?.layoutParams?.let {
			it.width = width
			it.height = height
		}
		if (ApiHelper.apiVersion21) {
			OutlineProvider.updateView(albumRecyclerView!!, 4f)
		}
		return view
	}

	override fun onBindView(headerView: View?) {
		val context = headerView?.context ?: return
		// Each bound thumbnail reads this snapshot, so height must already be set by onCreateView;
		// otherwise the thumbnails get a side of 0.
		val itemWidth = this.height
		mAlbumAdapter = object : MySimpleRecycleAdapter<PicsEntry>(albumData, R.layout.item_photo) {
			override fun onBindViewHolder(holder: RecyclerViewHolder, position: Int) {
				val pic = holder.getImageView(R.id.item_picture)
				val itemMask = holder.get(R.id.item_mask) as FrameLayout
				pic.layoutParams.width = itemWidth
				pic.layoutParams.height = itemWidth
				itemMask.layoutParams.width = itemWidth
				itemMask.layoutParams.height = itemWidth
				//live and video
				holder.getView(R.id.item_type_media).layoutParams.width = Utils.dip2px(24f)
				holder.getView(R.id.item_type_media).layoutParams.height = Utils.dip2px(24f)
				// A null item keeps the sizing already applied but skips the image load and the
				// visibility and mask setup below.
				val item = getItem(position) ?: return
				with(context).load(item.pic_middle)
					.transform(Transformation.centerCrop)
					.tag(Constant.scrollTag)
					.disableGif()
					.into(pic)
				// The live/video badge shows only when the picture's post carries media_info.
				if (item.mblog?.page_info?.media_info != null) {
					holder.getView(R.id.item_type_media).visibility = View.VISIBLE
				} else {
					holder.getView(R.id.item_type_media).visibility = View.INVISIBLE
				}
				//last
				if (position == 4) {
					holder.getView(R.id.item_type_media).visibility = View.INVISIBLE
					holder.getView(R.id.item_mask).visibility = View.VISIBLE
					// The fifth thumbnail carries the mask with the "more" label, unless the
					// item's total is 0, in which case the label is left blank.
					holder.getTextView(R.id.item_total_num).text =
						if (item.total == 0) "" else Res.getString(R.string.more)
				} else {
					holder.getView(R.id.item_mask).visibility = View.GONE
					holder.getTextView(R.id.item_total_num).text = ""
				}
				// Every thumbnail opens the same album screen, regardless of which picture was
				// tapped.
				holder.getView(R.id.item_container).setOnClickListener(object : SingleOnClickListener() {
					override fun click(v: View?) {
						presenter.callToAlbumActivity()
					}
				})
			}
		}
		albumRecyclerView?.adapter = mAlbumAdapter
		headerView.setOnClickListener(object : SingleOnClickListener() {
			override fun click(v: View?) {
				presenter.callToAlbumActivity()
			}
		})
	}

	fun setAlbumData(albumData: List<PicsEntry>?) {
		if (albumData == null || albumData.isEmpty()) {
			// albumView stays null until onCreateView runs, so these view updates do nothing
			// before then, while the data below is still stored.
			albumView?.visibility = View.GONE
			return
		}
		albumView?.visibility = View.VISIBLE
		if (albumData.size < 5) {
			val width = (height + space) * albumData.size - space
			// This guard skips a width that is not positive, such as one picture before height is
			// known: (0 + 2) * 1 - 2 = 0.
			if (width > 0) {
				albumView?.layoutParams?.width = width
				albumView?.requestLayout()
			}
		} else {
			albumView?.layoutParams?.width = WApplication.requestScreenWidth() - Utils.dip2px(28f)
			albumView?.requestLayout()
		}
		// The list is kept so that a later onCreateView and onBindView size and fill the strip
		// from it, and it is pushed into the adapter only if the adapter was already built.
		this.albumData = albumData
		mAlbumAdapter?.items = albumData
		mAlbumAdapter?.notifyDataSetChanged()
	}
}
