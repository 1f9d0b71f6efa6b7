/*
 * Implements AppComponent by turning each inject call into one MembersInjector call, with the
 * presenter fetched at that moment. Most presenters come straight from a factory's static proxy
 * method, which calls AndroidModule again every time. Several of them are also handed a status
 * presenter fetched the same way in the same expression. Test, Demo and FunnyVideo instead go
 * through DoubleCheck providers set up once in initialize, so each of those is shared by all
 * injections. Instances are created only through builder(), which requires androidModule and
 * creates an ApiModule when none is given.
 */
package com.vellefen.international.app;

import com.vellefen.international.ui.cardlistfragmentv3.CardlistFragmentV3Contract;
import com.vellefen.international.ui.cardlistfragmentv3.CardlistFragmentV3Fragment;
import com.vellefen.international.ui.cardlistfragmentv3.CardlistFragmentV3Fragment_MembersInjector;
import com.vellefen.international.ui.videotabfragment.smallvideotab.SmallVideoTabContract;
import com.vellefen.international.ui.videotabfragment.smallvideotab.SmallVideoTabFragment;
import com.vellefen.international.ui.videotabfragment.smallvideotab.SmallVideoTabFragment_MembersInjector;
import com.vellefen.international.ui.amazingcomment.AmazingCommentContract;
import com.vellefen.international.ui.amazingcomment.AmazingCommentFragment;
import com.vellefen.international.ui.amazingcomment.AmazingCommentFragment_MembersInjector;
import com.vellefen.international.ui.demo.DemoActivity;
import com.vellefen.international.ui.demo.DemoActivity_MembersInjector;
import com.vellefen.international.ui.demo.DemoContract;
import com.vellefen.international.ui.discoverytrend.DiscoveryTrendContract;
import com.vellefen.international.ui.discoverytrend.DiscoveryTrendFragment;
import com.vellefen.international.ui.discoverytrend.DiscoveryTrendFragment_MembersInjector;
import com.vellefen.international.ui.followtopicv2.FollowTopicV2Contract;
import com.vellefen.international.ui.funnyvideo.FunnyVideoContract;
import com.vellefen.international.ui.funnyvideo.FunnyVideoFragment;
import com.vellefen.international.ui.funnyvideo.FunnyVideoFragment_MembersInjector;
import com.vellefen.international.ui.followtopicv2.FollowTopicV3Fragment;
import com.vellefen.international.ui.followtopicv2.FollowTopicV3Fragment_MembersInjector;
import com.vellefen.international.ui.hotweibo.HotWeiboContract;
import com.vellefen.international.ui.hotweibo.HotWeiboFragment;
import com.vellefen.international.ui.hotweibo.HotWeiboFragment_MembersInjector;
import com.vellefen.international.ui.indexv2.IndexV2Contract;
import com.vellefen.international.ui.indexv2.IndexV2Fragment;
import com.vellefen.international.ui.indexv2.IndexV2Fragment_MembersInjector;
import com.vellefen.international.ui.msgstranger.MsgStrangerContract;
import com.vellefen.international.ui.msgstranger.MsgStrangerFragment;
import com.vellefen.international.ui.msgstranger.MsgStrangerFragment_MembersInjector;
import com.vellefen.international.ui.profile.ProfileContract;
import com.vellefen.international.ui.profile.ProfileFragment;
import com.vellefen.international.ui.profile.ProfileFragment_MembersInjector;
import com.vellefen.international.ui.scanhistory.ScanHistoryActivity;
import com.vellefen.international.ui.scanhistory.ScanHistoryActivity_MembersInjector;
import com.vellefen.international.ui.scanhistory.ScanHistoryContract;
import com.vellefen.international.ui.search.SearchActivity;
import com.vellefen.international.ui.search.SearchActivity_MembersInjector;
import com.vellefen.international.ui.search.SearchContract;
import com.vellefen.international.ui.searchtopic.SearchTopicContract;
import com.vellefen.international.ui.searchtopic.SearchTopicFragment;
import com.vellefen.international.ui.searchtopic.SearchTopicFragment_MembersInjector;
import com.vellefen.international.ui.smallvideo.SmallVideoContract;
import com.vellefen.international.ui.smallvideo.SmallVideoFragment;
import com.vellefen.international.ui.smallvideo.SmallVideoFragment_MembersInjector;
import com.vellefen.international.ui.supertopic.SuperTopicContract;
import com.vellefen.international.ui.supertopic.SuperTopicFragment;
import com.vellefen.international.ui.supertopic.SuperTopicFragment_MembersInjector;
import com.vellefen.international.ui.test.TestActivity;
import com.vellefen.international.ui.test.TestActivity_MembersInjector;
import com.vellefen.international.ui.test.TestContract;
import com.vellefen.international.ui.videoblacklight.VideoBlackLightActivity;
import com.vellefen.international.ui.videoblacklight.VideoBlackLightActivity_MembersInjector;
import com.vellefen.international.ui.videoblacklight.VideoBlackLightContract;
import com.vellefen.international.ui.videoseelater.VideoSeeLaterContract;
import com.vellefen.international.ui.videoseelater.VideoSeeLaterFragment;
import com.vellefen.international.ui.videoseelater.VideoSeeLaterFragment_MembersInjector;
import com.vellefen.international.ui.videotabfragment.VideoTabFragmentFragment;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Dagger's implementation of AppComponent over AndroidModule (required) and ApiModule. Unscoped
 * providers make a new presenter (with its own IStatusPresenter where it takes one) at each
 * injection; the module's @Singleton providers are held once per component (DoubleCheck).
 */
public final class DaggerAppComponent implements AppComponent {
  /**
   * Read by every getter and inject method below; a module handed to the Builder is stored
   * unchanged.
   */
  private final AndroidModule androidModule;
  private final ApiModule apiModule;
  /**
   * Assigned in initialize, which the constructor calls, so these three are set before any inject
   * can run.
   */
  private Provider<TestContract.IPresenter> provideTestPresenterProvider;
  private Provider<DemoContract.IPresenter> provideDemoPresenterProvider;
  private Provider<FunnyVideoContract.IPresenter> provideFunnyVideoPresenterProvider;

  /**
   * Private, so Builder.build is the only way in, and it has already checked androidModule.
   */
  private DaggerAppComponent(AndroidModule androidModuleParam, ApiModule apiModuleParam) {
    this.androidModule = androidModuleParam;
    this.apiModule = apiModuleParam;
    // Must come after the field assignments, because initialize reads androidModule to create the
    // factories.
    initialize();
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize() {
    // DoubleCheck.provider wraps the factory. The first get calls AndroidModule's provide method,
    // and every later get returns that same cached object, with the first creation guarded by a
    // lock.
    this.provideTestPresenterProvider = DoubleCheck.provider(AndroidModule_ProvideTestPresenterFactory.create(androidModule));
    this.provideDemoPresenterProvider = DoubleCheck.provider(AndroidModule_ProvideDemoPresenterFactory.create(androidModule));
    // The status-presenter factory is passed as a provider, not an instance. Because the outer
    // result is cached, every FunnyVideoFragment shares one FunnyVideo presenter and whatever
    // status presenter it was built with.
    this.provideFunnyVideoPresenterProvider = DoubleCheck.provider(AndroidModule_ProvideFunnyVideoPresenterFactory.create(androidModule, AndroidModule_ProvideStatusPresenterFactory.create(androidModule)));
  }

  private IndexV2Contract.IPresenter getIndexV2Presenter() {
    // Unscoped: each call asks the module for a fresh status presenter, then for an IndexV2
    // presenter wrapping it. The inner call runs first, so a failure there stops the outer one.
    return AndroidModule_ProvideIndexV2PresenterFactory.proxyProvideIndexV2Presenter(androidModule, AndroidModule_ProvideStatusPresenterFactory.proxyProvideStatusPresenter(androidModule));
  }

  /**
   * Same pattern as getIndexV2Presenter: a status presenter is fetched per call and passed in,
   * with nothing cached here.
   */
  private HotWeiboContract.IPresenter getHotWeiboPresenter() {
    return AndroidModule_ProvideHotWeiboPresenterFactory.proxyProvideHotWeiboPresenter(androidModule, AndroidModule_ProvideStatusPresenterFactory.proxyProvideStatusPresenter(androidModule));
  }

  private DiscoveryTrendContract.IPresenter getDiscoveryTrendPresenter() {
    return AndroidModule_ProvideDiscoveryTrendPresenterFactory.proxyProvideDiscoveryTrendPresenter(androidModule, AndroidModule_ProvideStatusPresenterFactory.proxyProvideStatusPresenter(androidModule));
  }

  private SmallVideoContract.IPresenter getSmallVideoPresenter() {
    // This presenter takes no status presenter; the module method is called once per injection.
    return AndroidModule_ProvideSmallVideoPresenterFactory.proxyProvideSmallVideoPresenter(androidModule);
  }

  private SearchTopicContract.IPresenter getSearchTopicPresenter() {
    return AndroidModule_ProvideSearchTopicPresenterFactory.proxyProvideSearchTopicPresenter(androidModule);
  }

  /**
   * The proxy throws NullPointerException if the module returns null, so ScanHistoryActivity is
   * never injected with null.
   */
  private ScanHistoryContract.IPresenter getscanHistoryPresenter() {
    return AndroidModule_ProvidescanHistoryPresenterFactory.proxyProvidescanHistoryPresenter(androidModule);
  }

  private ProfileContract.IPresenter getProfilePresenter() {
    return AndroidModule_ProvideProfilePresenterFactory.proxyProvideProfilePresenter(androidModule, AndroidModule_ProvideStatusPresenterFactory.proxyProvideStatusPresenter(androidModule));
  }

  private SearchContract.IPresenter getSearchPresenter() {
    return AndroidModule_ProvideSearchPresenterFactory.proxyProvideSearchPresenter(androidModule);
  }

  private TestContract.IPresenter getTestPresenter() {
    // Unlike its unscoped neighbours, this reads the cached provider, so every TestActivity
    // injected by this component gets the same presenter object.
    return provideTestPresenterProvider.get();
  }

  private VideoSeeLaterContract.IPresenter getVideoSeeLaterPresenter() {
    return AndroidModule_ProvideVideoSeeLaterPresenterFactory.proxyProvideVideoSeeLaterPresenter(androidModule);
  }

  private DemoContract.IPresenter getDemoPresenter() {
    // Cached like getTestPresenter: one Demo presenter for all DemoActivity injections.
    return provideDemoPresenterProvider.get();
  }

  private FollowTopicV2Contract.IPresenter getFollowTopicV2Presenter() {
    // Used only by the FollowTopicV3Fragment override; it takes no status presenter.
    return AndroidModule_ProvideFollowTopicV2PresenterFactory.proxyProvideFollowTopicV2Presenter(androidModule);
  }

  private MsgStrangerContract.IPresenter getMsgStrangerPresenter() {
    return AndroidModule_ProvideMsgStrangerPresenterFactory.proxyProvideMsgStrangerPresenter(androidModule);
  }

  private VideoBlackLightContract.IPresenter getVideoBlackLightPresenter() {
    return AndroidModule_ProvideVideoBlackLightPresenterFactory.proxyProvideVideoBlackLightPresenter(androidModule);
  }

  private SuperTopicContract.IPresenter getSuperTopicPresenter() {
    // Another status-presenter consumer, built anew on each call like getIndexV2Presenter.
    return AndroidModule_ProvideSuperTopicPresenterFactory.proxyProvideSuperTopicPresenter(androidModule, AndroidModule_ProvideStatusPresenterFactory.proxyProvideStatusPresenter(androidModule));
  }

  @Override
  public void inject(IndexV2Fragment indexV2Fragment) {
    // The presenter is fetched before the injector runs. If the provide method throws, inject
    // throws too and the fragment's field is left as it was.
    IndexV2Fragment_MembersInjector.injectPresenter(indexV2Fragment, getIndexV2Presenter());
  }

  @Override
  public void inject(HotWeiboFragment hotWeiboFragment) {
    HotWeiboFragment_MembersInjector.injectPresenter(hotWeiboFragment, getHotWeiboPresenter());
  }

  @Override
  public void inject(DiscoveryTrendFragment discoveryTrendFragment) {
    DiscoveryTrendFragment_MembersInjector.injectPresenter(discoveryTrendFragment, getDiscoveryTrendPresenter());
  }

  @Override
  public void inject(SmallVideoFragment smallVideoFragment) {
    SmallVideoFragment_MembersInjector.injectPresenter(smallVideoFragment, getSmallVideoPresenter());
  }

  @Override
  public void inject(SearchTopicFragment searchTopicFragment) {
    SearchTopicFragment_MembersInjector.injectPresenter(searchTopicFragment, getSearchTopicPresenter());
  }

  @Override
  public void inject(ScanHistoryActivity scanHistoryActivity) {
    // Gets the scan-history presenter through its proxy, so a null from the module surfaces here
    // as NullPointerException.
    ScanHistoryActivity_MembersInjector.injectPresenter(scanHistoryActivity, getscanHistoryPresenter());
  }

  @Override
  public void inject(ProfileFragment profileFragment) {
    ProfileFragment_MembersInjector.injectPresenter(profileFragment, getProfilePresenter());
  }

  @Override
  public void inject(SearchActivity searchActivity) {
    SearchActivity_MembersInjector.injectPresenter(searchActivity, getSearchPresenter());
  }

  @Override
  public void inject(TestActivity testActivity) {
    // Passes the cached Test presenter; a recreated TestActivity receives the same object as the
    // previous one.
    TestActivity_MembersInjector.injectPresenter(testActivity, getTestPresenter());
  }

  @Override
  public void inject(VideoSeeLaterFragment videoSeeLaterFragment) {
    VideoSeeLaterFragment_MembersInjector.injectPresenter(videoSeeLaterFragment, getVideoSeeLaterPresenter());
  }

  @Override
  public void inject(DemoActivity demoActivity) {
    DemoActivity_MembersInjector.injectPresenter(demoActivity, getDemoPresenter());
  }

  @Override
  public void inject(FollowTopicV3Fragment followTopicV3Fragment) {
    // The V3 fragment is filled with the V2 contract's presenter; the member injector must accept
    // FollowTopicV2Contract.IPresenter.
    FollowTopicV3Fragment_MembersInjector.injectPresenter(followTopicV3Fragment, getFollowTopicV2Presenter());
  }

  @Override
  public void inject(MsgStrangerFragment msgStrangerFragment) {
    MsgStrangerFragment_MembersInjector.injectPresenter(msgStrangerFragment, getMsgStrangerPresenter());
  }

  @Override
  public void inject(VideoBlackLightActivity videoBlackLightActivity) {
    VideoBlackLightActivity_MembersInjector.injectPresenter(videoBlackLightActivity, getVideoBlackLightPresenter());
  }

  /** VideoTabFragmentFragment has no injected members. */
  @Override
  public void inject(VideoTabFragmentFragment videoTabFragmentFragment) {
  }

  @Override
  public void inject(SuperTopicFragment superTopicFragment) {
    SuperTopicFragment_MembersInjector.injectPresenter(superTopicFragment, getSuperTopicPresenter());
  }

  @Override
  public void inject(FunnyVideoFragment funnyVideoFragment) {
    // There is no getter for this one; the DoubleCheck provider is read inline, so all
    // FunnyVideoFragment instances share one presenter.
    FunnyVideoFragment_MembersInjector.injectPresenter(funnyVideoFragment, provideFunnyVideoPresenterProvider.get());
  }

  @Override
  public void inject(AmazingCommentFragment amazingCommentFragment) {
    // AmazingCommentFragment is filled with the GodComment presenter, built inline with a fresh
    // status presenter each time; no private getter exists for it.
    AmazingCommentFragment_MembersInjector.injectPresenter(amazingCommentFragment, AndroidModule_ProvideGodCommentPresenterFactory.proxyProvideGodCommentPresenter(androidModule, AndroidModule_ProvideStatusPresenterFactory.proxyProvideStatusPresenter(androidModule)));
  }

  private SmallVideoTabContract.IPresenter getSmallVideoTabPresenter() {
    return AndroidModule_ProvideSmallVideoTabPresenterFactory.proxyProvideSmallVideoTabPresenter(androidModule);
  }

  private CardlistFragmentV3Contract.IPresenter getCardlistFragmentV3Presenter() {
    // Status-presenter consumer like the others; nothing is cached between
    // CardlistFragmentV3Fragment injections.
    return AndroidModule_ProvideCardlistFragmentV3PresenterFactory.proxyProvideCardlistFragmentV3Presenter(androidModule, AndroidModule_ProvideStatusPresenterFactory.proxyProvideStatusPresenter(androidModule));
  }

  @Override
  public void inject(SmallVideoTabFragment smallVideoTabFragment) {
    SmallVideoTabFragment_MembersInjector.injectPresenter(smallVideoTabFragment, getSmallVideoTabPresenter());
  }

  @Override
  public void inject(CardlistFragmentV3Fragment cardlistFragmentV3Fragment) {
    CardlistFragmentV3Fragment_MembersInjector.injectPresenter(cardlistFragmentV3Fragment, getCardlistFragmentV3Presenter());
  }

  /**
   * Collects the modules before the component exists. Each setter rejects null at once, and a
   * setter called twice keeps the last value.
   */
  public static final class Builder {
    private AndroidModule androidModule;
    private ApiModule apiModule;

    private Builder() {
    }

    public Builder androidModule(AndroidModule androidModule) {
      // checkNotNull throws NullPointerException on null, so a missing module is reported at the
      // setter rather than later in build.
      this.androidModule = Preconditions.checkNotNull(androidModule);
      return this;
    }

    public Builder apiModule(ApiModule apiModule) {
      this.apiModule = Preconditions.checkNotNull(apiModule);
      return this;
    }

    /** AndroidModule holds the app, so it must be given; ApiModule has a default. */
    public AppComponent build() {
      // Throws IllegalStateException when androidModule was never set, because every provider
      // above reads it.
      Preconditions.checkBuilderRequirement(androidModule, AndroidModule.class);
      // For example, builder().androidModule(m).build() gives a component holding m and a newly
      // created ApiModule.
      if (apiModule == null) {
        this.apiModule = new ApiModule();
      }
      // Each build makes an independent component with its own DoubleCheck caches, so two
      // components would hold two different Test presenters.
      return new DaggerAppComponent(androidModule, apiModule);
    }
  }
}
