/*
 * Dagger module that binds the Application and the presenter interfaces of the UI screens to
 * concrete presenter classes. Bindings marked @Singleton are created once and reused by the
 * component that installs this module, while unscoped ones build a new object on every injection.
 * IStatusPresenter is unscoped, so each presenter that takes one gets its own StatusPresenterImpl
 * when that presenter is built. The @Named bindings are found only by injection points that carry
 * the same qualifier string.
 */
package com.vellefen.international.app

import android.app.Application
import com.vellefen.international.WApplication
import com.vellefen.international.ui.amazingcomment.AmazingCommentContract
import com.vellefen.international.ui.amazingcomment.AmazingCommentPresenter
import com.vellefen.international.ui.cardlistfragmentv3.CardlistFragmentV3Contract
import com.vellefen.international.ui.cardlistfragmentv3.CardlistFragmentV3Presenter
import com.vellefen.international.ui.commentsendactivity.CommentSendActivityContract
import com.vellefen.international.ui.commentsendactivity.CommentSendActivityPresenter
import com.vellefen.international.ui.demo.DemoContract
import com.vellefen.international.ui.demo.DemoPresenter
import com.vellefen.international.ui.discoverytrend.DiscoveryTrendContract
import com.vellefen.international.ui.discoverytrend.DiscoveryTrendPresenter
import com.vellefen.international.ui.followtopicv2.FollowTopicV2Contract
import com.vellefen.international.ui.followtopicv2.FollowTopicV2Presenter
import com.vellefen.international.ui.funnyvideo.FunnyVideoContract
import com.vellefen.international.ui.funnyvideo.FunnyVideoPresenter
import com.vellefen.international.ui.hotweibo.HotWeiboContract
import com.vellefen.international.ui.hotweibo.HotWeiboPresenter
import com.vellefen.international.ui.indexv2.IndexV2Contract
import com.vellefen.international.ui.indexv2.IndexV2Presenter
import com.vellefen.international.ui.msgstranger.MsgStrangerContract
import com.vellefen.international.ui.msgstranger.MsgStrangerPresenter
import com.vellefen.international.ui.profile.ProfileContract
import com.vellefen.international.ui.profile.ProfilePresenter
import com.vellefen.international.ui.scanhistory.ScanHistoryContract
import com.vellefen.international.ui.scanhistory.ScanHistoryPresenter
import com.vellefen.international.ui.seamessagedirectmsg.SeaMessageDirectMsgContract
import com.vellefen.international.ui.seamessagedirectmsg.SeaMessageDirectMsgPresenter
import com.vellefen.international.ui.search.SearchContract
import com.vellefen.international.ui.search.SearchPresenter
import com.vellefen.international.ui.search.searchsubstatus.SearchSubStatusContract
import com.vellefen.international.ui.search.searchsubstatus.SearchSubStatusPresenter
import com.vellefen.international.ui.search.searchsubuser.SearchSubUserContract
import com.vellefen.international.ui.search.searchsubuser.SearchSubUserPresenter
import com.vellefen.international.ui.searchmyweibo.SearchMyWeiboContract
import com.vellefen.international.ui.searchmyweibo.SearchMyWeiboPresenter
import com.vellefen.international.ui.searchtopic.SearchTopicContract
import com.vellefen.international.ui.searchtopic.SearchTopicPresenter
import com.vellefen.international.ui.smallvideo.SmallVideoContract
import com.vellefen.international.ui.smallvideo.SmallVideoPresenter
import com.vellefen.international.ui.supertopic.SuperTopicContract
import com.vellefen.international.ui.supertopic.SuperTopicPresenter
import com.vellefen.international.ui.supertopicsearch.SuperTopicSearchContract
import com.vellefen.international.ui.supertopicsearch.SuperTopicSearchPresenter
import com.vellefen.international.ui.test.TestContract
import com.vellefen.international.ui.test.TestPresenter
import com.vellefen.international.ui.videoblacklight.VideoBlackLightContract
import com.vellefen.international.ui.videoblacklight.VideoBlackLightPresenter
import com.vellefen.international.ui.videohistory.VideoHistoryContract
import com.vellefen.international.ui.videohistory.VideoHistoryPresenter
import com.vellefen.international.ui.videoseelater.VideoSeeLaterContract
import com.vellefen.international.ui.videoseelater.VideoSeeLaterPresenter
import com.vellefen.international.ui.videotabfragment.VideoTabFragmentContract
import com.vellefen.international.ui.videotabfragment.VideoTabFragmentPresenter
import com.vellefen.international.ui.videotabfragment.smallvideotab.SmallVideoTabContract
import com.vellefen.international.ui.videotabfragment.smallvideotab.SmallVideoTabPresenter
import com.vellefen.international.ui.weibocardfragment.WeiboCardFragmentContract
import com.vellefen.international.ui.weibocardfragment.WeiboCardFragmentPresenter
import com.vellefen.international.ui.worddetail.WordDetailContract
import com.vellefen.international.ui.worddetail.WordDetailPresenter
import com.vellefen.international.ui.wordhot.WordHotContract
import com.vellefen.international.ui.wordhot.WordHotPresenter
import com.vellefen.international.ui.wordnearby.WordNearbyContract
import com.vellefen.international.ui.wordnearby.WordNearbyPresenter
import com.vellefen.international.ui.wordsearch.WordSearchContract
import com.vellefen.international.ui.wordsearch.WordSearchPresenter
import com.vellefen.international.util.IStatusPresenter
import com.vellefen.international.util.StatusPresenterImpl
import dagger.Module
import dagger.Provides
import javax.inject.Named
import javax.inject.Singleton

@Module
class AndroidModule(private val application: WApplication) {

    /**
     * The binding is typed as Application, so only requests for Application are served by it; a
     * request for WApplication is not matched by this method.
     */
    @Provides
    @Singleton
    fun provideApplication(): Application = application


    /**
     * No scope, so each request makes a fresh StatusPresenterImpl and no two presenters receive
     * the same instance from this binding.
     */
    @Provides
    fun provideStatusPresenter(): IStatusPresenter = StatusPresenterImpl()

    /**
     * Singleton: every injection of DemoContract.IPresenter within the component returns the same
     * DemoPresenter.
     */
    @Provides
    @Singleton
    fun provideDemoPresenter(): DemoContract.IPresenter = DemoPresenter()

    @Provides
    @Singleton
    fun provideTestPresenter(): TestContract.IPresenter = TestPresenter()

    /**
     * A singleton presenter receives one IStatusPresenter when first created and keeps it for the
     * component's lifetime, so later injections do not get a new one.
     */
    @Provides
    @Singleton
    fun provideFunnyVideoPresenter(presenter: IStatusPresenter): FunnyVideoContract.IPresenter = FunnyVideoPresenter(presenter)

    @Provides
    @Named("cardlist")
    fun provideCardlistFragmentV3Presenter(presenter: IStatusPresenter): CardlistFragmentV3Contract.IPresenter = CardlistFragmentV3Presenter(presenter)

    /**
     * The "searchMyWeibo" qualifier must match the injection point exactly, and because the
     * binding is unscoped each injection builds a new presenter.
     */
    @Provides
    @Named("searchMyWeibo")
    fun provideSearchMyWeiboPresenter(presenter: IStatusPresenter): SearchMyWeiboContract.IPresenter = SearchMyWeiboPresenter(presenter)

    /**
     * Qualified as "superTopic" and unscoped, while the SuperTopicSearch binding below is
     * unqualified; they bind separate interfaces and share no instances.
     */
    @Provides
    @Named("superTopic")
    fun provideSuperTopicPresenter(presenter: IStatusPresenter): SuperTopicContract.IPresenter = SuperTopicPresenter(presenter)

    @Provides
    fun provideSuperTopicSearchPresenter(presenter: IStatusPresenter): SuperTopicSearchContract.IPresenter = SuperTopicSearchPresenter(presenter)

    @Provides
    fun provideHotWeiboPresenter(presenter: IStatusPresenter): HotWeiboContract.IPresenter = HotWeiboPresenter(presenter)

    /**
     * VideoBlackLight and SmallVideo presenters are built without an IStatusPresenter, unlike
     * HotWeibo above.
     */
    @Provides
    fun provideVideoBlackLightPresenter(): VideoBlackLightContract.IPresenter = VideoBlackLightPresenter()

    @Provides
    fun provideSmallVideoPresenter(): SmallVideoContract.IPresenter = SmallVideoPresenter()

    @Provides
    fun provideCommentSendActivityPresenter(): CommentSendActivityContract.IPresenter = CommentSendActivityPresenter()

    @Provides
    fun provideSearchPresenter(): SearchContract.IPresenter = SearchPresenter()

    @Provides
    fun provideSearchSubUserPresenter(): SearchSubUserContract.IPresenter = SearchSubUserPresenter()

    @Provides
    fun provideSearchSubStatusPresenter(presenter: IStatusPresenter): SearchSubStatusContract.IPresenter = SearchSubStatusPresenter(presenter)

    /**
     * Dagger matches bindings by return type and qualifier, so the lowercase method name has no
     * effect on which requests this serves.
     */
    @Provides
    fun providescanHistoryPresenter(): ScanHistoryContract.IPresenter = ScanHistoryPresenter()

    @Provides
    fun provideDiscoveryTrendPresenter(presenter: IStatusPresenter): DiscoveryTrendContract.IPresenter = DiscoveryTrendPresenter(presenter)

    /**
     * VideoHistory is the only singleton among the later bindings, so its presenter lives as long
     * as the component and is shared by every screen that injects it.
     */
    @Provides
    @Singleton
    fun provideVideoHistoryPresenter(): VideoHistoryContract.IPresenter = VideoHistoryPresenter()

    /**
     * IndexV2 gets its own fresh IStatusPresenter on each injection, like the other unscoped
     * presenters that take one.
     */
    @Provides
    fun provideIndexV2Presenter(presenter: IStatusPresenter): IndexV2Contract.IPresenter = IndexV2Presenter(presenter)

    @Provides
    fun provideFollowTopicV2Presenter(): FollowTopicV2Contract.IPresenter = FollowTopicV2Presenter()

    @Provides
    fun provideSearchTopicPresenter(): SearchTopicContract.IPresenter = SearchTopicPresenter()

    @Provides
    fun provideVideoTabFragmentPresenter(): VideoTabFragmentContract.IPresenter = VideoTabFragmentPresenter()

    @Provides
    fun provideSmallVideoTabPresenter(): SmallVideoTabContract.IPresenter = SmallVideoTabPresenter()

    @Provides
    fun provideProfilePresenter(presenter: IStatusPresenter): ProfileContract.IPresenter = ProfilePresenter(presenter)

    @Provides
    fun provideSeaMessageDirectMsgPresenter(): SeaMessageDirectMsgContract.IPresenter = SeaMessageDirectMsgPresenter()

    @Provides
    fun provideVideoSeeLaterPresenter(): VideoSeeLaterContract.IPresenter = VideoSeeLaterPresenter()

    @Provides
    fun provideWeiboCardFragmentPresenter(presenter: IStatusPresenter): WeiboCardFragmentContract.IPresenter = WeiboCardFragmentPresenter(presenter)

    /**
     * The word-screen presenters take no arguments and are unscoped.
     */
    @Provides
    fun provideWordHotPresenter(): WordHotContract.IPresenter = WordHotPresenter()

    @Provides
    fun provideWordSearchPresenter(): WordSearchContract.IPresenter = WordSearchPresenter()

    @Provides
    fun provideWordDetailPresenter(): WordDetailContract.IPresenter = WordDetailPresenter()

    @Provides
    fun provideWordNearbyPresenter(): WordNearbyContract.IPresenter = WordNearbyPresenter()

    /**
     * The binding key is AmazingCommentContract.IPresenter; the method name plays no part in
     * resolution.
     */
    @Provides
    fun provideGodCommentPresenter(presenter: IStatusPresenter): AmazingCommentContract.IPresenter = AmazingCommentPresenter(presenter)

    /**
     * Unscoped, so each injection builds a new MsgStrangerPresenter.
     */
    @Provides
    fun provideMsgStrangerPresenter(): MsgStrangerContract.IPresenter = MsgStrangerPresenter()

}
