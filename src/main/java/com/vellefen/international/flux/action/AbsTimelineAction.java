/*
 * Base for timeline popup-menu callbacks that deletes the user's own status. deleteSelfStatus
 * sends a destroy request carrying Sina auth parameters and the status id. The status id is posted
 * as HomeTimelineNeedDeleteStatusEvent when the response parses as a Status, or when the error
 * code is 20101. A response that does not parse as a Status shows a "does not exist" toast. Other
 * errors show a delete-failed toast.
 */
package com.vellefen.international.flux.action;

import com.sina.weibocare.R;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.api.SinaRetrofitAPI;
import com.weibo.sdk.android.api.WeiboAPI;
import com.weibo.sdk.android.net.RequestListener;
import com.vellefen.international.flux.Events;
import com.vellefen.international.flux.Func;
import com.vellefen.international.manager.UIManager;
import com.vellefen.international.model.sina.Status;
import com.vellefen.international.network.MyVellefenCallbackString;
import com.vellefen.international.utility.JsonUtil;
import com.vellefen.international.utility.Utils;
import com.vellefen.international.view.popwindow.TLMorePopupMenu;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbsTimelineAction implements TLMorePopupMenu.ITLMorePopupMenuCallback {


    @Override
    public void deleteSelfStatus(final Status status) {
        Map<String, Object> map = new HashMap<>();
        // Auth parameters go in first; the id is then added to the same map.
        WeiboAPI.appendAuthSina(map);
        map.put("id", status.getId());
        SinaRetrofitAPI.getWeiboSinaService()
                .destroyStatus(map, new MyVellefenCallbackString(new RequestListener() {
                    @Override
                    public void onComplete(String response) {
                        Status status1 =
                                JsonUtil.getInstance().fromJsonSafe(response, Status.class);
                        // A response that does not parse as a Status posts no event, so the status
                        // stays in the timeline.
                        if (status1 == null) {
                            UIManager.showSystemToast(R.string.weibo_no_exists);
                        } else {
                            // Uses the id of the status passed in, not of the parsed response.
                            EventBus.getDefault().post(new Events.HomeTimelineNeedDeleteStatusEvent(status.getId()));
                        }
                    }

                    @Override
                    public void onIOException(IOException e) {
                        UIManager.showSystemToast(R.string.delete_fail);

                    }

                    @Override
                    public void onError(WeiboException e) {

                        if (e.getStatusCode() == 20101) {  // 微博不存在
                            // Handled as a successful delete, so the status is removed from the
                            // timeline.
                            EventBus.getDefault().post(new Events.HomeTimelineNeedDeleteStatusEvent(status.getId()));
                        } else {
                            UIManager.showSystemToast(R.string.delete_fail);
                        }
                    }
                }));
    }

    @Deprecated
    public void AsyncDecorate(final List<Status> datas, final Func<Object> func) {
       // Deprecated pass-through to Utils.AsyncDecorate.
       Utils.AsyncDecorate(datas, func);
    }


}
