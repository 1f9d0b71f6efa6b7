/*
 * Runs a search screen that swaps between three fragments: a default panel of history and hot
 * entries, live suggestions while typing, and a results list. The presenter calls back through the
 * SearchContract.IView methods. Typed text flows through a PublishSubject, debounced by 500 ms,
 * into presenter.recommend. A submitted key (from the keyboard action, the launch intent, a URI or
 * saved state) goes through startSearching, which hides the other panels before calling
 * presenter.search. The _omitTextChange flag is shared by the text watcher and every programmatic
 * setText, and super-topic results also fill a collapsing header with an avatar and a blurred
 * background.
 */
package com.vellefen.international.ui.search

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.request.target.Target
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.lib.weico.UmengAgent
import com.lib.weico.WIActions
import com.lib.weico.analysis.Analysis
import com.lib.weico.analysis.AnalysisEntity
import com.lib.vellefen.wlog.WlogAgent
import com.sina.weibocare.R
import com.vellefen.international.WApplication
import com.vellefen.international.activity.compose.SeaComposeActivity
import com.vellefen.international.activity.v4.KeyBoardUtil
import com.vellefen.international.api.applyUIAsync
import com.vellefen.international.customDialog.VellefenPreventEvent
import com.vellefen.international.data.WordRecommend
import com.vellefen.international.flux.model.CardListInfo
import com.vellefen.international.flux.model.CardListResult
import com.vellefen.international.flux.model.SearchHotEntry
import com.vellefen.international.flux.model.SinaSearchRecommend
import com.vellefen.international.fragment.search.SearchHelper
import com.vellefen.international.manager.accounts.AccountsStore
import com.vellefen.international.model.vellefen.SearchWeiboHistory
import com.vellefen.international.model.vellefen.draft.DraftWeibo
import com.vellefen.international.ui.BaseMvpActivity
import com.vellefen.international.utility.ApiHelper
import com.vellefen.international.utility.Blur
import com.vellefen.international.utility.Constant
import com.vellefen.international.utility.MyGlideListener
import com.vellefen.international.utility.Transformation
import com.vellefen.international.utility.Utils
import com.vellefen.international.utility.setOnNeedLoginClick
import com.vellefen.international.utility.with
import com.vellefen.international.view.AppBarLayoutStateChangeListener
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.subjects.PublishSubject
import java.io.Serializable
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class SearchActivity : BaseMvpActivity<SearchContract.IView, SearchContract.IPresenter>(), SearchContract.IView {


    /**
     * When true, the next onTextChanged call is swallowed and the flag is reset, so text set by
     * code triggers neither suggestions nor the default panel.
     */
    private var _omitTextChange = false

    /**
     * Last key accepted by startSearching; reset to "" when a blank key is submitted.
     */
    private var _SearchKey = ""

    lateinit var actSearchInput: EditText
    lateinit var actSearchCancel: ImageView
    lateinit var actSearchCreate: ImageView
    lateinit var appbar: AppBarLayout

    lateinit var actHeaderTopicLayout: View
    lateinit var actTopicName: TextView
    lateinit var header_topic_desc1: TextView
    lateinit var header_topic_avatar: ImageView
    lateinit var topic_header_bg: ImageView

    /**
     * Receives every trimmed text change that is not suppressed, including "", and feeds the
     * debounced subscription built in initRecommendSubject.
     */
    private val inputSubject = PublishSubject.create<String>()
    /**
     * Current suggestion subscription; it is replaced on each initRecommendSubject call and
     * disposed in onDestroy.
     */
    private var recommendDispose: Disposable? = null
    /**
     * Set only when the intent extra or the URI supplies a non-empty keyword; it makes back close
     * the screen instead of clearing the input.
     */
    private var mFromKeyWord: Boolean = false
    /**
     * Re-added on every showSearch, so header accessibility follows the app bar state whenever
     * results are shown.
     */
    private val topicHeaderOffsetListener = object : AppBarLayoutStateChangeListener() {
        override fun onStateChanged(appBarLayout: AppBarLayout, state: AppBarLayoutStateChangeListener.State) {
            updateTopicHeaderForAccessibility(state)
        }
    }

    /**
     * Each panel fragment is created lazily on its first show call and then reused; fragment tags
     * decide whether it still has to be attached.
     */
    private var mSearchDefaultFragment: SearchDefaultFragment? = null
    private var mSearchRecommendFragment: SearchRecommendFragment? = null
    private var mSearchResultFragment: SearchResultFragment? = null
    @Inject
    lateinit var presenter: SearchContract.IPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        appComponent.inject(this)
        // On recreation, each fragment the manager lists here is removed with commitNow, so the
        // removal is finished before super.onCreate runs and the panels are rebuilt by the show
        // methods.
        if (savedInstanceState != null) {
            val tbManager = supportFragmentManager
            for (fragment in tbManager.fragments) {
                supportFragmentManager.beginTransaction().remove(fragment).commitNow();
            }
        }
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mvp_search)
        UmengAgent.onEvent(me, "open_search_weibo")
        initView()
        presenter.attachView(this)

        setUpToolbar("")
        // Keyword precedence: the extra is read first, a URI "keyword" query parameter overrides
        // it, and saved state overrides both. mFromKeyWord is decided before the saved-state step,
        // so it reflects only the launch data; a saved "" still leads to the default panel.
        var keyWord = intent.getStringExtra("key_search_key")
        val uri: Uri? = intent.data
        uri?.let {
            keyWord = uri.getQueryParameter("keyword")
        }
        if (!TextUtils.isEmpty(keyWord)) {
            mFromKeyWord = true
        }
        if (savedInstanceState != null) {
            val searchKey = savedInstanceState.getString("searchKey")
            keyWord = searchKey
        }
        // A non-empty keyword searches at once; otherwise the default panel loads and the keyboard
        // is requested 500 ms later on the focused input.
        if (!keyWord.isNullOrEmpty()) {
            updateInputAndSearch(keyWord)
        } else {
            presenter.loadDefault()
            actSearchInput.requestFocus()
            actSearchInput.postDelayed({ KeyBoardUtil.showSoftKeyboard(me, actSearchInput) }, 500)

        }

        // Listeners are attached after any initial keyword has been put in the box, so that
        // setText reaches no text watcher.
        initListener()

    }

    override fun initView() {
        super.initView()
        actSearchInput = findViewById(R.id.act_search_input)
        actSearchCancel = findViewById(R.id.act_search_cancel)
        actSearchCreate = findViewById(R.id.act_search_create)
        appbar = findViewById(R.id.appbar)
        actHeaderTopicLayout = findViewById(R.id.header_topic_layout)
        actTopicName = findViewById(R.id.header_topic_name)
        header_topic_desc1 = findViewById(R.id.header_topic_desc1)
        header_topic_avatar = findViewById(R.id.header_topic_avatar)
        topic_header_bg = findViewById(R.id.topic_header_bg)


        actSearchCancel.visibility = View.GONE

        if (ApiHelper.apiVersion21) {
            // as? leaves the parallax untouched when the header is not inside a
            // CollapsingToolbarLayout.
            val layoutParams = actHeaderTopicLayout.layoutParams as? CollapsingToolbarLayout.LayoutParams
            layoutParams?.parallaxMultiplier = 0.75f
        }
    }

    /**
     * The compose button appears only for a logged-in user when asked to; every other combination
     * hides it.
     */
    private fun setSearchCreateVisibility(visibility: Boolean) {
        if (!AccountsStore.isUnlogin() && visibility) {
            actSearchCreate.visibility = View.VISIBLE
        } else {
            actSearchCreate.visibility = View.GONE
        }
    }

    override fun onPause() {
        super.onPause()

        // Guards against onPause arriving before initView has assigned the field.
        if (::actSearchInput.isInitialized)
            actSearchInput.clearFocus()
    }

    override fun initListener() {
        super.initListener()
        // Only the IME search action is consumed; startSearching itself ignores blank text.
        actSearchInput.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                startSearching(actSearchInput.text.toString())
                true
            } else false
        }

        if (AccountsStore.isUnlogin()) {
            setSearchCreateVisibility(false)
        } else {
            actSearchCreate.setOnNeedLoginClick {
                if (actSearchInput.text.isNotEmpty()) {
                    val d = DraftWeibo()
                    // Trims, strips at most one leading and one trailing "#", then wraps the rest
                    // in a pair: "#cats" becomes "cats" and then "#cats#", and "  dogs# " becomes
                    // "#dogs#".
                    val k = actSearchInput.text.toString().trim().removePrefix("#").removeSuffix("#")
                    d.text = "#$k#"
                    val i = Intent(me, SeaComposeActivity::class.java)
                    i.putExtra("draft", d as Serializable)
                    WIActions.startActivityWithAction(i, Constant.Transaction.PRESENT_UP)
                }
            }
        }

        initRecommendSubject()

        actSearchInput.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {}
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (_omitTextChange) {
                    _omitTextChange = false
                    return
                }
                val k = s.toString().trim()
                // The empty string is still emitted because debounce then drops any pending
                // non-empty value, so no stale suggestion request fires after the box is cleared.
                if (k.isEmpty()) {
                    inputSubject.onNext(k)
                    showDefaultPanel()
                } else
                    inputSubject.onNext(k)
            }
        })

        // The flag is set only when the text will actually change, so the watcher does not call
        // showDefaultPanel a second time or leave the flag pending.
        actSearchCancel.setOnClickListener {
            if (VellefenPreventEvent.isPreventEvent()) {
                return@setOnClickListener
            }
            showDefaultPanel()
            actSearchCancel.visibility = View.GONE
            if (actSearchInput.text.isNotEmpty()) {
                _omitTextChange = true
                actSearchInput.setText("")
            }
        }
    }

    private fun initRecommendSubject() {
        // Disposing first drops any debounced value still waiting. Typing "a", "ab", "abc" within
        // 500 ms requests suggestions only for "abc"; empty values are filtered out in the
        // subscriber.
        recommendDispose?.dispose()
        recommendDispose = inputSubject.debounce(500, TimeUnit.MILLISECONDS)
                .compose(applyUIAsync())
                .doOnDispose { }
                .subscribe(Consumer {
                    if (it.isNotEmpty()) {
                        presenter.recommend(it)
                        actSearchCancel.visibility = View.VISIBLE
                    }
                })
    }

    /**
     * Suggestions are hidden first, which also resets the debounce, and then results are removed
     * before the presenter reloads the default data.
     */
    private fun showDefaultPanel() {
        hideRecommend()
        hideSearch()
        presenter.loadDefault()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stores the trimmed text, or "" when empty; onCreate reads it back as the key to search.
        if (actSearchInput.text != null && !TextUtils.isEmpty(actSearchInput.text.toString())) {
            outState.putString("searchKey", actSearchInput.text.toString().trim())
        } else {
            outState.putString("searchKey", "")
        }
    }


    override fun onDestroy() {
        presenter.detachView()
        recommendDispose?.dispose()
        super.onDestroy()
    }

    /**
     * Without a launch keyword, the first back clears the input. That setText runs without the
     * omit flag, so the watcher emits "" and shows the default panel; a second back then closes
     * the screen.
     */
    override fun onBackPressed() {
        if (mFromKeyWord) {
            super.onBackPressed()
        } else if (actSearchInput.text.isNotEmpty()) {
            actSearchInput.setText("")
        } else {
            super.onBackPressed()
        }
    }

    override fun switchUserTab() {
        mSearchResultFragment?.switchUserTab()
    }

    override fun showDefault(historyList: List<SearchWeiboHistory>?, searchHotEntries: List<SearchHotEntry>?) {
        // On first creation, a fragment already tagged "default" is removed synchronously so the
        // new instance can take its place. After that the fragment is added if missing or shown if
        // hidden, and null lists reach it as empty lists.
        if (mSearchDefaultFragment == null) {
            mSearchDefaultFragment = SearchDefaultFragment.newInstance()
            val f = supportFragmentManager.findFragmentByTag(TAG_SEARCH_DEFAULT)
            if (f != null) {
                supportFragmentManager.beginTransaction().remove(f).commitNowAllowingStateLoss()
            }
        }
        if (supportFragmentManager.findFragmentByTag(TAG_SEARCH_DEFAULT) == null) {
            supportFragmentManager.beginTransaction().replace(R.id.act_mvp_search_default, mSearchDefaultFragment!!, TAG_SEARCH_DEFAULT).commitAllowingStateLoss()
        } else {
            if (mSearchDefaultFragment?.isHidden == true) {
                supportFragmentManager.beginTransaction().show(mSearchDefaultFragment!!).commitAllowingStateLoss()
            }
        }
        mSearchDefaultFragment!!.showData(historyList.orEmpty(), searchHotEntries.orEmpty(), presenter)
    }

    override fun showSearch(aSearchKey: String?, searchType: Int, result: CardListResult?, wordSearch: WordRecommend?) {
        if (mSearchResultFragment == null) {
            mSearchResultFragment = SearchResultFragment.newInstance()
        }
        if ((supportFragmentManager.findFragmentByTag(TAG_SEARCH_RESULT) == null)) {
            supportFragmentManager.beginTransaction().replace(R.id.act_mvp_search_fragment, mSearchResultFragment!!, TAG_SEARCH_RESULT).commitAllowingStateLoss()
        }
        setSearchCreateVisibility(true)
        // The topic header is filled only for super-topic results that carry cardlistInfo; all
        // other results take the else branch.
        if (result != null && result.cardlistInfo != null && searchType == SearchHelper.CARDS_TYPE_SUPER_TOPIC) {
            actHeaderTopicLayout.visibility = View.VISIBLE
            var s: String
            var de: String
            var array = arrayOf<String>()
            val cardlistInfo: CardListInfo? = result.cardlistInfo
            val cardlist_head_cards = cardlistInfo?.cardlist_head_cards
            cardlist_head_cards?.let {
                // Takes the first head card of type 1 whose headData is a map. Its "title" and its
                // "midtext", minus the fixed trailing suffix shown, become the name and
                // description.
                val head = it.find { it.head_type == 1 && it.headData != null && it.headData is Map<*, *> }
                (head)?.let {
                    val data = it.headData as? Map<*, *>
                    data?.let {
                        s = it["title"]?.toString() ?: ""
                        val tempDes = it["midtext"]?.toString()?.removeSuffix(" 详情>") ?: ""
                        de = tempDes
                        array = arrayOf(s, de)
                    }
                }
            }
            val portrait = cardlistInfo?.portrait ?: ""
            // The array stays empty when no matching head card exists, so the list's own title and
            // description are used instead.
            if (array.size != 2) {
                s = cardlistInfo?.cardlist_title ?: ""
                de = cardlistInfo?.desc ?: ""
                array = arrayOf(s, de)
            }
            array.let {
                s = it[0]
                de = it[1]
                actTopicName.text = s
                header_topic_desc1.text = de
                // The avatar is loaded only when a portrait URL is present; the blurred background
                // comes from that same load.
                if (portrait.isNotEmpty()) {
                    with(me).load(portrait).transform(Transformation.centerCrop).addListener(backgroundListener()).into(header_topic_avatar)
                }
            }
            // Spoken description joins a fixed label, the title and the description.
            actHeaderTopicLayout.contentDescription = "${"话题"}${"："}$s${"，"}$de"
        } else {
            // The header is hidden, and the app bar expanded without animation, only if the header
            // was showing.
            if (actHeaderTopicLayout.visibility == View.VISIBLE) {
                actHeaderTopicLayout.visibility = View.GONE
                appbar.setExpanded(true, false)
            }
            actHeaderTopicLayout.contentDescription = ""
        }
        // Removing before adding keeps repeated showSearch calls from registering the listener
        // twice.
        appbar.removeOnOffsetChangedListener(topicHeaderOffsetListener)
        appbar.addOnOffsetChangedListener(topicHeaderOffsetListener)
        // A null result falls back to the default panel instead of showing an empty results list.
        if (result != null) {
            mSearchResultFragment!!.showData(aSearchKey, searchType, result, wordSearch, presenter)
        } else {
            showDefaultPanel()
        }
    }

    private fun updateTopicHeaderForAccessibility(state: AppBarLayoutStateChangeListener.State) {
        // When collapsed, the header and all its children are hidden from accessibility services;
        // any other state exposes them again.
        val newState = when (state) {
            AppBarLayoutStateChangeListener.State.COLLAPSED -> View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS
            else -> View.IMPORTANT_FOR_ACCESSIBILITY_YES
        }
        actHeaderTopicLayout.importantForAccessibility = newState
    }

    override fun showRecommend(recommendList: List<SinaSearchRecommend.RecommendData>?) {
        if (mSearchRecommendFragment == null) {
            mSearchRecommendFragment = SearchRecommendFragment.newInstance()
        }
        if (supportFragmentManager.findFragmentByTag(TAG_SEARCH_RECOMMEND) == null) {
            supportFragmentManager.beginTransaction().replace(R.id.act_mvp_search_recommend, mSearchRecommendFragment!!, TAG_SEARCH_RECOMMEND).commitAllowingStateLoss()
        } else {
            if (mSearchRecommendFragment?.isHidden == true) {
                supportFragmentManager.beginTransaction().show(mSearchRecommendFragment!!).commitAllowingStateLoss()
            }
        }
        // The compose button is hidden while suggestions are listed and shown again by showSearch
        // or startSearching.
        setSearchCreateVisibility(false)
        mSearchRecommendFragment!!.showData(recommendList ?: emptyList(), presenter = presenter)
    }


    companion object {
        @JvmStatic
        fun buildIntent(context: Context, searchKey: String?): Intent {
            val intent = Intent(context, SearchActivity::class.java)
            intent.putExtra("key_search_key", searchKey)
            return intent
        }

        const val TAG_SEARCH_DEFAULT = "default"
        const val TAG_SEARCH_RECOMMEND = "recommend"
        const val TAG_SEARCH_RESULT = "result"
    }

    private fun backgroundListener(): MyGlideListener {
        return object : MyGlideListener(true) {
            override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                val t = super.onResourceReady(resource, model, target, dataSource, isFirstResource)
                // mBitmap comes from the base listener when it has one. The bitmap is scaled to
                // one fifteenth of the screen width and of 275 dp, then blurred with radius 25 and
                // dimmed by a color filter; a 1080 px wide screen gives a 72 px wide bitmap. The
                // base result is returned unchanged.
                mBitmap?.let {
                    val scaleWidth = WApplication.requestScreenWidth() / 15
                    val w = Bitmap.createScaledBitmap(it,
                            scaleWidth,
                            Utils.dip2px(275f) / 15, false)
                    Blur.GaussianBlur(me, w, 25).let {
                        topic_header_bg.setImageBitmap(it)
                        topic_header_bg.setColorFilter(resources.getColor(R.color.pers10_black))
                    }
                }
                return t
            }
        }
    }


    override fun hideDefault() {
        // The default panel is hidden rather than removed, so showDefault can bring it back with
        // show.
        val d = supportFragmentManager.findFragmentByTag(TAG_SEARCH_DEFAULT)
        if (d != null && !d.isHidden) {
            supportFragmentManager.beginTransaction().hide(d).commitAllowingStateLoss()
        }
    }

    override fun hideSearch() {
        // Unlike the other panels, results are removed outright, and the header images are cleared
        // before the app bar collapses without animation.
        actHeaderTopicLayout.visibility = View.GONE
        header_topic_avatar.setImageDrawable(null)
        topic_header_bg.setImageDrawable(null)
        val f = supportFragmentManager.findFragmentByTag(TAG_SEARCH_RESULT)
        if (f != null) {
            supportFragmentManager.beginTransaction().remove(f).commitAllowingStateLoss()
        }
        appbar.setExpanded(false, false)
    }

    override fun hideRecommend() {
        // Rebuilding the subscription discards any debounced text, so suggestions cannot reappear
        // after a search or a return to the default panel.
        initRecommendSubject()
        val r = supportFragmentManager.findFragmentByTag(TAG_SEARCH_RECOMMEND)
        if (r != null && !r.isHidden) {
            supportFragmentManager.beginTransaction().hide(r).commitAllowingStateLoss()
        }
    }

    override fun updateInputAndSearch(keyword: String?) {
        if (TextUtils.isEmpty(keyword)) {
            return
        }
        // The watcher resets the flag itself when setText triggers it; clearing it again
        // afterwards ensures no flag is left pending if no callback ran.
        _omitTextChange = true
        actSearchInput.setText(keyword)
        _omitTextChange = false
        actSearchInput.clearFocus()

        actSearchCancel.visibility = View.VISIBLE
        startSearching(keyword)
    }

    private fun startSearching(aSearchKey: String?) {
        // Blank or null keys only clear _SearchKey; nothing is hidden or requested.
        if (aSearchKey.isNullOrBlank()) {
            _SearchKey = ""
            return
        }
        setSearchCreateVisibility(true)
        Analysis.getInstance().record(AnalysisEntity().setAction("search").setText(aSearchKey))
        _SearchKey = aSearchKey
        // Every panel is hidden before the request, so the results fragment is attached fresh by
        // the showSearch callback.
        hideSearch()
        hideRecommend()
        hideDefault()
        presenter.search(aSearchKey)

        val w = WlogAgent.getBaseExtString()
        // Keys wrapped in "#" on both ends are logged with the topic type, everything else with
        // the search type; "#cats#" counts as a topic, "#cats" does not.
        if (aSearchKey.startsWith("#") && aSearchKey.endsWith("#")) {
            w.append("type:").append("话题").append("|")
                    .append("content:").append(aSearchKey).append("|")
        } else {
            w.append("type:").append("搜索").append("|")
                    .append("content:").append(aSearchKey).append("|")
        }

        WlogAgent.storeWLogForAct("5398", w.toString())

        presenter.addHistory(aSearchKey)

        // The latest key replaces the launch extra on this activity's intent.
        intent.putExtra("key_search_key", aSearchKey)
        KeyBoardUtil.hideSoftKeyboardNotAlways(me, actSearchInput.windowToken)
    }


    override fun finish() {
        // The pop-out transition is applied after super.finish, for every way the screen closes
        // through finish.
        super.finish()
        WIActions.doAnimationWith(this, Constant.Transaction.POP_OUT)
    }


}
