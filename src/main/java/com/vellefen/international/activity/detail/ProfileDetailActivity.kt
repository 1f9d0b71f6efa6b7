/*
 * Shows the profile of a user passed in as JSON (avatar, nickname, gender, description) and lets
 * each field be edited. Gender edits go through ProfileRequestProvider, whose results come back
 * through the RequestConsumer methods didFinishedRequest and didLoadRequestFail. Nickname changes
 * use direct HTTP calls that carry the current account's cookie, and their results are handed to
 * runnables on the UI thread. Every update path shows or relies on the single shared progress
 * dialog, and each outcome dismisses it. The activity is registered with EventBus from onCreate
 * until onDestroy, so avatar update events reload the photo.
 */
package com.vellefen.international.activity.detail

import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.google.gson.GsonBuilder
import com.qihuan.core.EasyDialog
import com.sina.weibocare.R
import com.sina.weibocare.databinding.ActivityProfileDetailBinding
import com.zalsabex.loader.OnSkinDialogShowListener
import com.vellefen.international.WApplication
import com.vellefen.international.dataProvider.ProfileRequestProvider
import com.vellefen.international.dataProvider.RequestConsumer
import com.vellefen.international.dataProvider.RequestProvider
import com.vellefen.international.flux.Events
import com.vellefen.international.lib.swipeweico.SwipeActivity
import com.vellefen.international.manager.UIManager
import com.vellefen.international.manager.accounts.AccountsStore
import com.vellefen.international.model.sina.User
import com.vellefen.international.model.vellefen.SinaErrorResponse
import com.vellefen.international.network.WeiboPostApi
import com.vellefen.international.other.DialogInputAdapter
import com.vellefen.international.utility.ActivityUtils
import com.vellefen.international.utility.JsonUtil
import com.vellefen.international.utility.MyOkHttp
import com.vellefen.international.utility.Res
import com.vellefen.international.utility.Transformation
import com.vellefen.international.utility.setOnNeedLoginClick
import com.vellefen.international.utility.with
import de.greenrobot.event.EventBus
import java.io.File
import java.io.IOException
import java.util.regex.Pattern
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Headers
import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject

class ProfileDetailActivity : SwipeActivity(), RequestConsumer {

    private lateinit var binding: ActivityProfileDetailBinding
    /**
     * Built once in initView and shared by every update path; it is internal so that
     * OperationFailRunnable can dismiss it.
     */
    internal lateinit var progress: EasyDialog
    /**
     * Parsed from the intent in onCreate; the gender dialog changes genderInt on it before the
     * server confirms.
     */
    lateinit var user: User
    internal lateinit var cNickName_edit: TextView
    internal lateinit var cDescription_edit: TextView
    internal lateinit var cSex_textview: TextView
    private lateinit var cProfilePhoto: ImageView
    private lateinit var cNickName: TextView
    private lateinit var cSex: TextView
    private lateinit var cDescription: TextView
    private lateinit var cProfileRequestProvider: ProfileRequestProvider
    private lateinit var cWeiboPostApi: WeiboPostApi

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityProfileDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Pans the window instead of resizing it, so the focused input stays visible when the soft
        // keyboard opens.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        // The access token is read once here, so the API object keeps the account that was current
        // at creation.
        cWeiboPostApi = WeiboPostApi(AccountsStore.curAccessToken())
        // The "user" extra must be a JSON String; if it is missing or of another type, the cast
        // throws before any view is set up.
        user = GsonBuilder().create().fromJson(intent.getSerializableExtra("user") as String, User::class.java)
        this.setUpToolbar(resources.getString(R.string.personal_material))
        // Order matters: initView assigns the lateinit views and provider that initData and
        // initListener read next.
        initView()
        initData()
        initListener()
        // Must be paired with the unregister in onDestroy; it enables onEventMainThread below.
        EventBus.getDefault().register(this)
    }

    override fun initView() {
        super.initView()
        // This activity is passed as the consumer, so BasicUpdate results arrive in
        // didFinishedRequest or didLoadRequestFail.
        cProfileRequestProvider = ProfileRequestProvider(this, this.user)
        cProfilePhoto = binding.profileImage
        cNickName = binding.profileNicknameTextview
        cNickName.text = this.resources.getText(R.string.nickname)
        cSex = binding.profileSexTextview
        cSex.text = this.resources.getText(R.string.gender)
        cDescription = binding.proflieDescriptionTextview
        cDescription.text = this.resources.getText(R.string.personal_introduce)
        cNickName_edit = binding.profileNicknameEdittext
        cDescription_edit = binding.proflieDescriptionEdittext
        cSex_textview = binding.profileSexEdittext
        progress = EasyDialog.Builder(this).progress(true, 0).build()
    }

    override fun initData() {
        super.initData()
        // Shows the default avatar drawable until the image loads, and draws it with rounded
        // corners.
        with(this@ProfileDetailActivity).load(user.avatar).placeholder(Res.getDrawable(R.drawable.w_avatar_default)).transform(Transformation.RounderCorner).into(cProfilePhoto)
        cNickName_edit.text = user.screen_name
        // Gender codes: "n" shows blank text, "m" and "f" show localized labels, and any other
        // value falls back to user.genderStr.
        when (user.gender) {
            "n" -> cSex_textview.text = ""
            "m" -> cSex_textview.text = resources.getText(R.string.man)
            "f" -> cSex_textview.text = resources.getText(R.string.lady)
            else -> cSex_textview.text = user.genderStr
        }
        cDescription_edit.text = user.description
    }

    override fun initListener() {
        super.initListener()
        cNickName_edit.setOnNeedLoginClick {
            // Reads the field's text at click time, so the dialog is prefilled with what is on
            // screen now; both edit dialogs cap input at 70.
            showEditDialog(Res.getString(R.string.modify_nick), cNickName_edit.text.toString(), 70, nickNameSaveCallback(this))
        }
        cDescription_edit.setOnNeedLoginClick {
            showEditDialog(Res.getString(R.string.modify_profile_desc), cDescription_edit.text.toString(), 70, descSaveCallback(this))
        }
        cSex_textview.setOnNeedLoginClick {
            showChoseSexDialog()
        }
    }

    /**
     * Posts the new screen_name with a fixed "st" field, the given cookie, a User-Agent
     * ("default_ua" when WApplication.ua is null) and a Referer for the nick settings page.
     */
    internal fun changeName(cookie: String, name: String) {
        val map = HashMap<String, String>()
        map.put("st", "a5d8ee")
        map.put("screen_name", name)
        val header = Headers.Builder()
                .add("Cookie", cookie)
                .add("User-Agent", WApplication.ua ?: "default_ua")
                .add("Referer", "https://m.weibo.cn/setting/nick")
                .build()
        MyOkHttp().doPost("https://m.weibo.cn/settingDeal/inforSave", map, header, object : Callback {

            override fun onFailure(call: Call, e: IOException) {
                // Dialog and toast calls are wrapped in runOnUiThread, so they run on the main
                // thread whatever thread the callback uses.
                runOnUiThread {
                    progress.dismiss()
                    UIManager.showSystemToast(Res.getString(R.string.operation_fail))
                }
            }

            @Throws(IOException::class)
            override fun onResponse(call: Call, response: Response) {
                // The body is read once; a null or blank body only dismisses the progress dialog,
                // with no toast.
                val responseStr = response.body()?.string()
                if (responseStr.isNullOrBlank()) {
                    runOnUiThread { progress.dismiss() }
                    return
                }
                // Turns the body into (ok, msg). For example, {"ok":1,"msg":"x"} gives (1, "x"),
                // while a body that is not JSON gives (0, null). optInt also yields 0 when "ok" is
                // absent.
                val pair = try {
                    val json = JSONObject(responseStr)
                    Pair(json.optInt("ok"), json.optString("msg"))
                } catch (e: JSONException) {
                    Pair(0, null)
                }
                val (ok, msg) = pair
                runOnUiThread(changeNameResponseRunnable(ok, this@ProfileDetailActivity, name, msg))
            }
        })
    }


    internal fun nikeName(func: (name: String) -> Unit) {
        // Takes the cookie stored for that domain key on the current account; when it is missing
        // or blank the method returns and func is never called.
        var cookie: String? = AccountsStore.getCurAccount().cookie?.cookie?.get(".weibo.cn")
        if (cookie.isNullOrBlank()) {
            return
        }
        // Joins newline-separated entries into one Cookie header value, so "a=1\nb=2" becomes
        // "a=1; b=2".
        cookie = cookie.replace("\n","; ")
        val headers = Headers.Builder()
                .add("Cookie", cookie)
                .add("User-Agent", WApplication.ua ?: "default_ua")
                .build()
        // Both func and the joined cookie are handed to nikeNameCallback, which handles the
        // response.
        MyOkHttp().doGet("https://m.weibo.cn/setting/nick", "", headers, nikeNameCallback(func, cookie))
    }


    /**
     * maxLength defaults to 0, and both shown callers pass 70; the entered text reaches func
     * through dialogInputCallback.
     */
    private fun showEditDialog(titleStr: String, defaultContent: String, maxLength: Int = 0, func: (String) -> Unit) {
        val show = EasyDialog.Builder(this)
                .title(titleStr)
                .positiveText(R.string.save)
                .negativeText(R.string.cancel)
                .input(DialogInputAdapter(null, R.string.content_isnotnull,
                        com.vellefen.international.utility.Res.getColor(R.color.w_quarternary_time), com.vellefen.international.utility.Res.getColor(R.color.w_secondary_weibo_text),
                        com.vellefen.international.utility.Res.getDrawable(R.drawable.d_dialog_input_bg), defaultContent, 0, maxLength), dialogInputCallback(func))
                .onPositive(showEditDialogPositiveCallback)
                .showListener(OnSkinDialogShowListener())
                .show()
        show.editText?.apply {
            // After a 100 ms delay it opens the keyboard, focuses the input and moves the caret to
            // the end of the prefilled text.
            postDelayed(object : Runnable {
                override fun run() {
                    ActivityUtils.showSoftKeyboard(this@ProfileDetailActivity, this@apply)
                    requestFocus()
                    setSelection(this@apply.text.length)
                }
            }, 100)
        }

    }


    private fun showChoseSexDialog() {
        val sexList = listOf<CharSequence>(getString(R.string.man), getString(R.string.lady))
        // Maps genderInt 1 to item 0 (man) and 0 to item 1 (lady), with -1 for anything else; a
        // one-element array lets the anonymous callback write to it.
        val newPos = intArrayOf(if (user.genderInt == 1) 0 else if (user.genderInt == 0) 1 else -1)
        EasyDialog.Builder(me)
                .items(sexList)
                .bottomSheetMode(getString(R.string.select_gender), com.vellefen.international.utility.Res.getColor(R.color.w_primary_nav_title))
                .itemsCallback(object : EasyDialog.ListCallback<Any> {
                    override fun onItemClick(dialog: EasyDialog, view: View, position: Int, item: Any?) {
                        newPos[0] = position
                        // Item 0 sets genderInt 1 and sends "M", item 1 sets 0 and sends "F", and
                        // any other position changes nothing. The label and the local user change
                        // before the request returns.
                        if (newPos[0] == 0) {
                            cSex_textview.setText(R.string.man)
                            user.genderInt = 1
                            changeData("gender", "M")
                        } else if (newPos[0] == 1) {
                            cSex_textview.setText(R.string.lady)
                            user.genderInt = 0
                            changeData("gender", "F")
                        }
                    }
                }).showListener(OnSkinDialogShowListener()).show()
    }

    internal fun changeData(paramKey: String, data: String) {
        // Shown here; it is dismissed in didFinishedRequest or didLoadRequestFail.
        progress.show()
        cProfileRequestProvider.BasicUpdate(paramKey, data)
    }

    override fun didFinishedRequest(provider: RequestProvider, obj: Any?) {
        // A null obj becomes the string "null"; a null parse result counts as failure, because
        // null != 0L is true.
        val responseStr = obj.toString()
        val response = JsonUtil.getInstance().fromJsonSafe(responseStr, SinaErrorResponse::class.java)
        if (response?.errno != 0L) {
            UIManager.showSystemToast(response?.errmsg)
        } else {
            // On errno 0, other subscribers are told the profile changed, and then a success toast
            // is shown.
            EventBus.getDefault().post(Events.ProfileUserUpdateEvent())
            UIManager.showSystemToast(R.string.update_ok)
        }
        // Runs on both branches, so the dialog closes whether or not the update succeeded.
        progress.dismiss()
    }

    override fun didLoadRequestFail(provider: RequestProvider, failMsg: String?) {
        // A failed request only closes the dialog; no message is shown.
        progress.dismiss()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * EventBus delivers this on the main thread because of the method name; it reloads the avatar
     * from the local file path with no placeholder.
     */
    fun onEventMainThread(event: Events.ProfileAvatarUpdateEvent) {
        with(this@ProfileDetailActivity).load(File(event.path)).transform(Transformation.RounderCorner).into(cProfilePhoto)
    }

    private fun checkBlogUrl(url: String) =
            if (url.isNotBlank())
                Pattern.compile("http[s]*://(\\w|\\.|/)+").matcher(if (!url.startsWith("http")) "http://$url" else url).find()
            else true
}
