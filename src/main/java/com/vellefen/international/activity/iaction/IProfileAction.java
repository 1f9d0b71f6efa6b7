/*
 * Declares the operations a profile screen calls on its action layer. They cover loading the
 * cover, timeline pages, recommended users, album and user info; following, unfollowing and
 * removing fans; blacklist changes and checks; and remarks. Most methods return nothing, so
 * results must arrive elsewhere. Only the like count, follow and setting calls take a Func
 * callback.
 */
package com.vellefen.international.activity.iaction;

import com.weibo.sdk.android.api.WeiboAPI;
import com.vellefen.international.flux.Func;
import com.vellefen.international.flux.model.Cards;
import com.vellefen.international.model.sina.User;

public interface IProfileAction {

    public void loadCover(long uid);

    public void loadNew();

    public void loadMore();

    public void reloadAll();

    public void loadRecommendUser(long uid);

    public void replaceRecommendUser(final Cards cards);

    public void loadNewAlbum();

    public void loadLikeCount(long id, Func<Integer> func);

    public void setDefaultCover();

    public void setUserId(long uid);

    public void setcFeatureType(WeiboAPI.FEATURE featureType);

    public void RequestFriendshipsCreate(final long uid, String mention, Func func);

    public void RequestFriendshipsDestroy(final long uid, String mention);

    public void loadUserInfo(long id, String DiaplayName);

    /**
     * Kept for existing callers; the Func receives a Boolean result.
     */
    @Deprecated
    public void loadSetting(long id, Func<Boolean> func);

    public void updateRemark(final long userid, String remark);

    public void setArticleContainerId(String containerId);

    public void removeFans(long uid);

    public void addToBlackList(String id);

    public void removeFromBlackList(String id);

    public void isInBlackList(String id, String nickname);

    public void requestMyProfileTab(String id, String displayName);

    public void uploadLog(User u);
}
