/*
 * Shows a post's action choices as a bottom sheet and turns the picked choice into an API request
 * or a screen. show builds the sheet from SeaDialogAdapter.getMoreMenu, and a tap passes the
 * item's type to onChoice, which dispatches to the static request helpers, the editor, the report
 * screen, or a delete confirmation that hands off to the callback. Each request helper builds its
 * parameters through params and wraps a Done listener that toasts on failure. On success the
 * helper updates the Status in place and posts a timeline event so the lists redraw.
 */
package com.vellefen.international.view.popwindow;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.lib.weico.WIActions;
import com.qihuan.core.EasyButton;
import com.qihuan.core.EasyDialog;
import com.sina.weibocare.R;
import com.vellefen.international.activity.compose.SeaComposeActivity;
import com.vellefen.international.flux.Events;
import com.vellefen.international.manager.UIManager;
import com.vellefen.international.model.SeaDialogAdapter;
import com.vellefen.international.model.sina.Status;
import com.vellefen.international.model.sina.User;
import com.vellefen.international.network.MyVellefenCallbackString;
import com.vellefen.international.utility.ActivityUtils;
import com.vellefen.international.utility.Constant;
import com.vellefen.international.utility.JsonUtil;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.api.SinaRetrofitAPI;
import com.weibo.sdk.android.api.WeiboAPI;
import com.weibo.sdk.android.net.RequestListener;
import com.zalsabex.loader.OnSkinDialogShowListener;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import de.greenrobot.event.EventBus;

/**
 * The "more" menu of a post in a list (the header's "⋁"): a bottom sheet of what the user may do
 * with the post (SeaDialogAdapter.getMoreMenu): pin it to the profile, edit it, change who sees
 * it, add it to / remove it from the favourites, follow / unfollow its author, report it, delete
 * it. Each choice is sent to the API; the lists hear the outcome through the timeline events.
 * Also names the choices of the accessibility menus (TEAM1…TEAM11) and the music player's menu.
 */
public class TLMorePopupMenu {

    /**
     * onChoice handles only the last group; any other value falls to its default branch and does
     * nothing.
     */
    public enum TYPE {
        // accessibility menu of a post / a comment (AssDialogAdapter)
        TEAM1, TEAM2, TEAM3, TEAM4, TEAM5, TEAM6, TEAM7, TEAM8, TEAM9, TEAM10, TEAM11,
        // music player
        SHARE, FINISHPLAY,
        // the post's "more" menu
        TOP, EDIT, PUBLIC_VISIBLE, FENS_VISIBLE, MYSELF_VISIBLE, FRIEND_VISIBLE, SAVE, FOLLOW, REPORT, DELETE
    }

    /** What only the list knows how to do: deleting the user's own post (and dropping its row). */
    public interface ITLMorePopupMenuCallback {
        /**
         * Called only after the user confirms in the delete dialog; the menu sends no delete
         * request itself.
         */
        void deleteSelfStatus(Status status);
    }

    private final View anchor;
    private final Status status;
    private final ITLMorePopupMenuCallback callback;
    /**
     * Given to getMoreMenu and sent as from_tab when following; when null, from_tab is left out.
     */
    private final String openTab;
    /**
     * Optional; it must be set before show, which reads it only while building the sheet.
     */
    private DialogInterface.OnDismissListener onDismissListener;

    public TLMorePopupMenu(View anchor, Status status, ITLMorePopupMenuCallback callback, String openTab) {
        this.anchor = anchor;
        this.status = status;
        this.callback = callback;
        this.openTab = openTab;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        this.onDismissListener = listener;
    }

    public void show() {
        // The adapter decides which choices appear for this post and tab.
        final SeaDialogAdapter adapter = SeaDialogAdapter.getMoreMenu(status, openTab);
        EasyDialog.Builder<Object> builder = new EasyDialog.Builder<>(anchor.getContext())
                .bottomSheetMode()
                .adapterSimple(adapter, new EasyDialog.ListCallback<SeaDialogAdapter.Data>() {
                    @Override
                    public void onItemClick(EasyDialog dialog, View itemView, int position, SeaDialogAdapter.Data item) {
                        // Rows without a type are ignored, so tapping a non-action row does
                        // nothing.
                        if (item != null && item.getType() != null) {
                            onChoice(anchor.getContext(), item.getType());
                        }
                    }
                })
                .showListener(new OnSkinDialogShowListener());
        if (onDismissListener != null) {
            builder.dismissListener(onDismissListener);
        }
        builder.show();
    }

    /**
     * Toggles read the post's current flag and request the opposite; for example, a pinned post
     * (isTop true) sends top 0.
     */
    void onChoice(Context context, TYPE type) {
        switch (type) {
            case TOP:
                setTop(status, !status.isTop());
                break;
            case EDIT:
                Intent intent = new Intent(context, SeaComposeActivity.class);
                // The editor receives the whole post as JSON under editStatus and opens with the
                // present-up transition.
                intent.putExtra("editStatus", status.toJson());
                WIActions.startActivityWithAction(intent, Constant.Transaction.PRESENT_UP);
                break;
            case PUBLIC_VISIBLE:
                setVisible(status, Status.VISIBLE_PUBLIC);
                break;
            case FENS_VISIBLE:
                setVisible(status, Status.VISIBLE_FANS);
                break;
            case MYSELF_VISIBLE:
                setVisible(status, Status.VISIBLE_ONLY_ME);
                break;
            case FRIEND_VISIBLE:
                setVisible(status, Status.VISIBLE_FRIEND);
                break;
            case SAVE:
                favorite(status, !status.isFavorited());
                break;
            case FOLLOW:
                // A post with no user counts as not followed; RequestFriendshipsCreate then
                // returns without sending anything.
                if (status.getUser() != null && status.getUser().isFollowing()) {
                    RequestFriendshipsDestroy(status);
                } else {
                    RequestFriendshipsCreate(status, openTab);
                }
                break;
            case REPORT:
                ActivityUtils.report(context, status.getId(), 1);
                break;
            case DELETE:
                // Nothing is deleted here: confirming only calls the callback, and with no
                // callback the confirm does nothing.
                new EasyDialog.Builder<Object>(context)
                        .content(R.string.confirm_delete)
                        .positiveText(R.string.delete)
                        .negativeText(R.string.cancel)
                        .onPositive(new EasyDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(EasyDialog dialog, EasyButton.EasyButtonType which) {
                                if (callback != null) {
                                    // The list performs the deletion and removes the post's row.
                                    callback.deleteSelfStatus(status);
                                }
                            }
                        })
                        .showListener(new OnSkinDialogShowListener())
                        .show();
                break;
            default:
                break;
        }
    }

    // ---- requests ----

    /** A listener that shows the failure toast on any error and runs onOk with the answer. */
    private abstract static class Done implements RequestListener {
        /**
         * String resource shown as a system toast on an IO or API error.
         */
        private final int failText;

        Done(int failText) {
            this.failText = failText;
        }

        abstract void onOk(String response);

        @Override
        public void onComplete(String response) {
            onOk(response);
        }

        @Override
        public void onIOException(IOException e) {
            // Both failure paths show the same toast and leave the Status untouched, so the row
            // keeps its old state.
            UIManager.showSystemToast(failText);
        }

        @Override
        public void onError(WeiboException e) {
            UIManager.showSystemToast(failText);
        }
    }

    /**
     * Builds a fresh map holding the auth entries plus one key; callers may add more entries
     * before sending.
     */
    private static Map<String, Object> params(String key, Object value) {
        Map<String, Object> map = new HashMap<>();
        WeiboAPI.appendAuthSina(map);
        map.put(key, value);
        return map;
    }

    /** Follows the post's author; the lists showing the author's follow button redraw. */
    public static void RequestFriendshipsCreate(final Status status, String openTab) {
        // With no author there is no uid to send, so the request is skipped.
        final User user = status.getUser();
        if (user == null) {
            return;
        }
        Map<String, Object> map = params("uid", user.getId());
        if (openTab != null) {
            map.put("from_tab", openTab);
        }
        SinaRetrofitAPI.getWeiboSinaService().friendshipsCreate(map,
                new MyVellefenCallbackString(new Done(R.string.operation_fail) {
                    @Override
                    void onOk(String response) {
                        // The flag flips only after the server accepts. The event carries this
                        // same Status object, so lists showing it redraw.
                        user.setFollowing(true);
                        EventBus.getDefault().post(new Events.HomeTimelineNeedUpdateStatusEvent(status));
                    }
                }));
    }

    /** Stops following the post's author. */
    public static void RequestFriendshipsDestroy(final Status status) {
        final User user = status.getUser();
        if (user == null) {
            return;
        }
        SinaRetrofitAPI.getWeiboSinaService().friendshipsDestroy(params("uid", user.getId()),
                new MyVellefenCallbackString(new Done(R.string.operation_fail) {
                    @Override
                    void onOk(String response) {
                        user.setFollowing(false);
                        EventBus.getDefault().post(new Events.HomeTimelineNeedUpdateStatusEvent(status));
                    }
                }));
    }

    /**
     * favor true adds the post to the favourites and false removes it; one Done serves both
     * endpoints, since its success handling differs only by favor.
     */
    static void favorite(final Status status, final boolean favor) {
        Map<String, Object> map = params("id", status.getId());
        Done done = new Done(R.string.operation_fail) {
            @Override
            void onOk(String response) {
                status.setFavorited(favor);
                if (favor) {
                    // Only adding shows a success toast; a removal is reflected by the list update
                    // alone.
                    UIManager.showSystemToast(R.string.fav_succeed);
                }
                // Unlike the other helpers, this posts a favour event carrying the id and the new
                // flag rather than the whole Status.
                EventBus.getDefault().post(new Events.HomeTimelineNeedUpdateFavorEvent(status.getId(), favor, null));
            }
        };
        if (favor) {
            SinaRetrofitAPI.getWeiboSinaService().favoritesCreate(map, new MyVellefenCallbackString(done));
        } else {
            SinaRetrofitAPI.getWeiboSinaService().favoritesDestroy(map, new MyVellefenCallbackString(done));
        }
    }

    static void setTop(final Status status, final boolean top) {
        Map<String, Object> map = params("id", status.getId());
        // The API takes the pin flag as 1 or 0.
        map.put("top", top ? 1 : 0);
        SinaRetrofitAPI.getWeiboSinaService().statusSetTop(map,
                new MyVellefenCallbackString(new Done(R.string.operation_fail) {
                    @Override
                    void onOk(String response) {
                        // Set only on success, so a failed request leaves the pin state as it was.
                        status.setTop(top);
                        EventBus.getDefault().post(new Events.HomeTimelineNeedUpdateStatusEvent(status));
                    }
                }));
    }

    /**
     * visibleType is one of the Status.VISIBLE_ constants passed in by onChoice.
     */
    static void setVisible(final Status status, final int visibleType) {
        Map<String, Object> map = params("id", status.getId());
        map.put("visible", visibleType);
        SinaRetrofitAPI.getWeiboSinaService().statusSetVisible(map,
                new MyVellefenCallbackString(new Done(R.string.operation_fail) {
                    @Override
                    void onOk(String response) {
                        Status changed = JsonUtil.getInstance().fromJsonSafe(response, Status.class);
                        // A post that had no visibility block gets one created, so that the type
                        // can be stored.
                        if (status.visible == null) {
                            status.visible = new Status.Visible();
                        }
                        // Prefers the type the server reports; if parsing gave no Status, or it
                        // has no visible block, the requested visibleType is used.
                        status.visible.type = changed != null && changed.visible != null
                                ? changed.visible.type : visibleType;
                        EventBus.getDefault().post(new Events.HomeTimelineNeedUpdateStatusEvent(status));
                    }
                }));
    }
}
