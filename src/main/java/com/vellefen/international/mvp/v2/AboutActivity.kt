/*
 * Shows the app's version, icon and privacy-policy links, and hides an engineering-mode switch
 * behind repeated taps on the version text. onCreate builds the Dagger component, inflates the
 * layout, then attaches and subscribes the presenter. initView is the AboutContract view callback
 * that fills in the version text and icon resource. Tapping the version three or more times opens
 * an input dialog, and entering the matching code stores a per-version flag in Setting.
 */
package com.vellefen.international.mvp.v2

import android.os.Bundle
import com.qihuan.core.EasyDialog
import com.qihuan.core.InputCallback
import com.sina.weibocare.R
import com.sina.weibocare.databinding.ActivityAboutBinding
import com.zalsabex.loader.SkinManager
import com.vellefen.international.WApplication
import com.vellefen.international.activity.v4.Setting
import com.vellefen.international.lib.swipeweico.SwipeActivity
import com.vellefen.international.manager.UIManager
import com.vellefen.international.mvp.contract.AboutContract
import com.vellefen.international.mvp.inject.DaggerAboutComponent
import com.vellefen.international.other.DialogInputAdapter
import com.vellefen.international.utility.ActivityUtils
import com.vellefen.international.utility.Res
import com.vellefen.international.utility.Utils
import com.vellefen.international.utility.transformPrivacyContent
import java.util.Locale
import javax.inject.Inject

class AboutActivity : SwipeActivity(), AboutContract.View {
    @Inject
    lateinit var presenter: AboutContract.Presenter

    private lateinit var binding: ActivityAboutBinding

    /**
     * Counts taps on the version text; nothing in this class resets it, so once the threshold is
     * passed every later tap opens the dialog.
     */
    var count = 0
    override fun initView(version: String, icon: Int) {
        binding.aboutVersion.text = version
        binding.aboutVellefen.setImageResource(icon)
        // Tints the freshly set icon drawable with the secondary text colour through SkinManager.
        SkinManager.setTintCompat(binding.aboutVellefen.drawable, R.color.w_secondary_weibo_text)
        // the chosen locale is not used further
        if (!Utils.isCNLanguage()) {
            Locale.US
        } else {
            Utils.getLocaleLanguage()
        }
        val regAgreement = getString(R.string.privacy_regagreement)
        val privacy = getString(R.string.privacy_privacy)
        // Only the children's policy is built here as an HTML anchor; its language query parameter
        // comes from Utils.getLocalLanguage.
        val childrenPrivacy = String.format("<a href='%s'>%s</a>", "https://m.weibo.cn/c/childprivacy?showmenu=0&lang=${Utils.getLocalLanguage()}", "《儿童隐私政策》")
        binding.aboutPrivacy.unChageTextSize(12f)
        binding.aboutPrivacy.textSize = 12f
        // The three parts are joined and run through transformPrivacyContent, and that one result
        // serves as both the visible text and the accessibility description.
        val privacyContent = "$regAgreement、${privacy}和$childrenPrivacy".transformPrivacyContent()
        binding.aboutPrivacy.text = privacyContent
        binding.aboutPrivacy.contentDescription = privacyContent
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must come before attachView below, otherwise reading the lateinit presenter
        // throws UninitializedPropertyAccessException.
        injectDependences()
        binding = ActivityAboutBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setUpToolbar(resources.getString(R.string.more_about))
        presenter.attachView(this)
        presenter.subscribe()
        initListener()
    }

    private fun injectDependences() {
        DaggerAboutComponent.create().inject(this)
    }

    override fun initListener() {
        binding.aboutVersion.setOnClickListener {
            // Post-increment means the first two taps return early (count 0 and 1 pass the check),
            // and the third tap, with count 2, falls through to the dialog.
            if (count++ < 2) {
                return@setOnClickListener
            }
            EasyDialog.Builder(me)
                    .title("project mode ")
                    .input(DialogInputAdapter("输入工程模式码", 0, Res.getColor(R.color.w_quarternary_time), Res.getColor(R.color.w_secondary_weibo_text), Res.getDrawable(R.drawable.d_dialog_input_bg), null, 0, 0, false),
                            InputCallback { _, text ->
                                if (text.toString() == forVerify()) {
                                    UIManager.showSystemToast("开启工程模式 " + ActivityUtils.getChannel())
                                    // The key has the app version string appended, so each app
                                    // version keeps its own flag.
                                    Setting.getInstance()
                                            .saveBoolean("BOOL_PROJECT_MODE" + WApplication.getVersionString(), true)
                                }
                            })
                    .positiveText("确定")
                    .show()
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the subscribe call in onCreate.
        presenter.unsubscribe()
    }

    companion object {
        @JvmStatic
        fun forVerify() = "#*123321"
    }
}
