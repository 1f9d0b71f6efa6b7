/*
 * Shows search recommendations, each either a user or a keyword, in a recycler view that is the
 * fragment's own root view. showData fills a shared backing list and stores the presenter. If the
 * adapter already exists, showData refreshes it at once; otherwise initListener builds the adapter
 * later and refreshes it if items arrived first. Tapping a user saves a history entry and opens
 * that profile, and tapping a keyword hands it to the presenter to search. The window's soft input
 * mode is switched to resize while the fragment is shown and put back on detach.
 */
package com.vellefen.international.ui.search

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.recyclerview.widget.FixedLinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sina.weibocare.R
import com.weibointl.intlrecyclerview.eRecyclerView.EAdapter
import com.weibointl.intlrecyclerview.eRecyclerView.ERecyclerView
import com.weibointl.intlrecyclerview.eRecyclerView.EViewHolder
import com.weibointl.intlrecyclerview.eRecyclerView.ItemView
import com.vellefen.international.activity.v4.ViewHolder
import com.vellefen.international.flux.model.SinaSearchRecommend
import com.vellefen.international.fragment.BaseFragment
import com.vellefen.international.utility.Res
import com.vellefen.international.utility.Utils
import com.vellefen.international.utility.buildAvatar
import com.vellefen.international.utility.openProfile

class SearchRecommendFragment : BaseFragment() {

    /**
     * The adapter is given this same list instance, so showData replaces its contents in place and
     * the adapter sees the new items without being rebuilt.
     */
    private val mHistoryList = mutableListOf<SinaSearchRecommend.RecommendData>()
    private var searchRecommend: ERecyclerView? = null
    private var recommendAdapter: EAdapter<SinaSearchRecommend.RecommendData>? = null
    /**
     * Stays null until onViewCreated reads it, and onDetach restores it only when it is non-null.
     */
    private var preInputMode:Int? = null
    @JvmField
    var mPresenter: SearchContract.IPresenter? = null




    override fun onCreateView(inflater: LayoutInflater,  container: ViewGroup?,   savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_mvp_search_recommend, container, false)
    }

    override fun onViewCreated(   view: View,  savedInstanceState: Bundle?) {
        // remember the activity's input mode so it can be restored on detach
         preInputMode = activity?.window?.attributes?.softInputMode
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        super.onViewCreated(view, savedInstanceState)
        initView()
        initListener()
    }

    companion object {
        @JvmStatic
        fun newInstance() = SearchRecommendFragment()
    }
    override fun onDetach() {
        super.onDetach()
        preInputMode?.let {
            activity?.window?.setSoftInputMode(it);
        }
    }
    override fun initView() {
        super.initView()
        // The inflated root layout must be an ERecyclerView, because a non-null view of another
        // type makes this cast throw.
        searchRecommend = view as ERecyclerView?
    }

    override fun initListener() {
        super.initListener()
        // context!! throws if the fragment is not attached, but this runs from onViewCreated,
        // where it is attached.
        recommendAdapter = object : EAdapter<SinaSearchRecommend.RecommendData>(context!!, mHistoryList){
            override fun eCreateViewHolder(parent: ViewGroup, viewType: Int): EViewHolder<SinaSearchRecommend.RecommendData> {
               return  object :EViewHolder<SinaSearchRecommend.RecommendData>(LayoutInflater.from(this@SearchRecommendFragment.context).inflate(R.layout.item_search_recommend, parent, false)){
                   override fun setData(item: SinaSearchRecommend.RecommendData) {
                       val userLayout = get<View>(R.id.item_recommend_user_layout)
                       val textLayout = get<View>(R.id.item_recommend_text_layout)
                       // Rows are recycled, so every bind sets both layouts' visibility and a new
                       // click listener for the current item instead of relying on earlier state.
                       if (item.isUser) {
                           textLayout?.visibility = View.GONE
                           userLayout?.visibility = View.VISIBLE
                           getTextView(R.id.item_timeline_user)?.text = item.key
                           getTextView(R.id.item_timeline_user)?.isClickable = false
                           get<View>(R.id.item_timeline_avatar)?.visibility = View.VISIBLE
                           // Built as the followers label, a colon, and Utils.showNumber of the
                           // follower count converted to Long.
                           val userCount = Res.getString(R.string.followers) + ":" + Utils.showNumber(item.user.followers_count.toLong())
                           getTextView(R.id.item_search_recommend_count)?.text = userCount
                           item.user.buildAvatar(ViewHolder(itemView), false)
                           itemView.setOnClickListener(object : View.OnClickListener {
                               override fun onClick(v: View?) {
                                   // Goes through mPresenter?. so that nothing is recorded if
                                   // showData has not yet supplied a presenter, although the
                                   // profile still opens.
                                   mPresenter?.addHistory(item.user.screen_name)
                                   openProfile(getContext(), item.user)
                               }
                           })
                           // Blanking the hidden layout's description leaves only the visible
                           // layout with spoken text.
                           textLayout?.contentDescription = ""
                           userLayout?.contentDescription = "推荐用户：" + item.user.remarkName + "，" + userCount
                       } else {
                           textLayout?.visibility = View.VISIBLE
                           userLayout?.visibility = View.GONE
                           getTextView(R.id.item_recommend_text)?.text = item.key
                           itemView.setOnClickListener(object : View.OnClickListener {
                               override fun onClick(v: View?) {
                                   // Unlike the user branch, a keyword tap adds no history here
                                   // and leaves the search to the presenter.
                                   mPresenter?.updateInputAndSearch(item.key)
                               }
                           })

                           textLayout?.contentDescription = "推荐关键词：" + item.key
                           userLayout?.contentDescription = ""
                       }
                   }

               }

            }

        }
        // The header is a 10dp spacer in the page background colour, and onBindView is empty
        // because it holds no data.
        recommendAdapter?.addHeader(object : ItemView{
            override fun onCreateView(parent: ViewGroup): View {
                val view = View(context!!)
                val height = Utils.dip2px(10f)
                view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
                view.setBackgroundColor(Res.getColor(R.color.w_page_bg))
                return view
            }

            override fun onBindView(headerView: View) {

            }

        })


        searchRecommend?.setLayoutManager(FixedLinearLayoutManager(context, RecyclerView.VERTICAL, false))
        searchRecommend?.recyclerView?.setHasFixedSize(true)
        searchRecommend?.setNestedScrollingEnabled(false)
        searchRecommend?.setAdapter(recommendAdapter!!)

        // Covers the case where showData ran before the view existed: the items are already in the
        // list, so the adapter is refreshed now.
        if (!mHistoryList.isEmpty()) initData()
    }


    public fun  showData(historyList: List<SinaSearchRecommend.RecommendData>, presenter: SearchContract.IPresenter){
        mPresenter = presenter
        mHistoryList.clear()
        mHistoryList.addAll(historyList)
        // While the adapter is still null, the items wait in mHistoryList until initListener
        // creates the adapter and refreshes it.
        if (recommendAdapter != null) initData()
    }

    override fun initData() {
        super.initData()
        // Redraws the whole list, with no per-item change tracking.
        recommendAdapter?.notifyDataSetChanged()
    }

}
