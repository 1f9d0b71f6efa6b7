/*
 * Debug screen whose buttons each trigger one action: a custom-scheme deep link, a card list built
 * from inline JSON, the main screen, a presenter login or the comment screen. The injected
 * presenter is attached in onCreate after the binding is set and detached in onDestroy, so it
 * holds the view only while the activity lives. initListener wires the controls once and also
 * fills a sample text view. It builds a list of nested scheme strings that nothing in the code
 * shown here reads.
 */
package com.vellefen.international.ui.test

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import com.lib.weico.WIActions
import com.sina.weibocare.R
import com.sina.weibocare.databinding.ActivityTestBinding
import com.vellefen.international.activity.AmazingCommentActivity
import com.vellefen.international.activity.CardListByTypeActivity
import com.vellefen.international.activity.MainFragmentActivity
import com.vellefen.international.flux.model.DiscoverySquare
import com.vellefen.international.fragment.CommentTestFragment
import com.vellefen.international.ui.BaseMvpActivity
import com.vellefen.international.ui.wordnearby.WordNearbyActivity
import com.vellefen.international.utility.Constant
import com.vellefen.international.utility.JsonUtil
import java.net.URLEncoder
import javax.inject.Inject

class TestActivity : BaseMvpActivity<TestContract.IView, TestContract.IPresenter>(), TestContract.IView {

    companion object {
        @JvmStatic
        fun buildIntent(context: Context) = Intent(context, TestActivity::class.java)
    }

    private lateinit var binding: ActivityTestBinding

    @Inject
    lateinit var presenter: TestContract.IPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        // Fills the lateinit presenter; this must run before presenter.attachView below, or that
        // access throws UninitializedPropertyAccessException.
        appComponent.inject(this)
        super.onCreate(savedInstanceState)
        // The binding has to be assigned before initListener, which reads it for every control.
        binding = ActivityTestBinding.inflate(layoutInflater).also { setContentView(it.root) }
        presenter.attachView(this)
        initListener()
        setUpToolbar("Test")
    }

    override fun initListener() {
        binding.actTestBtn4.setOnClickListener {
            // Fires an ACTION_VIEW intent with a custom-scheme URI whose query carries
            // percent-encoded nested values. If no app handles the scheme, startActivity throws
            // ActivityNotFoundException.
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("weibocare://openproductapp?scheme=tbopen%3A%2F%2Fm.taobao.com%2Ftbopen%2Findex.html%3Faction%3Dali.open.nav%26bootImage%3D0%26module%3Dh5%26source%3Dalimama%26visa%3DYOUR_VISA%26appkey%3DYOUR_APP_KEY%26bc_fl_src%3Dtanx_df_95052989_0_15450_397116_134423_39925_15428_3%26backURL%3Dsinaweibo%253A%252F%252Fgotohome%26packageName%3Dcom.sina.weibo%26h5Url%3Dhttps%253A%252F%252Fclick.tanx.com%252Ftfn%253Fe%253Dp9p2c5paiWihf3litiqFvLZ5q63QXTmGzN1VIJJUwTfttcOUUMnwNbr4DvgS83q%25252bdZqQlI40phhJRpqQ0rfNjIr2SklCZ7pcMZ%25252blQPG%25252f0qpgajp1EADYdkAg%25252bWElSh0WKJgzS%25252bNWQ70%25253d%2526u%253Dhttps%25253a%25252f%25252fpages.tmall.com%25252fwow%25252fa%25252fact%25252fju%25252ftmc%25252f28457%25252f3449%25252fwupr%25253fwh_pid%25253dmain-216588%252526disableNav%25253dYES%252526status_bar_transparent%25253dtrue%252526resource_id%25253d15450%2526k%253D140%2526ext%253Da%25253d__IMEI__%252526b%25253d__IDFA__%252526c%25253d__MAC__%252526d%25253d__OAID__&url=sinaweibo%3A%2F%2Fbrowser%3FallowRedirect%3D1%26disable_sinaurl%3D1%26url%3Dhttps%253A%252F%252Fclick.tanx.com%252Ftfn%253Fe%253DQyrk9mr%25252bEA4koPZ6MF%25252bEZmi1%25252fTqvVuNSzN1VIJJUwTfttcOUUMnwNbr4DvgS83q%25252bdZqQlI40phhJRpqQ0rfNjIr2SklCZ7pcMZ%25252blQPG%25252f0qpgajp1EADYdkAg%25252bWElSh0WKJgzS%25252bNWQ70%25253d%2526u%253Dhttps%25253a%25252f%25252fpages.tmall.com%25252fwow%25252fa%25252fact%25252fju%25252ftmc%25252f28457%25252f3449%25252fwupr%25253fwh_pid%25253dmain-216588%252526disableNav%25253dYES%252526status_bar_transparent%25253dtrue%252526bc_fl_src%25253dtanx_df_95052989_0_15450_397116_134423_39925_15428_3%252526resource_id%25253d15450%2526k%253D140%2526ext%253Da%25253d__IMEI__%252526b%25253d__IDFA__%252526c%25253d__MAC__%252526d%25253d__OAID__")))
        }
        binding.actTestBtn6.setOnClickListener {
            val intent = Intent(me, CardListByTypeActivity::class.java)
            val square = JsonUtil.getInstance().fromJsonSafe<DiscoverySquare>("{\"category_name\":\"Toplist\",\"category_url\":\"native_ranking_list\",\"type\":\"zh\",\"url\":\"https://api.weibo.cn/2/statuses/unread_hot_timeline?fid\\u003d102803_ctg1_8999_-_ctg1_8999_home\\u0026extparam\\u003ddiscover|new_feed\"}", DiscoverySquare::class.java)
                    ?: return@setOnClickListener
            intent.putExtra("topic_name", square.category_name)
            // This putExtra overload compiles only because DiscoverySquare is Serializable or
            // Parcelable.
            intent.putExtra("DiscoverySquare", square)
            WIActions.startActivityWithAction(intent, Constant.Transaction.PRESENT_UP)
        }
        binding.actTestBtn.setOnClickListener {
            val intent = Intent()
            intent.setClass(this, MainFragmentActivity::class.java)
            // With CLEAR_TOP, an existing MainFragmentActivity in the task is brought forward and
            // the activities above it are finished. This screen is then finished explicitly below.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            startActivity(intent)
            // Called after startActivity so the transition applies to the switch just requested.
            WIActions.doAnimationWith(this, Constant.Transaction.GROW_FADE)
            finish()
        }
        binding.actTestBtn2.setOnClickListener {
            presenter.loginAccount()
        }
        binding.actTestBtn3.setOnClickListener {
            startActivity(Intent(this, AmazingCommentActivity::class.java))
        }

        binding.actTestTxt7.apply {
            setExpandText(getString(R.string.profile_expand))
            collapseText = ""
            maxLineCount = 3
            // Each click sets isChanged to the opposite of the current expandState.
            setOnClickListener {
                binding.actTestTxt7.width
                binding.actTestTxt7.height
                isChanged = !expandState
            }

            // Fills the view with a long sample paragraph, passing false and null as the remaining
            // arguments.
            setText("导语：湖南益阳老人跳江事件现场目击者称，1月19日下午，老人赤身跳入益阳资江后身亡。益阳当地多家养老机构以预订养老床位为由收取高额费用。据知情者透露，死者为一名62岁男性，养老机构以预订养老床位并返利模式，募集老人资金后疑似跑路，死者疑被骗十余万元养老钱。该案涉及2000余名老人受骗。", false, null)
        }

        // Setting any listener makes the button clickable, so it takes taps while doing nothing;
        // the single NoOpClickListener object serves every caller.
        binding.actTestBtn5.setOnClickListener(NoOpClickListener)

        listOf<String>("weibocare://tab?name=discover",
                "weibocare://tab?name=index",
                "weibocare://tab?name=message",
                "weibocare://tab?name=discover&next_scheme=" + URLEncoder.encode("weibocare://browser?url=www.baidu.com"),
                "weibocare://tab?name=discover&next_scheme=" + URLEncoder.encode("weibocare://hotsearch?next_scheme=" + URLEncoder.encode("weibocare://browser?url=www.baidu.com")),
                "weibocare://tab?name=discover&next_scheme=" + URLEncoder.encode("weibocare://tab?name=discoveryHot&next_scheme=" + URLEncoder.encode("weibocare://hotsearch?next_scheme=" + URLEncoder.encode("weibocare://browser?url=www.baidu.com"))),
                "weibocare://search?keyword=邓超",
                "weibocare://search?keyword=%23邓超%23",
                "weibocare://search?keyword=%23邓超5%25%23",
                "weibocare://searchall?q=邓超",
                "weibocare://detail?mblogid=123123123",
                "weibocare://detail?weiboid=123123123",
                "weibocare://browser?url=www.baidu.com",
                "weibocare://userprofile?userid=123123123",
                "weibocare://topic?keyword=邓超",
                "weibocare://compose",
                "weibocare://hotsearch",
                "weibocare://token",
                "weibocare://setting",
        )
    }

    private fun testWeiboCardFragment() {
        // Opens WordNearbyActivity with a fixed keyword and 1 as its third argument.
        WordNearbyActivity.openWordNearby(this, "特朗普", 1)
    }

    private fun testCommentFragment() {
        // The container is made visible before the fragment is placed in it.
        binding.actTest.visibility = View.VISIBLE
        // commitNow runs the transaction synchronously, so the fragment is attached under the
        // "CommentTest" tag when the call returns.
        supportFragmentManager.beginTransaction().replace(R.id.act_test, CommentTestFragment(), "CommentTest").commitNow()
    }

    override fun onDestroy() {
        // Detached before super.onDestroy so the presenter releases the view while the activity is
        // still intact.
        presenter.detachView()
        super.onDestroy()
    }
}
