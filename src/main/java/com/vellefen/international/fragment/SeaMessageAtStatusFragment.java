/*
 * Shows the current user's mentions in one pull-to-refresh list with two tabs, where currentType 0
 * lists statuses from cStore and 1 lists comments from commentMentionMeStore, and the view swaps
 * between their two adapters. Each list has an action built on its store; the action is asked for
 * cached, new or older items, and results arrive as EventBus events whose handlers copy the data
 * into the matching adapter and manage the empty view, spinner and load-more footer. onViewCreated
 * must build the tab header before initView, because initView attaches itemViewHeader to both
 * adapters, and initView must come before initListener and initData, which use the adapters.
 * Loading starts only once the fragment is visible, tracked by isVisibleToUserNow. Unread counts
 * from MsgUpdateEvent fill the tab badges and their TalkBack descriptions.
 */
package com.vellefen.international.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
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
import com.qihuan.core.EasyDialog;
import com.sina.weibocare.R;
import com.zalsabex.loader.OnSkinDialogShowListener;
import com.vellefen.international.WApplication;
import com.vellefen.international.activity.HotCommentTimelineActivity;
import com.vellefen.international.activity.SeaStatusDetailActivity;
import com.vellefen.international.activity.compose.SeaComposeActivity;
import com.vellefen.international.adapter.MsgCommentAdapter;
import com.vellefen.international.adapter.TimeLineRecyclerAdapter;
import com.vellefen.international.flux.Events;
import com.vellefen.international.flux.action.MsgCommentMentionMeAction;
import com.vellefen.international.flux.action.SeaMessageAtAction;
import com.vellefen.international.flux.store.MsgCommentMentionMeStore;
import com.vellefen.international.flux.store.SeaMessageAtStore;
import com.vellefen.international.manager.UIManager;
import com.vellefen.international.manager.accounts.AccountsStore;
import com.vellefen.international.model.sina.Comment;
import com.vellefen.international.model.sina.Status;
import com.vellefen.international.model.sina.UnreadMsg;
import com.vellefen.international.model.vellefen.draft.DraftComment;
import com.vellefen.international.other.EventKotlin;
import com.vellefen.international.other.MsgPullManager;
import com.vellefen.international.utility.AccessibilityHelper;
import com.vellefen.international.utility.Constant;
import com.vellefen.international.utility.Res;
import com.vellefen.international.video.VideoListHelper;
import com.vellefen.international.video.VellefenVideoBundle;
import com.vellefen.international.view.SeaMessageStatusRecyclerView;

import de.greenrobot.event.EventBus;

/**
 * 新提醒列表
 */
public class SeaMessageAtStatusFragment extends BaseTabFragment implements SwipeRefreshLayout.OnRefreshListener, RecyclerArrayAdapter.OnMoreListener {

    /**
     * The single list shared by both tabs; only its adapter changes when the tab changes.
     */
    private SeaMessageStatusRecyclerView cAtListView;
    /**
     * Status-mention data; cTimeLineAdapter is built over cStore.getStatusList(), so store changes
     * show after notifyDataSetChanged.
     */
    private SeaMessageAtStore cStore = new SeaMessageAtStore();
    /**
     * The action is built with cStore, so the two share that store's data.
     */
    private SeaMessageAtAction cAction = new SeaMessageAtAction(cStore);
    /**
     * Comment-mention data; cCommentAdapter is built over getData(), and load_new_empty reads it
     * back.
     */
    private MsgCommentMentionMeStore commentMentionMeStore = new MsgCommentMentionMeStore();
    private MsgCommentMentionMeAction commentMentionMeAction = new MsgCommentMentionMeAction(commentMentionMeStore);
    private TimeLineRecyclerAdapter cTimeLineAdapter;
    private MsgCommentAdapter cCommentAdapter;
    /**
     * Given the list and the lifecycle in initView, paused in onRefresh and finished on
     * SeaMessageAtReleaseVideoEvent.
     */
    private VellefenVideoBundle vellefenVideoBundle = new VellefenVideoBundle();

    public int getCurrentType() {
        return currentType;
    }

    /**
     * Needs onViewCreated and a bound header to have run, since it touches cAtListView and the tab
     * views; unlike a tab click it does not start a refresh. Type 0 maps to tab index 1, any other
     * value to tab index 2.
     */
    public void setCurrentType(int currentType) {
        this.currentType = currentType;
        if (currentType == 0) {
            selectTab(1);
            cAtListView.setAdapter(cTimeLineAdapter);
        } else {
            selectTab(2);
            cAtListView.setAdapter(cCommentAdapter);
        }
    }

    //0 是@我的微博，1是@我的评论
    private int currentType = 0;

    /**
     * Index 1 selects the first tab; every other value selects the second. The tab fields are set
     * only in initHeaderView.
     */
    private void selectTab(int selectedIndex) {
        boolean selectFirst = selectedIndex == 1;
        if (selectFirst) {
            tab_one.setSelected(true);
            tab_two.setSelected(false);
        } else {
            tab_one.setSelected(false);
            tab_two.setSelected(true);
        }
        updateTabDesc(selectFirst);
    }

    /**
     * Builds the TalkBack description of each tab. Example with the first tab selected and
     * tab_one_count visible showing "3": the first tab reads "消息分类：" + its text + "，有3未读消息", while
     * the second gets "，未选中" after its text and "，点击可切换至该分类" at the end. A badge that is visible
     * but empty gives the generic "，有未读消息".
     */
    private void updateTabDesc(boolean selectedFirst) {
        StringBuffer description = new StringBuffer("消息分类：");
        description.append(tab_one.getText() + (selectedFirst ? "" : "，未选中"));
        if (tab_one_count.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(tab_one_count.getText())) {
                description.append("，有未读消息");
            } else {
                description.append("，有");
                description.append(tab_one_count.getText());
                description.append("未读消息");
            }
        }
        description.append(selectedFirst ? "" : "，点击可切换至该分类");
        mTabOneLayout.setContentDescription(description.toString());

        // A new buffer, so the second description does not carry on from the first.
        description = new StringBuffer("消息分类：");
        description.append(tab_two.getText() + (selectedFirst ? "，未选中" : ""));
        if (tab_two_count.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(tab_two_count.getText())) {
                description.append("，有未读消息");
            } else {
                description.append("，有");
                description.append(tab_two_count.getText());
                description.append("未读消息");
            }
        }
        description.append(selectedFirst ? "，点击可切换至该分类" : "");
        mTabTwoLayout.setContentDescription(description.toString());
    }

    /**
     * The bundle becomes the fragment arguments, which the framework keeps across recreation.
     */
    public static SeaMessageAtStatusFragment newInstance(Bundle bundle) {
        SeaMessageAtStatusFragment f = new SeaMessageAtStatusFragment();
        f.setArguments(bundle);
        return f;
    }

    /**
     * Registering here and unregistering in onDetach means events can arrive before onViewCreated,
     * which is why the handlers check the adapters for null.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Comment-mention load results. It returns early until initView has built cCommentAdapter.
     */
    public void onEventMainThread(Events.MsgCommentMentionMeUpdataEvent event) {
        if (cCommentAdapter == null) {
            return;
        }
        switch (event.type) {
            //更新新微博
            case load_new_ok:
                // With no items and no adapter header (TalkBack mode), the empty view replaces the
                // list; with the header present the list stays, so the tabs stay on screen.
                if (event.data.isEmpty() && itemViewHeader == null) {
                    cAtListView.showEmpty();
                    cAtListView.getRecyclerView().setVisibility(View.GONE);
                    break;
                }
                // event.newCount goes to the adapter together with the new items.
                cCommentAdapter.setItem(event.data, event.newCount);
                cCommentAdapter.notifyDataSetChanged();
                break;
            case load_new_empty:
                // This case does not use event.data; it re-shows what the store already holds,
                // with a count of 0.
                if (commentMentionMeStore.getData().isEmpty() && itemViewHeader == null) {
                    cAtListView.showEmpty();
                    cAtListView.getRecyclerView().setVisibility(View.GONE);
                    break;
                }
                cCommentAdapter.setItem(commentMentionMeStore.getData(), 0);
                cCommentAdapter.notifyDataSetChanged();
                break;
            //更新老微博
            case load_more_ok:
            // Both cases append event.data to the end of the current items.
            case load_more_empty:
                cCommentAdapter.addAll(event.data);
                cCommentAdapter.notifyDataSetChanged();
                break;
            case load_new_error:
                // A failed refresh only stops the spinner, so the items already shown stay.
                cAtListView.setRefreshing(false);
                break;
            case load_more_error:
                // Pauses load-more; the error footer set in initView calls resumeMore when
                // clicked.
                cCommentAdapter.pauseMore();
                break;
        }
    }

    /**
     * Status-mention load results, handled like the comment results except for load_new_empty.
     */
    public void onEventMainThread(Events.SeaMessageAtUpdateEvent event) {
        if (cTimeLineAdapter == null) {
            return;
        }
        switch (event.loadEvent.type) {
            //更新新微博
            case load_new_ok:
                if (event.loadEvent.data.isEmpty() && itemViewHeader == null) {
                    cAtListView.showEmpty();
                    cAtListView.getRecyclerView().setVisibility(View.GONE);
                    break;
                }
                cTimeLineAdapter.setItem(event.loadEvent.data);
                cTimeLineAdapter.notifyDataSetChanged();
                break;
            case load_new_empty:
                // A refresh that found nothing clears the list. The empty view is shown only when
                // TalkBack is on and there is no adapter header, which are both true together when
                // TalkBack was on at setup.
                cTimeLineAdapter.clear();
                cTimeLineAdapter.notifyDataSetChanged();
                if (AccessibilityHelper.isTalkBackEnable() && itemViewHeader == null) {
                    cAtListView.showEmpty();
                    cAtListView.getRecyclerView().setVisibility(View.GONE);
                }
                break;
            //更新老微博
            case load_more_ok:
            case load_more_empty:
                cTimeLineAdapter.addAll(event.loadEvent.data);
                cTimeLineAdapter.notifyDataSetChanged();
                break;
            case load_new_error:
                cAtListView.setRefreshing(false);
                break;
            case load_more_error:
                cTimeLineAdapter.pauseMore();
                break;
        }
    }


    public void onEventMainThread(Events.SeaMessageAtReleaseVideoEvent event) {
        // Ends video playback held by the bundle.
        vellefenVideoBundle.onLifecycleFinish();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // With no container no view is made, and the framework then skips onViewCreated.
        if (container == null) {
            return null;
        }
        return inflater.inflate(R.layout.pullmargin_refresh_listview, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        {
            // The list view and its layout manager must exist before initHeaderForAccessibility
            // and initView use cAtListView.
            cAtListView = view.findViewById(R.id.pullmargin_refresh_listview);
            cAtListView.setLayoutManager(new FixedLinearLayoutManager(getContext()));
        }
        {
            // The empty text starts as the status text; tab clicks change it to match the chosen
            // type.
            mEmptyView = (TextView) view.findViewById(R.id.act_message_none);
            mEmptyView.setText(R.string.no_message_at);
            mEmptyView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }

        // The container must be found before initHeaderForAccessibility, which fills it in
        // TalkBack mode.
        mFlAtMsgHeader = (FrameLayout) view.findViewById(R.id.fl_at_mag_header);
        initHeaderForAccessibility();
        // The opening tab follows the unread counts: the larger count wins and a tie goes to
        // statuses, so mention_status 2 with mention_cmt 5 gives 1. With no snapshot currentType
        // keeps its value.
        msg = MsgPullManager.INSTANCE.getUnreadMsg();
        if (msg != null) {
            if (msg.getMention_status() >= msg.getMention_cmt()) {
                currentType = 0;
            } else {
                currentType = 1;
            }
        }
        // initView reads itemViewHeader and currentType, so both must be set by now.
        initView();
        initListener();
        initResourceAndColor();
        initData();
    }

    /**
     * Null only in TalkBack mode; the load handlers use this to decide whether to show the empty
     * view.
     */
    RecyclerArrayAdapter.ItemView itemViewHeader;
    private FrameLayout mFlAtMsgHeader;

    // TalkBack 下的处理
    private void initHeaderForAccessibility() {
        // In TalkBack mode the header is inflated once, bound right away and put in the fixed
        // container above the list with the top padding turned off, so it does not scroll with the
        // items.
        if (AccessibilityHelper.isTalkBackEnable()) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            View header = inflater.inflate(R.layout.message_at_frgment_header_layout, null);
            initHeaderView(header);
            cAtListView.setNeedTopPadding(false);
            // Clearing first keeps a recreated view from stacking a second header.
            mFlAtMsgHeader.removeAllViews();
            mFlAtMsgHeader.addView(header);
        } else {
            // Otherwise the header is an adapter item. The same instance goes to both adapters,
            // and each bind points the tab fields at the newest header view, so the tab fields are
            // null until the header is first bound.
            itemViewHeader = new RecyclerArrayAdapter.ItemView() {


                @Override
                public View onCreateView(ViewGroup parent) {
                    LayoutInflater inflater = LayoutInflater.from(getActivity());
                    View header = inflater.inflate(R.layout.message_at_frgment_header_layout, null);
                    return header;
                }

                @Override
                public void onBindView(View headerView) {
                    initHeaderView(headerView);
                }
            };

        }
    }

    /**
     * Looks up the tab views, marks the tab for currentType, sets the tab labels and installs the
     * click handlers.
     */
    private void initHeaderView(View view) {
        mTabOneLayout = view.findViewById(R.id.tab_comment_to_me_layout);
        mTabTwoLayout = view.findViewById(R.id.tab_comment_by_me_layout);

        tab_one = (TextView) view.findViewById(R.id.tab_comment_to_me);
        tab_two = (TextView) view.findViewById(R.id.tab_comment_by_me);
        tab_one_count = (TextView) view.findViewById(R.id.tab_one_tip_count);
        tab_two_count = (TextView) view.findViewById(R.id.tab_two_tip_count);
        if (currentType == 0) {
            selectTab(1);
        } else {
            selectTab(2);
        }
        tab_one.setText(Res.getString(R.string.at_status));
        tab_two.setText(Res.getString(R.string.at_comment));
        mTabOneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The log entry gets the tab being left, because currentType changes only after
                // this call.
                switchForWlog(currentType);
                currentType = 0;
                if (currentType == 0) {
                    selectTab(1);
                } else {
                    selectTab(2);
                }
                // Swaps in the status adapter; setRefreshing(true, true) also calls onRefresh,
                // which loads new items for the type just chosen.
                cAtListView.setAdapter(cTimeLineAdapter);
                cAtListView.setRefreshing(true, true);
                // Keeps the empty text in line with the chosen tab.
                mEmptyView.setText(R.string.no_message_at);
            }
        });
        mTabTwoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same steps as the first tab, but for comments.
                switchForWlog(currentType);
                currentType = 1;
                if (currentType == 0) {
                    selectTab(1);
                } else {
                    selectTab(2);
                }
                cAtListView.setAdapter(cCommentAdapter);
                cAtListView.setRefreshing(true, true);
                mEmptyView.setText(R.string.no_message_at_comment);
            }
        });

    }

    private View mTabOneLayout;
    private View mTabTwoLayout;
    private TextView tab_one;
    private TextView tab_two;
    private TextView tab_one_count;
    private TextView tab_two_count;
    private TextView mEmptyView;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    @Override
    public void initListener() {
        super.initListener();
        // Links the list scrolling to the shared video bundle.
        new VideoListHelper(cAtListView, vellefenVideoBundle);
        // Returning false leaves every touch to the list's own handling.
        cAtListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return false;
            }
        });
        // A pull on the list calls onRefresh.
        cAtListView.setRefreshListener(SeaMessageAtStatusFragment.this);
    }

    /**
     * Set by setUserVisibleHint; initData does nothing while it is false.
     */
    private boolean isVisibleToUserNow = false;

    @Override
    public void initView() {
        vellefenVideoBundle.setRecyclerView(cAtListView);
        vellefenVideoBundle.setVellefenVideoLifecycle(getLifecycle());

        // The adapter shows cStore's list directly and gets cAction and the video bundle.
        cTimeLineAdapter = new TimeLineRecyclerAdapter(getContext(), cStore.getStatusList(), cAction, vellefenVideoBundle).disableFollow().disableFirstSp();
        cTimeLineAdapter.setOpenTab(SeaMessageAtStatusFragment.class.getSimpleName());
        // When the list nears its end, onMoreShow is called; clicking the footer calls
        // onMoreClick.
        cTimeLineAdapter.setMore(R.layout.view_more, this);
        // Clicking the error footer resumes load-more.
        cTimeLineAdapter.setError(R.layout.view_errormore, new RecyclerArrayAdapter.OnErrorListener() {
            @Override
            public void onErrorShow() {
            }

            @Override
            public void onErrorClick() {
                cTimeLineAdapter.resumeMore();
            }
        });
        // Clicking the no-more footer also resumes load-more, which asks for older items again.
        cTimeLineAdapter.setNoMore(R.layout.view_nomore, new RecyclerArrayAdapter.OnNoMoreListener() {
            @Override
            public void onNoMoreShow() {
            }

            @Override
            public void onNoMoreClick() {
                cTimeLineAdapter.resumeMore();
            }
        });
        // Added only outside TalkBack mode, where the header scrolls as the first item.
        if (itemViewHeader != null) cTimeLineAdapter.addHeader(itemViewHeader);

        // The comment adapter is built over the comment store's list and gets section titles for
        // recent and older items.
        cCommentAdapter = new MsgCommentAdapter(getActivity(), commentMentionMeStore.getData()).disableFirstSp();
        cCommentAdapter.setRecentTitle(Res.getString(R.string.recent));
        cCommentAdapter.setLateTitle(Res.getString(R.string.oilder));
        cCommentAdapter.setMore(R.layout.view_more, this);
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
        if (itemViewHeader != null) cCommentAdapter.addHeader(itemViewHeader);

        // Fills commentDialogItems first and then shows them in a bottom sheet; without a network
        // connection only a toast appears.
        cCommentAdapter.setOnCmtItemClickListener(new MsgCommentAdapter.OnCmtItemClickListener() {
            @Override
            public void onItemClick(final Comment comment, int position) {
                showDeleteCommentOption(comment);
                if (WApplication.isIsNetWorkAvailable()) {
                    new EasyDialog.Builder<CharSequence>(getActivity()).items(commentDialogItems).bottomSheetMode().itemsCallback(new EasyDialog.ListCallback() {

                        @Override
                        public void onItemClick(EasyDialog dlg, View view, int which, Object item) {
                            // which is the item's index in commentDialogItems: 0 replies and 1
                            // views the comment.
                            switch (which) {
                                case 0:
                                    if (comment != null) {
                                        //回复评论
                                        DraftComment c = new DraftComment();
                                        c.setComment(comment);
                                        c.setStatus(comment.getStatus());
                                        // Opens the composer with a draft that holds the comment
                                        // and its status, so the reply targets that comment.
                                        Intent i = new Intent(view.getContext(), SeaComposeActivity.class);
                                        i.putExtra("type", "comment");
                                        i.putExtra("draft", c);
                                        WIActions.startActivityWithAction(i, Constant.Transaction.PRESENT_UP);
                                    }
                                    break;
                                case 1:
                                    // A comment whose root id differs from its own id is a reply
                                    // inside a thread, so the root thread opens and the child id
                                    // is given to it. A root comment opens its status detail
                                    // instead.
                                    if (comment.getRootid() != comment.getId()) {
                                        Intent i = new Intent(getActivity(), HotCommentTimelineActivity.class);
                                        i.putExtra("root_comment_id", comment.getRootid());
                                        // A missing status gives id 0L, and a missing
                                        // reply_comment gives an empty string.
                                        i.putExtra("status_id", comment.getStatus() != null ? comment.getStatus().getId() : 0L);
                                        i.putExtra("comment", comment.getReply_comment() != null ? comment.getReply_comment().toJson() : "");
                                        i.putExtra("child_comment_id", comment.getId());
                                        WIActions.startActivityWithAction(i, Constant.Transaction.PUSH_IN);
                                    } else {
                                        Status status = comment.getStatus();
                                        Intent i = new Intent(getActivity(),
                                                SeaStatusDetailActivity.class);
                                        i.putExtra("status_id", status != null ? status.getId() : 0L);
                                        i.putExtra("status_position", cSelectCommentNumber);
                                        i.putExtra("child_comment_id", comment.getId());
                                        // Started for a result with request code 10006.
                                        WIActions.startActivityForResult(i, 10006, Constant.Transaction.PUSH_IN);
                                    }
                                    break;
                            }
                        }
                    }).showListener(new OnSkinDialogShowListener()).show();
                } else {
                    UIManager.showSystemToast(R.string.check_network);
                }
            }
        });
        // The list starts on the adapter that matches the type chosen in onViewCreated.
        if (currentType == 0) {
            cAtListView.setAdapter(cTimeLineAdapter);
        } else {
            cAtListView.setAdapter(cCommentAdapter);
        }
    }

    /**
     * Logs how long the leaving tab was shown, in seconds. Example: a start time of 1000 and a now
     * of 1042 give a duration of 42, with the tab index stored as text. The start time then
     * resets, so the next interval begins now.
     */
    private void switchForWlog(int currentTab) {
        WlogPageInfo info = WlogAgent.getPageName(UIManager.getInstance().getCurrentFragmentOrActivity());
        WlogCode wlogCode = WlogAgent.getBaseWlogCode();
        wlogCode.setUicode(info.getCurrent_id());
        long startTime = getStart_time();
        long endTime = System.currentTimeMillis() / 1000;
        wlogCode.setExt(WlogAgent.buildExtString(0, startTime, endTime, (endTime - startTime), "" + currentTab));
        wlogCode.setAct_code("5383");
        WlogAgent.storeWLog(wlogCode.toJson(), "5383");
        setStart_time(System.currentTimeMillis() / 1000);
    }

    private int cSelectCommentNumber;
    private CharSequence[] commentDialogItems;

    /**
     * Fills commentDialogItems for the item dialog, so it must run before that dialog is built.
     * Returns without change for a null comment.
     */
    private void showDeleteCommentOption(Comment comment) {
        if (comment == null) {
            return;
        }
        boolean isMyStatus;
        boolean isMyComment;

        Status status = comment.getStatus();
        // A missing status or status user leaves the id at 0 before the compare with the current
        // user.
        long statusUserId = 0;
        if (status != null && comment.getStatus().getUser() != null) {
            statusUserId = comment.getStatus().getUser().getId();
        }
        isMyStatus = (statusUserId == AccountsStore.getCurUserId());

        // A missing comment user is likewise taken as id 0.
        long commentUserId = 0;
        if (comment.getUser() != null) {
            commentUserId = comment.getUser().getId();
        }
        isMyComment = (commentUserId == AccountsStore.getCurUserId());

        commentDialogItems = null;
        if (isMyStatus || isMyComment) {
            commentDialogItems = new CharSequence[]{
                    WApplication.cContext.getString(R.string.reply_comment),
                    WApplication.cContext.getString(R.string.view_weibo),
            };
        } else {
            commentDialogItems = new CharSequence[]{
                    WApplication.cContext.getString(R.string.reply_comment),
                    WApplication.cContext.getString(R.string.view_weibo),
            };
        }
    }


    /**
     * Returns while the fragment is hidden; setUserVisibleHint does the same load once it is
     * shown. An adapter that already has items is only redrawn. An empty one reads the cache on a
     * new thread and then starts a refresh for new items.
     */
    @Override
    public void initData() {
        super.initData();
        if (!isVisibleToUserNow) return;
        if (currentType == 0) {
            if (cTimeLineAdapter.getAllData() != null && cTimeLineAdapter.getAllData().size() > 0) {
                cTimeLineAdapter.notifyDataSetChanged();
            } else {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        cAction.loadCache();
                        cAtListView.setRefreshing(true, true);
                    }
                }).start();
            }
        } else {
            if (cCommentAdapter.getAllData() != null && cCommentAdapter.getAllData().size() > 0) {
                cCommentAdapter.notifyDataSetChanged();
            } else {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        commentMentionMeAction.loadCache();
                        cAtListView.setRefreshing(true, true);
                    }
                }).start();
            }
        }

    }

    @Override
    public void initResourceAndColor() {
        super.initResourceAndColor();
    }

    /**
     * A repeated tab tap scrolls to the top and refreshes when the current type has unread
     * mentions, or when onceAgain is true. Example: on the comment tab with mention_cmt 0 and
     * onceAgain false, nothing happens.
     */
    @Override
    public void clickTabToRefresh(boolean onceAgain) {
        if (currentType == 0) {
            if (cAction != null) {
                if (MsgPullManager.INSTANCE.getUnreadMsg() != null && MsgPullManager.INSTANCE.getUnreadMsg().getMention_status() != 0) {
                    cAtListView.scrollToPosition(0);
                    cAtListView.setRefreshing(true,true);
                } else {
                    if (onceAgain) {
                        cAtListView.scrollToPosition(0);
                        cAtListView.setRefreshing(true, true);
                    }
                }
            }
        } else {
            if (commentMentionMeAction != null) {
                if (MsgPullManager.INSTANCE.getUnreadMsg() != null && MsgPullManager.INSTANCE.getUnreadMsg().getMention_cmt() != 0) {
                    cAtListView.scrollToPosition(0);
                    cAtListView.setRefreshing(true,true);
                } else {
                    if (onceAgain) {
                        cAtListView.scrollToPosition(0);
                        cAtListView.setRefreshing(true, true);
                    }
                }
            }
        }
    }

    /**
     * Redraws only when another activity is on top, then updates the like state in the store.
     */
    public void onEventMainThread(Events.HomeTimelineNeedUpdateLikeEvent event) {
        if (cTimeLineAdapter != null && UIManager.getInstance().theTopActivity() != getActivity()) {
            cTimeLineAdapter.notifyDataSetChanged();
        }
        cStore.needUpdateLike(event.statusId, event.like);
    }

    public void onEventMainThread(Events.HomeTimelineNeedUpdateFavorEvent event) {
        // Redraws only for a favourite change made through another action; the store is updated in
        // both cases.
        if (event.currentAction != cAction) {
            cTimeLineAdapter.notifyDataSetChanged();
        }
        cStore.needUpdateFavor(event.statusId, event.favor);
    }

    /**
     * Ignores events without counts or not meant for this class. A count of 0 hides its badge;
     * otherwise the number shows as text. The descriptions are then rebuilt for the selected tab.
     */
    public void onEventMainThread(EventKotlin.MsgUpdateEvent event) {
        if (event.getUnreadMsg() == null || !event.classCheckOK(getClass())) {
            return;
        }
        UnreadMsg unreadMsg = event.getUnreadMsg();
        if (tab_one_count != null) {
            tab_one_count.setVisibility(unreadMsg.getMention_status() == 0 ? View.GONE : View.VISIBLE);
            tab_one_count.setText("" + unreadMsg.getMention_status());
        }

        if (tab_two_count != null) {
            tab_two_count.setVisibility(unreadMsg.getMention_cmt() == 0 ? View.GONE : View.VISIBLE);
            tab_two_count.setText("" + unreadMsg.getMention_cmt());
        }
        updateTabDesc(currentType == 0);
    }

    public void onEventMainThread(Events.HomeTimelineNeedDeleteStatusEvent event) {
        // Redraws only when the store reports that it removed the status.
        if (cStore.needDeleteStatus(event.statusId)) {
            if (cTimeLineAdapter != null) {
                cTimeLineAdapter.notifyDataSetChanged();
            }
        }
    }

    public void onEventMainThread(Events.HomeTimelineHuDongVoteEvent event) {
        // The store gets the adapter so it can refresh the affected item.
        cStore.notifyDataByStatus(event.status, cTimeLineAdapter);
    }

    public void onEventMainThread(Events.StatusTranslationEvent event) {
        if (cTimeLineAdapter == null) return;
        if (event.status != null) {
            // After the store changes, the adapter is pointed at the store's list again; it
            // redraws only when the event came from another action.
            cStore.needTranslationStatus(event.status);
            cTimeLineAdapter.setItem(cStore.getStatusList());
            if (event.action != cAction) {
                cTimeLineAdapter.notifyDataSetChanged();
            }
        }
    }

    public void onEventMainThread(Events.HomeTimelineNeedUpdateStatusEvent event) {
        // Changes only the store; the list shows it on the next redraw.
        cStore.needUpdateStatus(event.status);
    }

    public void onEventMainThread(Events.AccountChangeEvent event) {
        // Lets the store react to an account switch.
        cStore.accountChange();
    }

    public void onEventMainThread(Events.ProfileFollowEvent event) {
        if (cStore == null) return;
        // Follow changes are kept in the store only.
        cStore.needUpdateFollow(event.uid, event.addFollow);
    }

    public void onEventMainThread(Events.SettingChangeEvent event) {
        if (cTimeLineAdapter == null) return;
        // Redraws so the status items reflect the changed settings.
        cTimeLineAdapter.notifyDataSetChanged();
    }

    public void onEventMainThread(Events.SeaMessageItemRefreshAbleEvent event) {
        // Turns pull-to-refresh on or off as the event says.
        cAtListView.getSwipeToRefresh().setEnabled(event.refreshAble);
    }


    @Override
    public void onMoreShow() {
        // Asks the action of the current type for older items; the results arrive as a load_more
        // event.
        if (currentType == 0) {
            cAction.loadMore();
        } else {
            commentMentionMeAction.loadMore();
        }
    }

    @Override
    public void onMoreClick() {
        // Same as onMoreShow, when the load-more footer is clicked.
        if (currentType == 0) {
            cAction.loadMore();
        } else {
            commentMentionMeAction.loadMore();
        }
    }

    /**
     * Unread snapshot read in onViewCreated to choose the opening tab.
     */
    UnreadMsg msg;

    @Override
    public void onRefresh() {
        //刷新时暂停视频播放
        vellefenVideoBundle.onLifecyclePause();
        // Loads new items for the current type; the results arrive as a load_new event.
        if (currentType == 0) {
            cAction.loadNew();
        } else {
            commentMentionMeAction.loadNew();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The flag is set before the null checks, so a hint given before the adapters exist still
        // lets initData load later in onViewCreated. With data present the list is only redrawn;
        // otherwise the cache is read on a new thread and a refresh starts.
        if (isVisibleToUser) {
            isVisibleToUserNow = true;
            if (currentType == 0) {
                if (cTimeLineAdapter == null) return;
                if (cTimeLineAdapter.getAllData() != null && cTimeLineAdapter.getAllData().size() > 0) {
                    cTimeLineAdapter.notifyDataSetChanged();
                } else {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            cAction.loadCache();
                            cAtListView.setRefreshing(true, true);
                        }
                    }).start();
                }
            } else {
                if (cCommentAdapter == null) return;
                if (cCommentAdapter.getAllData() != null && cCommentAdapter.getAllData().size() > 0) {
                    cCommentAdapter.notifyDataSetChanged();
                } else {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            commentMentionMeAction.loadCache();
                            cAtListView.setRefreshing(true, true);
                        }
                    }).start();
                }
            }
        } else
            isVisibleToUserNow = false;
    }

    public void onEventMainThread(Events.StatusTimelineUpdateEvent event) {
        if (cTimeLineAdapter == null) return;
        // Redraws the status list so it shows the updated statuses.
        cTimeLineAdapter.notifyDataSetChanged();
    }
}
