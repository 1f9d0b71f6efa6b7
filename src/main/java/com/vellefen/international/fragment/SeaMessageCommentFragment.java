/*
 * Shows the user's comment messages in one list that switches between three tabs: comments
 * received, comments sent, and comments from followed accounts. Each tab owns a store and an
 * action object, and currentType picks which pair is used for cache loads, refresh and paging.
 * Loaded data comes back as EventBus events and is pushed into one shared adapter. A row tap opens
 * a menu to reply, view the post or thread, or delete; a delete request reports back through the
 * request consumer, which removes the row at the saved index. The first load runs only once the
 * fragment is both visible and has its adapter.
 */
package com.vellefen.international.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.FixedLinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.lib.weico.WIActions;
import com.lib.vellefen.wlog.WlogAgent;
import com.lib.vellefen.wlog.WlogCode;
import com.lib.vellefen.wlog.WlogPageInfo;
import com.qihuan.core.EasyButton;
import com.qihuan.core.EasyDialog;
import com.sina.weibocare.R;
import com.zalsabex.loader.OnSkinDialogShowListener;
import com.vellefen.international.WApplication;
import com.vellefen.international.activity.HotCommentTimelineActivity;
import com.vellefen.international.activity.SeaStatusDetailActivity;
import com.vellefen.international.activity.compose.SeaComposeActivity;
import com.vellefen.international.adapter.MsgCommentAdapter;
import com.vellefen.international.dataProvider.CommentRequestProvider;
import com.vellefen.international.dataProvider.RequestConsumer;
import com.vellefen.international.dataProvider.RequestProvider;
import com.vellefen.international.flux.Events;
import com.vellefen.international.flux.action.MsgCommentAction;
import com.vellefen.international.flux.store.MsgCommentStore;
import com.vellefen.international.manager.UIManager;
import com.vellefen.international.manager.accounts.AccountsStore;
import com.vellefen.international.model.sina.Comment;
import com.vellefen.international.model.sina.Status;
import com.vellefen.international.model.vellefen.draft.DraftComment;
import com.vellefen.international.other.MsgPullManager;
import com.vellefen.international.utility.AccessibilityHelper;
import com.vellefen.international.utility.ActivityUtils;
import com.vellefen.international.utility.Constant;
import com.vellefen.international.utility.Res;
import com.vellefen.international.view.SeaMessageStatusRecyclerView;

import de.greenrobot.event.EventBus;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class SeaMessageCommentFragment extends BaseTabFragment
        implements SwipeRefreshLayout.OnRefreshListener,
        RecyclerArrayAdapter.OnMoreListener {

    /**
     * Tab ids. They are passed to the stores and actions and compared against currentType
     * throughout, so the three values must stay distinct.
     */
    public static final int ToMe = 0;
    public static final int ByMe = 1;
    public static final int Following = 2;

    /**
     * Source-only marker for ints that must be one of ToMe, ByMe or Following; nothing checks it
     * at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface CommentTab {
    }

    private FrameLayout mFlAtMsgHeader;
    private View mTabCommentToMeLayout, mTabCommentByMeLayout;
    private TextView tab_comment_to_me, tab_comment_by_me, tab_comment_following;

    private SeaMessageStatusRecyclerView cCommentListView;
    private MsgCommentAdapter cCommentAdapter;
    private CommentRequestProvider cCommentRequestProvider;

    /**
     * Adapter index of the comment chosen for deletion. The menu's delete entry sets it, and the
     * request consumer reads it when the delete succeeds. The view-post entry also passes it as
     * status_position.
     */
    private int cSelectCommentNumber;

    /**
     * Menu entries for the tapped comment. They are rebuilt on every row tap, because the delete
     * entry depends on who owns that comment.
     */
    private CharSequence[] commentDialogItems;

    /**
     * Stays null when TalkBack is on, because the tab header then lives outside the adapter. The
     * load event handler uses this null to decide whether an empty result may hide the whole list.
     */
    private RecyclerArrayAdapter.ItemView itemViewHeader;


    /**
     * One store per tab. Each action below is tied to its own store, so switching tabs never mixes
     * the three data sets.
     */
    private MsgCommentStore mStoreToMe = new MsgCommentStore(ToMe);
    private MsgCommentStore mStoreByMe = new MsgCommentStore(ByMe);
    private MsgCommentStore mStoreFollowing = new MsgCommentStore(Following);
    private MsgCommentAction mActionToMe = new MsgCommentAction(mStoreToMe, ToMe);
    private MsgCommentAction mActionByMe = new MsgCommentAction(mStoreByMe, ByMe);
    private MsgCommentAction mActionFollowing = new MsgCommentAction(mStoreFollowing, Following);
    /**
     * Selected tab, ToMe by default. initView reads it once to choose which store's data backs the
     * adapter.
     */
    private @CommentTab
    int currentType = ToMe;

    private TextView mEmptyView ;
    /**
     * Arguments are attached as given; no field is read from the bundle in this class.
     */
    public static SeaMessageCommentFragment newInstance(Bundle bundle) {
        SeaMessageCommentFragment fragment = new SeaMessageCommentFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public
    @CommentTab
    int getCurrentType() {
        return currentType;
    }


    /**
     * Only stores the value. It neither redraws the tabs nor reloads, so calling it after the view
     * exists leaves the header and list showing the old tab.
     */
    public void setCurrentType(@CommentTab int currentType) {
        this.currentType = currentType;
    }

    /**
     * The request provider is created here rather than with the view, so the delete callback has a
     * provider for the whole attached lifetime. Registering with the default EventBus enables the
     * onEventMainThread handlers below.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        cCommentRequestProvider = new CommentRequestProvider(consumer);
        EventBus.getDefault().register(this);
    }

    /**
     * Unregisters the EventBus subscription made in onAttach, so no events arrive after detach.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without a parent container, no view is created.
        if (container == null) {
            return null;
        }
        return inflater.inflate(R.layout.pullmargin_refresh_listview, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        cCommentListView = (SeaMessageStatusRecyclerView) view.findViewById(R.id.pullmargin_refresh_listview);
        cCommentListView.setLayoutManager(new FixedLinearLayoutManager(getContext()));
        // The empty view's message is replaced with the no-comments text, and its drawables are
        // cleared so only text shows.
        mEmptyView = (TextView)cCommentListView.getEmptyView().findViewById(R.id.act_message_none);
        mEmptyView.setText(R.string.no_message_comment);
        mEmptyView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        mFlAtMsgHeader = (FrameLayout)view.findViewById(R.id.fl_at_mag_header);
        // Order matters: initView needs cCommentListView and mFlAtMsgHeader set, and initData
        // needs the adapter that initView creates.
        initView();
        initListener();
        initResourceAndColor();
        initData();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * 统计切换评论的类型（来自他人的评论、我发出的评论、我关注的人的评论）
     *
     * @param fromComment 切换之前停留所在评论类型  @CommentTab
     */
    private void switchForWlog(int fromComment) {

        // The page id comes from whichever screen UIManager reports as current, not necessarily
        // this fragment.
        WlogPageInfo wlogPageInfo = WlogAgent.getPageName(UIManager.getInstance().getCurrentFragmentOrActivity());
        WlogCode wlogCode = WlogAgent.getBaseWlogCode();
        wlogCode.setUicode(wlogPageInfo.getCurrent_id());

        //记录页面停留时间
        final long start_time = getStart_time();
        // Times are in whole seconds. For example, start 1000 and now 1065 give a duration of 65,
        // logged together with the tab being left.
        final long end_time = System.currentTimeMillis() / 1000;
        final long duration = end_time - start_time;
        wlogCode.setExt(WlogAgent.buildExtString(0, start_time, end_time, duration, "" + fromComment));

        //评论类型切换日志 id:5383
        final String actCode = "5383";
        wlogCode.setAct_code(actCode);

        // The log is stored under action code 5383. The start time is then reset, so the next
        // switch measures only the time spent on the new tab.
        WlogAgent.storeWLog(wlogCode.toJson(), actCode);

        //更新开始时间
        setStart_time(System.currentTimeMillis() / 1000);
    }

    /**
     * Builds the adapter over the current tab's store data. Later tab switches keep this adapter
     * and replace its contents only when load events arrive.
     */
    @Override
    public void initView() {
        if (currentType == ToMe) {
            cCommentAdapter = new MsgCommentAdapter(getActivity(), mStoreToMe.getData()).disableFirstSp();
        } else if (currentType == ByMe) {
            cCommentAdapter = new MsgCommentAdapter(getActivity(), mStoreByMe.getData()).disableFirstSp();
        } else if (currentType == Following) {
            cCommentAdapter = new MsgCommentAdapter(getActivity(), mStoreFollowing.getData()).disableFirstSp();
        }
        // The header must be added before setAdapter, because in the non-TalkBack case it becomes
        // the adapter's first item.
        initHeaderForAccessibility();
        cCommentListView.setAdapter(cCommentAdapter);


        cCommentAdapter.setRecentTitle(Res.getString(R.string.recent));
        cCommentAdapter.setLateTitle(Res.getString(R.string.oilder));

        // When the load-more footer appears or is clicked, onMoreShow or onMoreClick is called for
        // the current tab.
        cCommentAdapter.setMore(R.layout.view_more, this);


        // Clicking the error footer shown after pauseMore resumes paging. The no-more footer below
        // does the same, so the user can retry past the end.
        cCommentAdapter.setError(R.layout.view_errormore, new RecyclerArrayAdapter.OnErrorListener() {
            @Override
            public void onErrorShow() {
            }

            @Override
            public void onErrorClick() {
                cCommentAdapter.resumeMore();
            }
        });
        cCommentAdapter.setNoMore(R.layout.view_nomore, new RecyclerArrayAdapter.OnNoMoreListener() {
            @Override
            public void onNoMoreShow() {
            }

            @Override
            public void onNoMoreClick() {
                cCommentAdapter.resumeMore();
            }
        });

        cCommentAdapter.setOnCmtItemClickListener(new MsgCommentAdapter.OnCmtItemClickListener() {
            @Override
            public void onItemClick(final Comment comment, final int commentIndex) {
                // Rebuilds commentDialogItems for this comment before the dialog reads them. A
                // null comment leaves the previous menu in place.
                showDeleteCommentOption(comment);
                if (WApplication.isIsNetWorkAvailable()) {
                    new EasyDialog.Builder<>(getActivity())
                            .items(commentDialogItems)
                            .itemsCallback(new EasyDialog.ListCallback() {
                                @Override
                                public void onItemClick(EasyDialog dialog, View view, int which, Object item) {
                                    // Indexes match the menu built in showDeleteCommentOption: 0
                                    // reply, 1 view, and 2 delete only in the four-entry menu.
                                    switch (which) {
                                        case 0: {
                                            if (comment != null) {
                                                // The draft carries both the comment and its post,
                                                // so the compose screen opens as a reply in comment
                                                // mode.
                                                DraftComment draftComment = new DraftComment();//从微评论 Fragment 回复评论的是 DraftComment
                                                draftComment.setComment(comment);
                                                draftComment.setStatus(comment.getStatus());
                                                Intent intent = new Intent(view.getContext(), SeaComposeActivity.class);
                                                intent.putExtra("type", "comment");
                                                intent.putExtra("draft", draftComment);
                                                WIActions.startActivityWithAction(intent, Constant.Transaction.PRESENT_UP);
                                            }
                                        }
                                        break;

                                        case 1: {
                                            // A root id that differs from the comment's own id
                                            // marks a reply inside a thread, so the thread view
                                            // opens at the root with this comment as the child.
                                            // Otherwise the post detail opens.
                                            if (comment.getRootid() != comment.getId()) {
                                                Intent intent = new Intent(getActivity(),
                                                        HotCommentTimelineActivity.class);
                                                intent.putExtra("root_comment_id", comment.getRootid());
                                                // Missing post or reply data falls back to 0 and an
                                                // empty string instead of leaving the extra unset.
                                                intent.putExtra("status_id", comment.getStatus() != null ? comment.getStatus().getId() : 0L);
                                                intent.putExtra("comment", comment.getReply_comment() != null ? comment.getReply_comment().toJson() : "");
                                                intent.putExtra("child_comment_id", comment.getId());
                                                WIActions.startActivityWithAction(intent, Constant.Transaction.PUSH_IN);
                                            } else {
                                                Status status = comment.getStatus();
                                                // A missing post or a post id of 0 opens nothing.
                                                if (status != null && status.getId() != 0) {
                                                    Intent intent = new Intent(getActivity(),
                                                            SeaStatusDetailActivity.class);
                                                    intent.putExtra("status_id", status.getId());
                                                    intent.putExtra("status_position", cSelectCommentNumber);
                                                    intent.putExtra("child_comment_id", comment.getId());
                                                    WIActions.startActivityForResult(intent, 10006,
                                                            Constant.Transaction.PUSH_IN);
                                                }
                                            }
                                        }
                                        break;

                                        case 2: {
                                            // Only the four-entry menu, shown for the user's own
                                            // post or comment, has delete at index 2. In the
                                            // three-entry menu, index 2 is the cancel label and
                                            // does nothing.
                                            if (commentDialogItems.length > 3) {
                                                // The index must be saved before the request is
                                                // sent, because the consumer later removes the
                                                // adapter row at cSelectCommentNumber.
                                                cSelectCommentNumber = commentIndex;
                                                ActivityUtils.showConfirmDialog(getActivity(), R.string.confirm_delete, new EasyDialog.SingleButtonCallback() {
                                                    @Override
                                                    public void onClick(EasyDialog dialog, EasyButton.EasyButtonType which) {
                                                        // Sent only after confirmation. The outcome arrives
                                                        // at consumer.didFinishedRequest or
                                                        // consumer.didLoadRequestFail.
                                                        cCommentRequestProvider.RequestDeleteComment(comment);
                                                    }
                                                }, null);
                                            }
                                        }
                                        break;
                                    }
                                }
                            })
                            .showListener(new OnSkinDialogShowListener())
                            .show();
                } else {
                    UIManager.showSystemToast(R.string.check_network);
                }
            }


        });

    }

    /**
     * With TalkBack on, the tab header is placed in the fixed frame above the list. Otherwise it
     * scrolls as the adapter's first row.
     */
    private void initHeaderForAccessibility() {
        if (AccessibilityHelper.isTalkBackEnable()) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.message_frgment_header_layout, null);
            initHeaderView(view);
            // The list's top padding is turned off because the header already sits above it.
            cCommentListView.setNeedTopPadding(false);
            // The frame is cleared first so repeated setup does not stack headers.
            mFlAtMsgHeader.removeAllViews();
            mFlAtMsgHeader.addView(view);
        } else {
            itemViewHeader = new RecyclerArrayAdapter.ItemView() {
                @Override
                public View onCreateView(ViewGroup parent) {
                    View view = LayoutInflater.from(getActivity()).inflate(R.layout.message_frgment_header_layout, null);
                    return view;

                }

                @Override
                public void onBindView(View headerView) {
                    // The header views are looked up and their listeners reattached each time the
                    // adapter binds the header row, so the tab fields always point at the bound
                    // view.
                    initHeaderView(headerView);
                }
            };

            cCommentAdapter.addHeader(itemViewHeader);
        }
    }

    /**
     * Binds the three tab controls and their click handlers. The following tab is forced visible.
     */
    private void initHeaderView(View headerView) {
        mTabCommentToMeLayout = headerView.findViewById(R.id.tab_comment_to_me_layout);
        mTabCommentByMeLayout = headerView.findViewById(R.id.tab_comment_by_me_layout);
        tab_comment_to_me = (TextView) headerView.findViewById(R.id.tab_comment_to_me);
        tab_comment_by_me = (TextView) headerView.findViewById(R.id.tab_comment_by_me);
        tab_comment_following = (TextView) headerView.findViewById(R.id.tab_following_comment);
        tab_comment_following.setVisibility(View.VISIBLE);

        // Tab selection and descriptions must be set before any click can change currentType.
        updateType();
        mTabCommentToMeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tab being left is logged before currentType changes. The list is then set
                // refreshing; the shown rows change only when a load event replaces the adapter
                // data.
                switchForWlog(currentType);

                currentType = ToMe;
                updateType();
                cCommentListView.setRefreshing(true, true);
            }
        });
        mTabCommentByMeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchForWlog(currentType);

                currentType = ByMe;
                updateType();
                cCommentListView.setRefreshing(true, true);

            }
        });
        tab_comment_following.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchForWlog(currentType);

                currentType = Following;
                updateType();
                cCommentListView.setRefreshing(true, true);

            }
        });
    }

    /**
     * Marks exactly one tab as selected. A value outside the three ids selects none but still
     * updates the descriptions.
     */
    private void updateType() {
        if (currentType == ToMe) {
            tab_comment_to_me.setSelected(true);
            tab_comment_by_me.setSelected(false);
            tab_comment_following.setSelected(false);

        } else if (currentType == ByMe) {
            tab_comment_to_me.setSelected(false);
            tab_comment_by_me.setSelected(true);
            tab_comment_following.setSelected(false);

        } else if (currentType == Following) {
            tab_comment_to_me.setSelected(false);
            tab_comment_by_me.setSelected(false);
            tab_comment_following.setSelected(true);

        }
        // Each tab is read aloud as "message category" plus its title. Tabs that are not selected
        // also say that they are unselected and can be tapped to switch.
        mTabCommentToMeLayout.setContentDescription("消息分类：" + tab_comment_to_me.getText() + ((currentType == ToMe) ? "" : "，未选中，点击可切换至该分类"));
        mTabCommentByMeLayout.setContentDescription("消息分类：" + tab_comment_by_me.getText() + ((currentType == ByMe) ? "" : "，未选中，点击可切换至该分类"));
        tab_comment_following.setContentDescription("消息分类：" + tab_comment_following.getText() + ((currentType == Following) ? "" : "，未选中，点击可切换至该分类"));

    }

    @Override
    public void initListener() {
        super.initListener();
        // Pull-to-refresh calls onRefresh for the current tab.
        cCommentListView.setRefreshListener(this);
    }

    @Override
    public void initData() {
        super.initData();


        // Runs only if setUserVisibleHint has already marked the fragment visible.
        // setUserVisibleHint does the same load but returns early while the adapter is null, so
        // whichever of the two runs last with both conditions true starts the first load.
        if (isVisibleToUserNow) {
            // Data already in the adapter is just redrawn. Otherwise the cache is read off the
            // main thread, and then a network refresh is requested.
            if (cCommentAdapter.getAllData() != null && cCommentAdapter.getAllData().size() > 0) {
                cCommentAdapter.notifyDataSetChanged();
            } else {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (currentType == ToMe) {
                            mActionToMe.loadCache();
                        } else if (currentType == ByMe) {
                            mActionByMe.loadCache();
                        } else if (currentType == Following) {
                            mActionFollowing.loadCache();
                        }
                        cCommentListView.setRefreshing(true, true);
                    }
                }).start();

            }
        }
    }

    @Override
    public void initResourceAndColor() {
        super.initResourceAndColor();
    }

    @Override
    public void clickTabToRefresh(boolean mustRefresh) {
        // The received tab refreshes only when the unread comment count is nonzero or the caller
        // forces it. The other two tabs always scroll to the top and refresh.
        if (currentType == ToMe && mActionToMe != null) {
            // 只有在有新数据的情况下才自动刷新
            if (MsgPullManager.INSTANCE.getUnreadMsg().getCmt() != 0) {
                cCommentListView.scrollToPosition(0);
                cCommentListView.setRefreshing(true, true);
            } else if (mustRefresh) {
                cCommentListView.scrollToPosition(0);
                cCommentListView.setRefreshing(true, true);
            }

        } else if (currentType == ByMe && mActionByMe != null) {
            cCommentListView.scrollToPosition(0);
            cCommentListView.setRefreshing(true, true);

        } else if (currentType == Following && mActionFollowing != null) {
            cCommentListView.scrollToPosition(0);
            cCommentListView.setRefreshing(true, true);

        }
    }

    public void onEventMainThread(Events.MsgCommentUpdataEvent event) {
        // The list may have been hidden by an earlier empty result, so it is shown again before
        // any case runs.
        cCommentListView.getRecyclerView().setVisibility(View.VISIBLE);

        switch (event.type) {
            case load_new_ok:

                // 当网络数据为空 且header为空 则整个列表显示为空
                if (event.data.isEmpty() && itemViewHeader == null) {
                    cCommentListView.showEmpty();
                    cCommentListView.getRecyclerView().setVisibility(View.GONE);
                    break;
                }
                // event.newCount is passed along with the new data so the adapter can split rows
                // under its recent and older titles.
                cCommentAdapter.setItem(event.data, event.newCount);
                cCommentAdapter.notifyDataSetChanged();
                break;
            // Nothing new arrived, so the adapter is reset to the current tab's stored data with a
            // new count of 0.
            case load_new_empty:
                if (currentType == ToMe) {
                    cCommentAdapter.setItem(mStoreToMe.getData(), 0);
                } else if (currentType == ByMe) {
                    cCommentAdapter.setItem(mStoreByMe.getData(), 0);
                } else if (currentType == Following) {
                    cCommentAdapter.setItem(mStoreFollowing.getData(), 0);
                }
                // 当网络数据为空 且header为空 则整个列表显示为空
                if (cCommentAdapter.getmDataList() == null || cCommentAdapter.getmDataList().isEmpty()) {
                    // With an in-adapter header, the list stays visible so the tabs can still be
                    // used. Without one, the list is hidden.
                    if (itemViewHeader != null) {
                        cCommentAdapter.notifyDataSetChanged();
                        break;
                    } else {
                        cCommentListView.getRecyclerView().setVisibility(View.GONE);
                        break;
                    }
                }
                cCommentAdapter.notifyDataSetChanged();
                break;
            case load_new_error:
                // Only the refresh indicator stops; the rows already shown stay.
                cCommentListView.setRefreshing(false);
                break;
            case load_more_ok:
            case load_more_empty:
                // Both paging results append, so an empty page adds nothing.
                cCommentAdapter.addAll(event.data);
                break;
            case load_more_error:
                // Shows the error footer; clicking it calls resumeMore, set in initView.
                cCommentAdapter.pauseMore();
                break;
        }

    }

    /**
     * The user owns a comment when they wrote it or wrote its post. A missing post author or
     * comment author leaves that id at 0 before the comparison.
     */
    private void showDeleteCommentOption(Comment commentNow) {
        if (commentNow != null) {
            long cStatusUserIdNow = 0;
            long cCommentUserIdNow = 0;

            if (commentNow.getStatus() != null) {
                Status cStatusNow = commentNow.getStatus();
                if (cStatusNow != null && cStatusNow.getUser() != null) {
                    cStatusUserIdNow = cStatusNow.getUser().getId();
                }
            }

            if (commentNow.getUser() != null) {
                cCommentUserIdNow = commentNow.getUser().getId();
            }

            boolean cIsOwn = cStatusUserIdNow == AccountsStore.getCurUserId() || cCommentUserIdNow == AccountsStore.getCurUserId();

            commentDialogItems = null;

            if (cIsOwn) {
                // Own comments get four entries, with a highlighted delete at index 2. Others get
                // three, and index 2 is cancel.
                commentDialogItems = new CharSequence[4];
                commentDialogItems[0] = WApplication.cContext.getString(R.string.reply_comment);
                commentDialogItems[1] = WApplication.cContext.getString(R.string.view_weibo);
                commentDialogItems[2] = Res.getColoredString(R.string.delete_comment, R.color.colorAccent);
                commentDialogItems[3] = "取消";
            } else {
                commentDialogItems = new CharSequence[3];
                commentDialogItems[0] = WApplication.cContext.getString(R.string.reply_comment);
                commentDialogItems[1] = WApplication.cContext.getString(R.string.view_weibo);
                commentDialogItems[2] = "取消";

            }
        }
    }

    /**
     * Loads the next page for the current tab; onMoreClick does the same when the footer is
     * clicked.
     */
    @Override
    public void onMoreShow() {
        if (currentType == ToMe) {
            mActionToMe.loadMore();
        } else if (currentType == ByMe) {
            mActionByMe.loadMore();
        } else if (currentType == Following) {
            mActionFollowing.loadMore();
        }
    }

    @Override
    public void onMoreClick() {
        if (currentType == ToMe) {
            mActionToMe.loadMore();
        } else if (currentType == ByMe) {
            mActionByMe.loadMore();
        } else if (currentType == Following) {
            mActionFollowing.loadMore();
        }
    }


    /**
     * Loads the newest comments for the current tab; the result returns as a
     * MsgCommentUpdataEvent.
     */
    @Override
    public void onRefresh() {
        if (currentType == ToMe) {
            mActionToMe.loadNew();
        } else if (currentType == ByMe) {
            mActionByMe.loadNew();
        } else if (currentType == Following) {
            mActionFollowing.loadNew();
        }
    }

    public void onEventMainThread(Events.SeaMessageItemRefreshAbleEvent event) {
        // Lets another part of the app turn pull-to-refresh on or off.
        cCommentListView.getSwipeToRefresh().setEnabled(event.refreshAble);

    }

    public void onEventMainThread(Events.SettingChangeEvent event) {
        // Redraws every row so a changed setting takes effect.
        cCommentAdapter.notifyDataSetChanged();
    }

    /**
     * Receives delete results from cCommentRequestProvider. It relies on cSelectCommentNumber
     * still pointing at the deleted row.
     */
    private RequestConsumer consumer = new RequestConsumer() {
        @Override
        public void didFinishedRequest(RequestProvider provider, Object object) {
            // If the saved index no longer maps to an item, nothing is removed and no toast is
            // shown.
            if (cCommentAdapter.getItem(cSelectCommentNumber) == null) {
                return;
            }

            // Only a Comment entry is removed from a store, and only from the current tab's store.
            // The adapter row below is removed whatever type it holds.
            if (cCommentAdapter.getItem(cSelectCommentNumber) instanceof Comment) {
                // ToMe and Following are matched explicitly. Any other value falls through to the
                // ByMe store.
                if (getCurrentType() == ToMe) {
                    mStoreToMe.remove((Comment) cCommentAdapter.getItem(cSelectCommentNumber));
                } else if (getCurrentType() == Following) {
                    mStoreFollowing.remove((Comment) cCommentAdapter.getItem(cSelectCommentNumber));
                } else {
                    mStoreByMe.remove((Comment) cCommentAdapter.getItem(cSelectCommentNumber));
                }
            }

            // The row is removed from the adapter whether or not a store entry was removed above,
            // then the list is redrawn and success is shown.
            cCommentAdapter.remove(cSelectCommentNumber);
            cCommentAdapter.notifyDataSetChanged();
            UIManager.showSystemToast(R.string.delete_sucess);
        }

        @Override
        public void didLoadRequestFail(RequestProvider provider, String failMsg) {
            // On failure the row stays, and a failure toast is shown.
            UIManager.showSystemToast(R.string.delete_fail);
        }
    };

    /**
     * Set true only by setUserVisibleHint, so initData loads nothing until the fragment has been
     * shown.
     */
    private boolean isVisibleToUserNow = false;

    /**
     * Mirrors the visibility flag and runs the same first-load logic as initData. The early return
     * covers the case where the hint arrives before onViewCreated has built the adapter.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            isVisibleToUserNow = true;

            if (cCommentAdapter == null) {
                return;
            }

            if (cCommentAdapter.getAllData() != null
                    && cCommentAdapter.getAllData().size() > 0) {
                cCommentAdapter.notifyDataSetChanged();
            } else {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (currentType == ToMe) {
                            mActionToMe.loadCache();
                        } else if (currentType == ByMe) {
                            mActionByMe.loadCache();
                        } else if (currentType == Following) {
                            mActionFollowing.loadCache();
                        }
                        cCommentListView.setRefreshing(true, true);
                    }
                }).start();

            }
        } else {
            isVisibleToUserNow = false;
        }
    }

}
