package com.vellefen.international.flux;

import android.database.Cursor;

import androidx.appcompat.widget.Toolbar;

import com.vellefen.international.flux.model.DiscoverySquare;
import com.vellefen.international.flux.model.AllHotTopicListEntry;
import com.vellefen.international.flux.model.UpdateConfig;
import com.vellefen.international.model.Bulletin;
import com.vellefen.international.model.CommentAllow;
import com.vellefen.international.model.sina.DirectMessage;
import com.vellefen.international.model.sina.SendingDirectMsg;
import com.vellefen.international.model.sina.SendingStatus;
import com.vellefen.international.model.vellefen.draft.VellefenException;
import com.vellefen.international.model.sina.Comment;
import com.vellefen.international.model.sina.Status;
import com.vellefen.international.model.sina.User;
import com.vellefen.international.model.vellefen.Account;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's EventBus events: what one part of the app tells the screens that listen
 * (onEventMainThread(Events.X)). Each carries only what its listeners read.
 */
public class Events {

    /** How a list load ended. */
    public enum LoadEventType {
        load_new_ok, load_new_empty, load_new_error,
        load_more_ok, load_more_empty, load_more_error,
        /** the list changed in place; redraw it */
        nofity_only
    }

    /** A list load's outcome for an MVP view. */
    public static class CommonLoadEvent<T> {
        public final LoadEvent<T> loadEvent;

        public CommonLoadEvent(LoadEvent<T> loadEvent) {
            this.loadEvent = loadEvent;
        }
    }

    // ---- accounts and login ----

    /** The account in use changed (log-in, switch). */
    public static class AccountChangeEvent {
    }

    /** An account was taken off the device. */
    public static class AccountDeleteEvent {
    }

    /** The account has to be verified on the web page. */
    public static class AccountRealAuthEvent {
        public final String authUrl;

        public AccountRealAuthEvent(String authUrl) {
            this.authUrl = authUrl;
        }
    }

    public static class LoginFinishEvent {
    }

    public static class LoginFinishForSafetyVerificationEvent {
    }

    /** The server asks for a captcha; errorString is its answer. */
    public static class errorNeedCptEvent {
        public final String errorString;

        public errorNeedCptEvent(String errorString) {
            this.errorString = errorString;
        }
    }

    /** The signed-in user's profile changed. */
    public static class UserInformationUpdateEvent {
    }

    public static class ProfileUserUpdateEvent {
    }

    public static class ProfileAvatarUpdateEvent {
        public final String path;

        public ProfileAvatarUpdateEvent(String path) {
            this.path = path;
        }
    }

    public static class ProfileCoverUpdateEvent {
        public final String cover;

        public ProfileCoverUpdateEvent(String cover) {
            this.cover = cover;
        }
    }

    /** The user followed (addFollow) or unfollowed uid. */
    public static class ProfileFollowEvent {
        public final long uid;
        public final boolean addFollow;

        public ProfileFollowEvent(long uid, boolean addFollow) {
            this.uid = uid;
            this.addFollow = addFollow;
        }
    }

    public static class ProfileRemoveFanEvent {
        public final long uid;

        public ProfileRemoveFanEvent(long uid) {
            this.uid = uid;
        }
    }

    /** Another account was chosen to comment on a post with; commentAllow says what it may do there. */
    public static class ComposeChangeAccount {
        public final Account account;
        public final long statusId;
        public final CommentAllow commentAllow;

        public ComposeChangeAccount(Account account, long statusId, CommentAllow commentAllow) {
            this.account = account;
            this.statusId = statusId;
            this.commentAllow = commentAllow;
        }
    }

    /** The account may comment on the post. */
    public static class ComposeAllowCommentEvent {
        public final Account account;
        public final long statusId;

        public ComposeAllowCommentEvent(Account account, long statusId) {
            this.account = account;
            this.statusId = statusId;
        }
    }

    // ---- main screen ----

    public static class LanguageChangeEvent {
    }

    public static class SettingChangeEvent {
    }

    public static class NetworkAvaliableEvent {
    }

    /** A request was refused for want of network. */
    public static class NetworkInterceptorEvent {
    }

    /** Visible fraction of the bottom bar; 2 and 3 mean "show it fully". */
    public static class BottomBehaviorEvent {
        public final float percent;

        public BottomBehaviorEvent(float percent) {
            this.percent = percent;
        }
    }

    public static class BrowseFullScreenEvent {
        public final boolean fullScreen;

        public BrowseFullScreenEvent(boolean fullScreen) {
            this.fullScreen = fullScreen;
        }
    }

    public static class ReverseOrderEvent {
        public final boolean reverse;

        public ReverseOrderEvent(boolean reverse) {
            this.reverse = reverse;
        }
    }

    public static class MainCacheSizeUpdateEvent {
        public final String size;

        public MainCacheSizeUpdateEvent(String size) {
            this.size = size;
        }
    }

    /** A tab's toolbar to hook the drawer to. */
    public static class MainFragmentToolbarUpdateEvent {
        public final Toolbar toolbar;

        public MainFragmentToolbarUpdateEvent(Toolbar toolbar) {
            this.toolbar = toolbar;
        }
    }

    /** An update is offered; downloaded when its package is already here. */
    public static class OpenAppEvent {
        public final UpdateConfig update;
        public final boolean downloaded;

        public OpenAppEvent(UpdateConfig update, boolean downloaded) {
            this.update = update;
            this.downloaded = downloaded;
        }
    }

    public static class DownloadUpdateCompleteEvent {
    }

    /** The job scheduler fired a job of this type. */
    public static class androidNScheduleJobEvent {
        public final int type;

        public androidNScheduleJobEvent(int type) {
            this.type = type;
        }
    }

    /** The screen-cast connection state (0 connected, 1 lost). */
    public static class LelinkPlayCodeEvent {
        public final int code;

        public LelinkPlayCodeEvent(int code) {
            this.code = code;
        }
    }

    public static class RequestOpenCamera {
    }

    // ---- timelines ----

    public static class HomeTimelineRefreshEvent {
    }

    public static class HomeTimelineSwitchTab {
    }

    public static class reverseLoadMore {
    }

    public static class HomeTimelineOpenStatusEvent {
        public final Status status;

        public HomeTimelineOpenStatusEvent(Status status) {
            this.status = status;
        }
    }

    public static class HomeTimelineOpenUserEvent {
        public final User user;

        public HomeTimelineOpenUserEvent(User user) {
            this.user = user;
        }
    }

    public static class HomeTimelineNeedUpdateStatusEvent {
        public final Status status;

        public HomeTimelineNeedUpdateStatusEvent(Status status) {
            this.status = status;
        }
    }

    public static class HomeTimelineNeedDeleteStatusEvent {
        public final long statusId;

        public HomeTimelineNeedDeleteStatusEvent(long statusId) {
            this.statusId = statusId;
        }
    }

    /** A post was liked or unliked (openTab: the list it happened in). */
    public static class HomeTimelineNeedUpdateLikeEvent {
        public final long statusId;
        public final boolean like;
        public final String openTab;

        public HomeTimelineNeedUpdateLikeEvent(long statusId, boolean like, String openTab) {
            this.statusId = statusId;
            this.like = like;
            this.openTab = openTab;
        }
    }

    /** A post was favoured or not, by the list action currentAction. */
    public static class HomeTimelineNeedUpdateFavorEvent {
        public final long statusId;
        public final boolean favor;
        public final Object currentAction;

        public HomeTimelineNeedUpdateFavorEvent(long statusId, boolean favor, Object currentAction) {
            this.statusId = statusId;
            this.favor = favor;
            this.currentAction = currentAction;
        }
    }

    /** A vote in a post changed. */
    public static class HomeTimelineHuDongVoteEvent {
        public final Status status;

        public HomeTimelineHuDongVoteEvent(Status status) {
            this.status = status;
        }
    }

    /** A post's translation arrived, for the list action that asked. */
    public static class StatusTranslationEvent {
        public final Status status;
        public final Object action;

        public StatusTranslationEvent(Status status, Object action) {
            this.status = status;
            this.action = action;
        }
    }

    /** A post's visibility (isTop: pinned) changed. */
    public static class TimelineItemVisibleUpdate {
        public final Status status;
        public final boolean isTop;

        public TimelineItemVisibleUpdate(Status status, boolean isTop) {
            this.status = status;
            this.isTop = isTop;
        }
    }

    /** Timeline items that show the playing song are redrawn. */
    public static class StatusTimelineUpdateEvent {
        public final String songId;

        public StatusTimelineUpdateEvent() {
            this(null);
        }

        public StatusTimelineUpdateEvent(String songId) {
            this.songId = songId;
        }
    }

    public static class StatusSendingCancelEvent {
        public final long sendingId;
        public final boolean fromNotification;

        public StatusSendingCancelEvent(long sendingId, boolean fromNotification) {
            this.sendingId = sendingId;
            this.fromNotification = fromNotification;
        }
    }

    /** Places near a point loaded (type says how; data: the places of this page, or all for a first page). */
    public static class PlacePoisInfoUpdataEvent {
        public final LoadEventType type;
        public final List<com.vellefen.international.flux.model.PlacePois> data;

        public PlacePoisInfoUpdataEvent(LoadEventType type, List<com.vellefen.international.flux.model.PlacePois> data) {
            this.type = type;
            this.data = data == null ? new ArrayList<com.vellefen.international.flux.model.PlacePois>() : data;
        }
    }

    /** A post starts going out: its sending row (shown until the result comes). */
    public static class StatusSendingEvent {
        public final SendingStatus status;

        public StatusSendingEvent(SendingStatus status) {
            this.status = status;
        }
    }

    /**
     * A post, repost or edit ended: the server's post for the sending row sendingId, or the error
     * (status null) when it failed (the draft went to the drafts box).
     */
    public static class StatusSendResultEvent {
        public final long sendingId;
        public final Status status;
        public final VellefenException error;

        public StatusSendResultEvent(long sendingId, Status status, VellefenException error) {
            this.sendingId = sendingId;
            this.status = status;
            this.error = error;
        }
    }

    public static class StatusSendingProgressEvent {
        public final long sendingId;
        public final float percent;

        public StatusSendingProgressEvent(long sendingId, float percent) {
            this.sendingId = sendingId;
            this.percent = percent;
        }
    }

    // ---- a post's page ----

    /** The post of the page loaded (type says how). */
    public static class StatusDetailDataEvent {
        public final LoadEventType type;
        public final Status status;

        public StatusDetailDataEvent(LoadEventType type, Status status) {
            this.type = type;
            this.status = status;
        }
    }

    /** The comments of the page loaded; maxId "0" when there are no more. */
    public static class CommentDetailDataEvent {
        public final LoadEventType type;
        public final List<Comment> data;
        public final String maxId;

        public CommentDetailDataEvent(LoadEventType type, List<Comment> data) {
            this.type = type;
            this.data = data == null ? new ArrayList<Comment>() : data;
            this.maxId = null;
        }

        public CommentDetailDataEvent(LoadEventType type, String maxId) {
            this.type = type;
            this.data = new ArrayList<>();
            this.maxId = maxId;
        }
    }

    /** The page's comments should load again. */
    public static class StatusDetailRefreshCmtEvent {
    }

    public static class StatusDetailLikeCmtEvent {
        public final long commentId;
        public final boolean like;

        public StatusDetailLikeCmtEvent(long commentId, boolean like) {
            this.commentId = commentId;
            this.like = like;
        }
    }

    public static class StatusDetailCmtSendEvent {
        public final boolean isSendFail;

        public StatusDetailCmtSendEvent(boolean isSendFail) {
            this.isSendFail = isSendFail;
        }
    }

    /** Users were picked to mention: their screen names. */
    public static class MentionUserEvent {
        public final List<String> screenName;

        public MentionUserEvent(List<String> screenName) {
            this.screenName = screenName;
        }
    }

    public static class SearchUserForResultEvent {
        public final User user;

        public SearchUserForResultEvent(User user) {
            this.user = user;
        }
    }

    // ---- messages ----

    public static class SeaMessageItemRefreshAbleEvent {
        public final boolean refreshAble;

        public SeaMessageItemRefreshAbleEvent(boolean refreshAble) {
            this.refreshAble = refreshAble;
        }
    }

    public static class SeaMessageAtReleaseVideoEvent {
    }

    /** Posts mentioning the user loaded. */
    public static class SeaMessageAtUpdateEvent {
        public final LoadEvent<Status> loadEvent;

        public SeaMessageAtUpdateEvent(LoadEvent<Status> loadEvent) {
            this.loadEvent = loadEvent;
        }
    }

    /** Comments to the user loaded (newCount: how many are new). */
    public static class MsgCommentUpdataEvent {
        public final LoadEventType type;
        public final List<Comment> data;
        public final int newCount;

        public MsgCommentUpdataEvent(LoadEventType type, List<Comment> data, int newCount) {
            this.type = type;
            this.data = data == null ? new ArrayList<Comment>() : data;
            this.newCount = newCount;
        }
    }

    /** Comments mentioning the user loaded. */
    public static class MsgCommentMentionMeUpdataEvent {
        public final LoadEventType type;
        public final List<Comment> data;
        public final int newCount;

        public MsgCommentMentionMeUpdataEvent(LoadEventType type, List<Comment> data, int newCount) {
            this.type = type;
            this.data = data == null ? new ArrayList<Comment>() : data;
            this.newCount = newCount;
        }
    }

    /** Messages of the conversation with userId loaded. */
    public static class MsgLoadEvent {
        public final LoadEvent<DirectMessage> loadEvent;
        public final long userId;

        public MsgLoadEvent(LoadEventType type, List<DirectMessage> data, long userId) {
            this.loadEvent = new LoadEvent<>(type, data);
            this.userId = userId;
        }
    }

    /** A message could not be sent. */
    public static class DMsgSendFailEvent {
        public final SendingDirectMsg msg;

        public DMsgSendFailEvent(SendingDirectMsg msg) {
            this.msg = msg;
        }
    }

    /** A bulletin to show at the top of the conversation with the user (or group) of this id. */
    public static class ShowBulletinMsgEvent {
        public final String id;
        public final Bulletin bulletin;

        public ShowBulletinMsgEvent(String id, Bulletin bulletin) {
            this.id = id;
            this.bulletin = bulletin;
        }
    }

    /** The conversation list should be sorted again. */
    public static class DirectMessageSortList {
    }

    public static class StrangerMsgRemoveEvent {
        public final int position;

        public StrangerMsgRemoveEvent(int position) {
            this.position = position;
        }
    }

    /** Conversation id was pinned (top) or not. */
    public static class ChatTopEvent {
        public final long userId;
        public final boolean top;

        public ChatTopEvent(long userId, boolean top) {
            this.userId = userId;
            this.top = top;
        }
    }

    public static class DmAddToBlackEvent {
        public final String id;

        public DmAddToBlackEvent(String id) {
            this.id = id;
        }
    }

    public static class DmAddToBlockEvent {
        public final String id;
        public final boolean block;

        public DmAddToBlockEvent(String id, boolean block) {
            this.id = id;
            this.block = block;
        }
    }

    public static class DmDeleteAllMsgEvent {
        public final String id;

        public DmDeleteAllMsgEvent(String id) {
            this.id = id;
        }
    }

    /** Message id was recalled. */
    public static class DmsgReCallEvent {
        public final long id;

        public DmsgReCallEvent(long id) {
            this.id = id;
        }
    }

    // ---- discovery and topics ----

    public static class DiscoveryRefreshEvent {
    }

    public static class DiscoverySquareUpdateEvent {
    }

    public static class DiscoverySquareRefreshEvent {
        public final DiscoverySquare square;

        public DiscoverySquareRefreshEvent(DiscoverySquare square) {
            this.square = square;
        }
    }

    public static class DiscoveryChildRefreshAbleEvent {
        public final boolean refreshAble;

        public DiscoveryChildRefreshAbleEvent(boolean refreshAble) {
            this.refreshAble = refreshAble;
        }
    }

    public static class SearchHotUpdateEvent {
    }

    /** Hot topics loaded. */
    public static class HotTopicInfoUpdataEvent {
        public final LoadEventType type;
        public final List<AllHotTopicListEntry.HotTopic> data;

        public HotTopicInfoUpdataEvent(LoadEventType type, List<AllHotTopicListEntry.HotTopic> data) {
            this.type = type;
            this.data = data == null ? new ArrayList<AllHotTopicListEntry.HotTopic>() : data;
        }
    }

    /** The user signed in to the super topic. */
    public static class SuperTopicSign {
        public final String containerid;

        public SuperTopicSign(String containerid) {
            this.containerid = containerid;
        }
    }

    // ---- camera and photos ----

    public static class CameraOpenSuccess {
    }

    public static class CameraOpenFail {
    }

    public static class CameraCloseSuccess {
    }

    /** The camera cell of the photo picker was tapped. */
    public static class CameraPreviewEvent {
    }

    /** The old picker's media query finished. */
    public static class PhotoCursorLoadOldEvent {
        public final Cursor cursor;

        public PhotoCursorLoadOldEvent(Cursor cursor) {
            this.cursor = cursor;
        }
    }

    /** The place picked for a post (null: no place). */
    public static class getPlacePoisInfoUpdataEvent {
        public final com.vellefen.international.flux.model.PlacePois placePois;

        public getPlacePoisInfoUpdataEvent(com.vellefen.international.flux.model.PlacePois placePois) {
            this.placePois = placePois;
        }
    }

    /** The device's media the picker asked for: type 0 photos, 1 videos, 2 video thumbnails. */
    public static class PhotoCursorLoadEvent {
        public final int type;
        public final List<com.vellefen.international.other.MediaObj> mediaObjList;

        public PhotoCursorLoadEvent(int type, List<com.vellefen.international.other.MediaObj> mediaObjList) {
            this.type = type;
            this.mediaObjList = mediaObjList;
        }
    }

    public static class FriendsActivityEvent {
        public final LoadEventType type;
        public final List<User> data;

        public FriendsActivityEvent(LoadEventType type, List<User> data) {
            this.type = type;
            this.data = data == null ? new ArrayList<User>() : data;
        }
    }
}
