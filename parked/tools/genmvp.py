import os
base='/work/wt/screens-scratch/src/com/vellefen/international/ui'
plain={ # package, name, doc
 'commentsendactivity':('CommentSendActivity','The comment composer of the short-video comment sheet (CommentSendActivityActivity).'),
 'search/searchsubuser':('SearchSubUser','The users tab of the search results.'),
 'videohistory':('VideoHistory','The videos watched on this device (VideoHistoryActivity).'),
 'videotabfragment/smallvideotab':('SmallVideoTab','The short-video page of the video tab (SmallVideoTabFragment).'),
 'videotabfragment':('VideoTabFragment','The video tab with its two pages, videos and short videos (VideoTabFragmentFragment).'),
 'worddetail':('WordDetail','One word of the word lists (WordDetailActivity).'),
 'wordhot':('WordHot','The hot words (WordHotActivity).'),
 'wordnearby':('WordNearby','The words around the user (WordNearbyActivity).'),
 'wordsearch':('WordSearch','The word search (WordSearchActivity).'),
}
status={
 'amazingcomment':('AmazingComment','The best-comments page of discovery (AmazingCommentFragment): posts with their best comment.'),
 'cardlistfragmentv3':('CardlistFragmentV3','A card list of statuses (CardlistFragmentV3Fragment: likes, nearby, video collections, rankings, group posts).'),
 'funnyvideo':('FunnyVideo','The funny-video square of discovery (FunnyVideoFragment).'),
 'searchmyweibo':('SearchMyWeibo','Search within one user\'s own posts (SearchMyWeiboActivity).'),
 'search/searchsubstatus':('SearchSubStatus','The posts tab of the search results.'),
 'supertopicsearch':('SuperTopicSearch','Posts found inside one super topic (SuperTopicSearchFragment).'),
 'weibocardfragment':('WeiboCardFragment','A card page of statuses (the test page\'s card fragment).'),
}
def pkgname(p): return 'com.vellefen.international.ui.'+p.replace('/','.')
for p,(n,doc) in plain.items():
    d=os.path.join(base,p); os.makedirs(d,exist_ok=True)
    open(os.path.join(d,n+'Contract.kt'),'w').write(f'''package {pkgname(p)}

import com.vellefen.international.ui.BaseMvpPresenter
import com.vellefen.international.ui.BaseMvpView

/**
 * {doc}
 */
interface {n}Contract {{
    interface IView : BaseMvpView

    interface IPresenter : BaseMvpPresenter<IView> {{
        val view: IView?
    }}
}}
''')
    open(os.path.join(d,n+'Presenter.kt'),'w').write(f'''package {pkgname(p)}

class {n}Presenter : {n}Contract.IPresenter {{
    override var view: {n}Contract.IView? = null
        private set

    override fun attachView(view: {n}Contract.IView) {{
        this.view = view
    }}

    override fun detachView() {{
        view = null
    }}
}}
''')
for p,(n,doc) in status.items():
    d=os.path.join(base,p); os.makedirs(d,exist_ok=True)
    open(os.path.join(d,n+'Contract.kt'),'w').write(f'''package {pkgname(p)}

import com.vellefen.international.flux.Events
import com.vellefen.international.model.sina.Status
import com.vellefen.international.ui.BaseMvpPresenter
import com.vellefen.international.ui.BaseMvpView
import com.vellefen.international.util.IStatusPresenter

/**
 * {doc}
 */
interface {n}Contract {{
    interface IView : BaseMvpView {{
        fun showData(event: Events.CommonLoadEvent<Status>)
    }}

    interface IPresenter : BaseMvpPresenter<IView>, IStatusPresenter {{
        val view: IView?
    }}
}}
''')
    open(os.path.join(d,n+'Presenter.kt'),'w').write(f'''package {pkgname(p)}

import com.vellefen.international.util.IStatusPresenter

class {n}Presenter(statusPresenter: IStatusPresenter) : {n}Contract.IPresenter,
    IStatusPresenter by statusPresenter {{

    override var view: {n}Contract.IView? = null
        private set

    override fun attachView(view: {n}Contract.IView) {{
        this.view = view
    }}

    override fun detachView() {{
        view = null
    }}
}}
''')
print('ok')
