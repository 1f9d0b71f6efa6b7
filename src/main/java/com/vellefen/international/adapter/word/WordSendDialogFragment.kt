/*
 * Shows a bottom-anchored dialog where the user types text and sends it with wordEditRequest.
 * onViewCreated first restyles the dialog window, then looks up the views and attaches listeners,
 * so every click or text handler can rely on the fields set in initView. The typed text drives two
 * things. The send button is enabled as soon as the text is non-empty and tinted once it passes
 * 300 characters. On click, the text is checked again before the request is sent, and its result
 * goes to a WordEditObserver that holds this fragment.
 */
package com.vellefen.international.adapter.word

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import com.sina.weibocare.R
import com.vellefen.international.api.wordEditRequest
import com.vellefen.international.manager.UIManager
import com.vellefen.international.utility.Res
import com.vellefen.international.utility.Utils
import com.vellefen.international.utility.createShape
import com.vellefen.international.utility.disabledColor
import com.vellefen.international.utility.setOnNeedLoginClick

class WordSendDialogFragment : DialogFragment() {

    /**
     * Both shapes are built once per fragment instance, when it is constructed. dialogBg becomes
     * the window background in changeDialogToBottom, and inputBg becomes the input background in
     * initView.
     */
    private val dialogBg = createShape(Res.getColor(R.color.w_card_bg), 0, floatArrayOf(20f, 20f, 20f, 20f, 0f, 0f, 0f, 0f), 0)
    private val inputBg = createShape(Res.getColor(R.color.w_btn_bg), 0, Utils.dip2px(8f), 0)

    private var btnCancel: ImageView? = null
    private var btnSend: ImageView? = null

    private var requestInput: EditText? = null


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_word_request, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // When no Dialog is attached, the rest of the setup is skipped. No views are bound and no
        // listeners are set.
        if (changeDialogToBottom())
            return
        // The runnable is posted to the input's message queue, so it runs after this method and
        // the current layout pass.
        view.findViewById<EditText>(R.id.dialog_word_input).post(OnViewCreatedRunnable(view.findViewById(R.id.dialog_word_input), this))

        initView(view)
        initListener()
    }


    private fun initListener() {
        btnCancel?.setOnNeedLoginClick {
            this.dismiss()
        }

        btnSend?.setOnNeedLoginClick {
            // A missing view or missing text becomes an empty string, so the empty check below
            // also covers the null case.
            val content = requestInput?.text?.toString() ?: ""
            if (content.isEmpty()) {
                return@setOnNeedLoginClick
            }

            // Length counts UTF-16 chars. For example, 301 chars shows the toast and sends
            // nothing, while exactly 300 is sent.
            if (content.length > 300) {
                UIManager.showSystemToast("内容过长，请缩短内容至300个字以内")
                return@setOnNeedLoginClick
            }

            wordEditRequest(content)
                .subscribe(WordEditObserver(this@WordSendDialogFragment))
        }

        requestInput?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Elvis binds tighter than >, so this reads as (length or 0) > 0. Any non-empty
                // text enables sending, even text over 300.
                btnSend?.isEnabled = s?.length ?: 0 > 0
                // Text over the limit only gets an accent color filter as a warning. For example,
                // 301 chars is tinted and 300 clears the filter. The click handler still rejects
                // over-long text.
                if ((s?.length ?: 0) > 300) {
                    btnSend?.setColorFilter(Res.getColor(R.color.colorAccent))
                } else {
                    btnSend?.clearColorFilter()
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
    }

    private fun initView(view: View) {
        btnCancel = view.findViewById(R.id.word_dialog_cancel)
        btnSend = view.findViewById(R.id.word_dialog_send)

        btnCancel?.imageTintList = Res.getColorStateList(R.color.w_secondary_weibo_text)
        btnSend?.imageTintList = disabledColor(Res.getColor(R.color.w_secondary_weibo_text), Res.getColor(R.color.w_disable))

        // The button starts disabled because the input is empty and afterTextChanged has not fired
        // yet.
        btnSend?.isEnabled = false

        requestInput = view.findViewById<EditText>(R.id.dialog_word_input)
        requestInput?.background = inputBg

    }


    /**
     * Returns true only when there is no dialog, which tells the caller to stop. Decor padding is
     * zeroed so that MATCH_PARENT really spans the screen width. The attributes are assigned back
     * to the window because that assignment is what applies the new gravity and size.
     */
    private fun changeDialogToBottom(): Boolean {
        val sendDialog = dialog ?: return true
        sendDialog.window?.setBackgroundDrawable(dialogBg)
        sendDialog.window?.decorView?.setPadding(0, 0, 0, 0)
        val wl = sendDialog.window?.attributes
        wl?.gravity = Gravity.BOTTOM
        wl?.width = WindowManager.LayoutParams.MATCH_PARENT
        wl?.height = WindowManager.LayoutParams.WRAP_CONTENT
        sendDialog.window?.attributes = wl
        return false
    }
}
