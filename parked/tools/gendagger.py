#!/usr/bin/env python3
# Writes app/AppComponent.kt, app/DaggerAppComponent.java, the AndroidModule factories it uses and the
# MembersInjectors of its targets (hand-written Dagger output), for the targets named on the command
# line (simple names from TARGETS). Usage: gendagger.py OUTROOT Target...
import sys,os
P='com.vellefen.international'
# target: (package, contract (pkg-relative), provider method, needs IStatusPresenter, singleton)
TARGETS={
 'DiscoveryTrendFragment':('ui.discoverytrend','DiscoveryTrendContract','provideDiscoveryTrendPresenter',True,False),
 'SmallVideoFragment':('ui.smallvideo','SmallVideoContract','provideSmallVideoPresenter',False,False),
 'SearchTopicFragment':('ui.searchtopic','SearchTopicContract','provideSearchTopicPresenter',False,False),
 'ScanHistoryActivity':('ui.scanhistory','ScanHistoryContract','providescanHistoryPresenter',False,False),
 'ProfileFragment':('ui.profile','ProfileContract','provideProfilePresenter',True,False),
 'SearchActivity':('ui.search','SearchContract','provideSearchPresenter',False,False),
 'TestActivity':('ui.test','TestContract','provideTestPresenter',False,True),
 'VideoSeeLaterFragment':('ui.videoseelater','VideoSeeLaterContract','provideVideoSeeLaterPresenter',False,False),
 'DemoActivity':('ui.demo','DemoContract','provideDemoPresenter',False,True),
 'FollowTopicV3Fragment':('ui.followtopicv2','FollowTopicV2Contract','provideFollowTopicV2Presenter',False,False),
 'MsgStrangerFragment':('ui.msgstranger','MsgStrangerContract','provideMsgStrangerPresenter',False,False),
 'VideoBlackLightActivity':('ui.videoblacklight','VideoBlackLightContract','provideVideoBlackLightPresenter',False,False),
 'IndexV2Fragment':('ui.indexv2','IndexV2Contract','provideIndexV2Presenter',True,False),
 'HotWeiboFragment':('ui.hotweibo','HotWeiboContract','provideHotWeiboPresenter',True,False),
 'VideoTabFragmentFragment':('ui.videotabfragment',None,None,False,False),
 'SuperTopicFragment':('ui.supertopic','SuperTopicContract','provideSuperTopicPresenter',True,False),
}
out=sys.argv[1]; targets=sys.argv[2:]
def w(rel,text):
    p=os.path.join(out,rel); os.makedirs(os.path.dirname(p),exist_ok=True); open(p,'w').write(text)
def cap(s): return s[0].upper()+s[1:]
# AppComponent.kt
imports='\n'.join('import %s.%s.%s'%(P,TARGETS[t][0],t) for t in sorted(targets))
injects='\n\n'.join('    fun inject(%s: %s)'%(t[0].lower()+t[1:],t) for t in targets)
w('com/vellefen/international/app/AppComponent.kt','''package com.vellefen.international.app

%s
import dagger.Component
import javax.inject.Singleton

/**
 * The app's object graph (AndroidModule's presenters, ApiModule's clients): the screens with
 * injected presenters get them through inject(this). One per app, kept by WApplication.
 */
@Singleton
@Component(modules = [AndroidModule::class, ApiModule::class])
interface AppComponent {
%s
}
'''%(imports,injects))
# factories
used=set(); 
for t in targets:
    pk,c,m,st,sg=TARGETS[t]
    if m: used.add((pk,c,m,st,sg))
def factory(name,rtype,rimport,method,params):
    # params: list of (type, name, import)
    imps=sorted(set([rimport]+[i for _,_,i in params if i]))
    fields=''.join('  private final Provider<%s> %sProvider;\n'%(ty,n) for ty,n,_ in params)
    ctorp=''.join(', Provider<%s> %sProvider'%(ty,n) for ty,n,_ in params)
    ctorb=''.join('    this.%sProvider = %sProvider;\n'%(n,n) for _,n,_ in params)
    getargs=''.join(', %sProvider.get()'%n for _,n,_ in params)
    pargs=''.join(', %s %s'%(ty,n) for ty,n,_ in params)
    pcall=', '.join(n for _,n,_ in params)
    createargs=''.join(', %sProvider'%n for _,n,_ in params)
    return '''package com.vellefen.international.app;

%s

import dagger.internal.Factory;
import dagger.internal.Preconditions;
%s
/**
 * Dagger factory that calls AndroidModule.%s() on every get(). Nothing is cached here.
 */
public final class %s implements Factory<%s> {
  private final AndroidModule module;
%s
  public %s(AndroidModule module%s) {
    this.module = module;
%s  }

  @Override
  public %s get() {
    return provideInstance(module%s);
  }

  public static %s provideInstance(AndroidModule module%s) {
    return proxy%s(module%s);
  }

  public static %s create(AndroidModule module%s) {
    return new %s(module%s);
  }

  /**
   * A null from the module throws NullPointerException with this message instead of being
   * injected.
   */
  public static %s proxy%s(AndroidModule instance%s) {
    return Preconditions.checkNotNull(
        instance.%s(%s), "Cannot return null from a non-@Nullable @Provides method");
  }
}
'''%('\n'.join('import %s;'%i for i in imps), '\nimport javax.inject.Provider;\n' if params else '',
     method,name,rtype,fields,name,ctorp,ctorb,rtype,getargs,rtype,pargs,cap(method),(', '+pcall) if params else '',
     name,ctorp,name,createargs,rtype,cap(method),pargs,method,pcall)
SP=('IStatusPresenter','statusPresenter',P+'.util.IStatusPresenter')
anyst=any(x[3] for x in used)
if anyst:
    w('com/vellefen/international/app/AndroidModule_ProvideStatusPresenterFactory.java',factory('AndroidModule_ProvideStatusPresenterFactory','IStatusPresenter',P+'.util.IStatusPresenter','provideStatusPresenter',[]))
for pk,c,m,st,sg in sorted(used):
    if m=='provideMsgStrangerPresenter': continue  # checked in
    name='AndroidModule_%sFactory'%cap(m)
    w('com/vellefen/international/app/%s.java'%name,factory(name,c+'.IPresenter','%s.%s.%s'%(P,pk,c),m,[SP] if st else []))
# members injectors
for t in targets:
    pk,c,m,st,sg=TARGETS[t]
    if not m: continue
    rel='com/vellefen/international/%s/%s_MembersInjector.java'%(pk.replace('.','/'),t)
    if t in ('MsgStrangerFragment','SmallVideoFragment','VideoBlackLightActivity'): continue
    w(rel,'''package %s.%s;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Dagger members injector that assigns %s.presenter from the provider.
 */
public final class %s_MembersInjector implements MembersInjector<%s> {
    private final Provider<%s.IPresenter> presenterProvider;

    public %s_MembersInjector(Provider<%s.IPresenter> presenterProvider) {
        this.presenterProvider = presenterProvider;
    }

    public static MembersInjector<%s> create(Provider<%s.IPresenter> presenterProvider) {
        return new %s_MembersInjector(presenterProvider);
    }

    @Override
    public void injectMembers(%s instance) {
        injectPresenter(instance, presenterProvider.get());
    }

    /**
     * The field is written directly, so it must stay non-private.
     */
    public static void injectPresenter(%s instance, %s.IPresenter presenter) {
        instance.presenter = presenter;
    }
}
'''%(P,pk,t,t,t,c,t,c,t,c,t,t,t,c))
# DaggerAppComponent
imps=set(['dagger.internal.DoubleCheck','dagger.internal.Preconditions','javax.inject.Provider'])
fields=[];init=[];getters=[];injects=[]
for t in targets:
    pk,c,m,st,sg=TARGETS[t]
    imps.add('%s.%s.%s'%(P,pk,t))
    if not m:
        injects.append('''  /** %s has no injected members. */
  @Override
  public void inject(%s %s) {
  }
'''%(t,t,t[0].lower()+t[1:])); continue
    imps.add('%s.%s.%s'%(P,pk,c)); imps.add('%s.%s.%s_MembersInjector'%(P,pk,t))
    fac='AndroidModule_%sFactory'%cap(m)
    if sg:
        fields.append('  private Provider<%s.IPresenter> %sProvider;\n'%(c,m))
        init.append('    this.%sProvider = DoubleCheck.provider(%s.create(androidModule));\n'%(m,fac))
        get='%sProvider.get()'%m
    elif st:
        get='%s.proxy%s(androidModule, AndroidModule_ProvideStatusPresenterFactory.proxyProvideStatusPresenter(androidModule))'%(fac,cap(m))
    else:
        get='%s.proxy%s(androidModule)'%(fac,cap(m))
    getters.append('  private %s.IPresenter get%s() {\n    return %s;\n  }\n'%(c,cap(m)[7:] if m.startswith('provide') else cap(m),get))
    v=t[0].lower()+t[1:]
    injects.append('''  @Override
  public void inject(%s %s) {
    %s_MembersInjector.injectPresenter(%s, get%s());
  }
'''%(t,v,t,v,cap(m)[7:]))
w('com/vellefen/international/app/DaggerAppComponent.java','''package com.vellefen.international.app;

%s

/**
 * Dagger's implementation of AppComponent over AndroidModule (required) and ApiModule. Unscoped
 * providers make a new presenter (with its own IStatusPresenter where it takes one) at each
 * injection; the module's @Singleton providers are held once per component (DoubleCheck).
 */
public final class DaggerAppComponent implements AppComponent {
  private final AndroidModule androidModule;
  private final ApiModule apiModule;
%s
  private DaggerAppComponent(AndroidModule androidModuleParam, ApiModule apiModuleParam) {
    this.androidModule = androidModuleParam;
    this.apiModule = apiModuleParam;
    initialize();
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize() {
%s  }

%s
%s
  public static final class Builder {
    private AndroidModule androidModule;
    private ApiModule apiModule;

    private Builder() {
    }

    public Builder androidModule(AndroidModule androidModule) {
      this.androidModule = Preconditions.checkNotNull(androidModule);
      return this;
    }

    public Builder apiModule(ApiModule apiModule) {
      this.apiModule = Preconditions.checkNotNull(apiModule);
      return this;
    }

    /** AndroidModule holds the app, so it must be given; ApiModule has a default. */
    public AppComponent build() {
      Preconditions.checkBuilderRequirement(androidModule, AndroidModule.class);
      if (apiModule == null) {
        this.apiModule = new ApiModule();
      }
      return new DaggerAppComponent(androidModule, apiModule);
    }
  }
}
'''%('\n'.join('import %s;'%i for i in sorted(imps)),''.join(fields),''.join(init),'\n'.join(getters),'\n'.join(injects)))
