/*
 * Declares the member-injection entry points of the Dagger graph built from AndroidModule and
 * ApiModule. Dagger generates DaggerAppComponent from it, with one override per function here. A
 * screen passes itself to the overload for its own type, which sets its presenter field. The
 * overload is picked by static type, so a subclass passed as its parent type gets only the
 * parent's fields.
 */
package com.vellefen.international.app

import com.vellefen.international.ui.amazingcomment.AmazingCommentFragment
import com.vellefen.international.ui.cardlistfragmentv3.CardlistFragmentV3Fragment
import com.vellefen.international.ui.demo.DemoActivity
import com.vellefen.international.ui.discoverytrend.DiscoveryTrendFragment
import com.vellefen.international.ui.followtopicv2.FollowTopicV3Fragment
import com.vellefen.international.ui.funnyvideo.FunnyVideoFragment
import com.vellefen.international.ui.hotweibo.HotWeiboFragment
import com.vellefen.international.ui.indexv2.IndexV2Fragment
import com.vellefen.international.ui.msgstranger.MsgStrangerFragment
import com.vellefen.international.ui.profile.ProfileFragment
import com.vellefen.international.ui.scanhistory.ScanHistoryActivity
import com.vellefen.international.ui.search.SearchActivity
import com.vellefen.international.ui.searchtopic.SearchTopicFragment
import com.vellefen.international.ui.smallvideo.SmallVideoFragment
import com.vellefen.international.ui.supertopic.SuperTopicFragment
import com.vellefen.international.ui.test.TestActivity
import com.vellefen.international.ui.videoblacklight.VideoBlackLightActivity
import com.vellefen.international.ui.videoseelater.VideoSeeLaterFragment
import com.vellefen.international.ui.videotabfragment.VideoTabFragmentFragment
import com.vellefen.international.ui.videotabfragment.smallvideotab.SmallVideoTabFragment
import dagger.Component
import javax.inject.Singleton

/**
 * The app's object graph (AndroidModule's presenters, ApiModule's clients): the screens with
 * injected presenters get them through inject(this). One per app, kept by WApplication.
 */
@Singleton
@Component(modules = [AndroidModule::class, ApiModule::class])
interface AppComponent {
    /**
     * Presenters are fetched when inject runs. For unscoped ones the module's provide method is
     * called again, so injecting the same screen twice replaces its presenter field.
     */
    fun inject(indexV2Fragment: IndexV2Fragment)

    fun inject(hotWeiboFragment: HotWeiboFragment)

    fun inject(discoveryTrendFragment: DiscoveryTrendFragment)

    fun inject(smallVideoFragment: SmallVideoFragment)

    fun inject(searchTopicFragment: SearchTopicFragment)

    fun inject(scanHistoryActivity: ScanHistoryActivity)

    fun inject(profileFragment: ProfileFragment)

    fun inject(searchActivity: SearchActivity)

    /**
     * Test, Demo and FunnyVideo presenters come from DoubleCheck providers, so every call on one
     * component hands out the same object.
     */
    fun inject(testActivity: TestActivity)

    fun inject(videoSeeLaterFragment: VideoSeeLaterFragment)

    fun inject(demoActivity: DemoActivity)

    /**
     * The generated override fills this fragment with a FollowTopicV2Contract presenter from the
     * followtopicv2 package.
     */
    fun inject(followTopicV3Fragment: FollowTopicV3Fragment)

    fun inject(msgStrangerFragment: MsgStrangerFragment)

    fun inject(videoBlackLightActivity: VideoBlackLightActivity)

    /**
     * The generated override has an empty body, so calling it leaves the fragment unchanged.
     */
    fun inject(videoTabFragmentFragment: VideoTabFragmentFragment)

    fun inject(superTopicFragment: SuperTopicFragment)

    fun inject(funnyVideoFragment: FunnyVideoFragment)

    fun inject(amazingCommentFragment: AmazingCommentFragment)

    fun inject(smallVideoTabFragment: SmallVideoTabFragment)

    /**
     * Adding a screen needs a new overload here plus a matching provide method in AndroidModule,
     * or the generated class will not compile.
     */
    fun inject(cardlistFragmentV3Fragment: CardlistFragmentV3Fragment)
}
