/*
 * Screen that injects its presenter, shows its view-bound layout, opens TestActivity when the demo
 * text is tapped, and stays attached to the presenter from onCreate until onDestroy.
 */
package com.vellefen.international.ui.demo

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.sina.weibocare.databinding.ActivityDemoBinding
import com.vellefen.international.ui.BaseMvpActivity
import com.vellefen.international.ui.BaseMvpView
import com.vellefen.international.ui.test.TestActivity
import javax.inject.Inject

class DemoActivity : BaseMvpActivity<DemoContract.IView,DemoContract.IPresenter>(),DemoContract.IView{

    companion object {
        @JvmStatic
        fun buildIntent(context: Context):Intent{
            return Intent(context,DemoActivity::class.java)
        }
    }

    @Inject
    lateinit var presenter:DemoContract.IPresenter

    private lateinit var binding:ActivityDemoBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection comes first so the lateinit presenter is assigned before anything below reads
        // it, since reading it unassigned throws.
        appComponent.inject(this)
        super.onCreate(savedInstanceState)
        binding = ActivityDemoBinding.inflate(layoutInflater)
        setContentView(binding.root)

        initView()
        initListener()
        // Attached only after the layout and listener are set up.
        presenter.attachView(this as BaseMvpView)
        setUpToolbar("Demo")
    }

    override fun initListener() {
        super.initListener()
        binding.actDemoText.setOnClickListener { startActivity(TestActivity.buildIntent(me)) }
    }

    override fun onDestroy() {
        // Paired with attachView in onCreate and runs before super.onDestroy, so the link ends
        // before base teardown.
        presenter.detachView()
        super.onDestroy()
    }


}
