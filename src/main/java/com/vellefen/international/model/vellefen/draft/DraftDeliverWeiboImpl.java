/*
 * Sends a new or edited original post from a DraftWeibo, uploading its media first when it has
 * any. upload() picks a path: text alone goes straight to sendWeibo; images first fetch upload
 * info, then uploadBitMap uploads them one at a time on a new thread and finishes in
 * sendWeiboWithImage; a video alone goes through uploadVideo, whose success also ends in
 * sendWeiboWithImage. Each path reports failure or the final response to the draft's callback. The
 * draft's cancel state is checked between steps, so a cancelled draft stops before its next
 * request.
 */
package com.vellefen.international.model.vellefen.draft;

import android.text.TextUtils;

import com.lib.weico.UmengAgent;
import com.lib.vellefen.wlog.WlogAgent;
import com.weibo.sdk.android.api.SinaRetrofitAPI;
import com.weibo.sdk.android.api.UploadAPI;
import com.weibo.sdk.android.api.WeiboAPI;
import com.vellefen.international.WApplication;
import com.vellefen.international.flux.Events;
import com.vellefen.international.flux.Func;
import com.vellefen.international.manager.DataCache.DataCache;
import com.vellefen.international.model.sina.UploadInitInfo;
import com.vellefen.international.utility.LogUtil;
import com.vellefen.international.utility.ParamsUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

public class DraftDeliverWeiboImpl implements IDraftDeliver {
    private final DraftWeibo mDraftWeibo;

    public DraftDeliverWeiboImpl(DraftWeibo draftWeibo) {
        this.mDraftWeibo = draftWeibo;
    }

    @Override
    public void upload() {
        // A null draft makes upload a no-op and no callback is called.
        if (mDraftWeibo == null) {
            return;
        }
        UmengAgent.onEvent(WApplication.cContext, "do_send_weibo");
        UmengAgent.onEvent(WApplication.cContext, "weibo_compose_click_send", "原创");
        // With both images and a video the image branch runs, and the video is uploaded later by
        // sendWeiboWithImage when it finds no video fid.
        if (mDraftWeibo.cVideo == null && (mDraftWeibo.cBitmaps == null || mDraftWeibo.cBitmaps.size() == 0)) {
            // 没有配图和视频，直接发送
            sendWeibo();
        } else if (mDraftWeibo.cBitmaps != null && mDraftWeibo.cBitmaps.size() > 0) {
            // 先获取上传地址，再逐张上传图片
            UploadAPI uploadAPI = new UploadAPI(null);
            // The success callback starts a new thread, so the image loop, which blocks on its
            // queue, does not run on the thread that delivered the upload info.
            uploadAPI.initUrl(mDraftWeibo.getAccount(), new Func<UploadInitInfo>() {
                @Override
                public void run(final UploadInitInfo obj) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            uploadBitMap(obj);
                        }
                    }).start();
                }

                @Override
                public void fail(UploadInitInfo obj) {
                    // Logged and reported to the draft's callback.
                    LogUtil.e("初始化上传URL失败");
                    mDraftWeibo.getCallback().uploadFail(new VellefenException("初始化上传URL失败"));
                }
            });

        } else if (mDraftWeibo.cVideo != null) {
            //微博视频上传
            //1.上传视频
            //2.发微博，跟图片一样
            uploadVideo();
        }
    }

    /**
     * 正常的发送微博
     */
    private void sendWeibo() {
        // Without media the request carries visibility, the optional place id, the text and, for a
        // group user, the share fields.
        Map<String, Object> param = new HashMap<>();
        WeiboAPI.appendAuthSina(param);
        param.put("visible", mDraftWeibo.getVisible());
        if (!TextUtils.isEmpty(mDraftWeibo.cPoiid)) {
            param.put("poiid", mDraftWeibo.cPoiid);
        }
        param.put("content", mDraftWeibo.cText);
        if (mDraftWeibo.getGroupUser() != null) {
            param.put("share_id", mDraftWeibo.getGroupUser().getPage_objectid());
            param.put("share_source", "65539");
        }
        // An edit status switches the call to modifyWeibo with the edited post's id as mid; the
        // account and topic fields are added only for new posts.
        if (mDraftWeibo.getEditStatus() != null) {
            param.put("mid", mDraftWeibo.getEditStatus().getId());
            SinaRetrofitAPI.getWeiboSinaService().modifyWeibo(param, mDraftWeibo.getCallback());
        } else {
            WeiboAPI.updateAccount(param, mDraftWeibo.getAccount());
            if (!TextUtils.isEmpty(mDraftWeibo.cTopicId)) {
                param.put("topic_id", mDraftWeibo.cTopicId);
                param.put("sync_mblog", mDraftWeibo.isSyncToWeibo() ? 1 : 2);
            }
            // The first map passed to send lacks content and media and the second is complete;
            // sendWeiboWithImage passes the same split in the same order under swapped names.
            HashMap<String, Object> param2 = new HashMap<>(param);
            param2.remove("content");
            param2.remove("media");
            SinaRetrofitAPI.getWeiboSinaService().send(param2, param, mDraftWeibo.getCallback());
        }

    }

    /**
     * Builds the media JSON array from the uploaded image identifiers plus the video fid, then
     * sends or edits the post. A video without a fid is uploaded first and this call returns;
     * uploadVideo's success re-enters this method.
     */
    private void sendWeiboWithImage() {

        if (mDraftWeibo.cVideo != null && TextUtils.isEmpty(mDraftWeibo.cVideo.getVideoFid())) {
            uploadVideo();
            return;
        }

        List<String> media = new ArrayList<>();
        if (mDraftWeibo.cBitmaps != null)
        for (DraftBitmap cBitmap : mDraftWeibo.cBitmaps) {
            // Images without an identifier are left out of the media list instead of failing the
            // send.
            if (TextUtils.isEmpty(cBitmap.getImageIdentifier())) {
                //这个判断需要仔细考虑下
                continue;
            }
            media.add(cBitmap.getImageIdentifier());
        }
        // Example with images a and b: {"fid":"a",...},{"fid":"b",...}, each entry followed by a
        // comma; the last comma is cut below and "]" closes the array.
        StringBuffer stringBuffer = new StringBuffer("[");

        for (String s : media) {
            stringBuffer.append("{\"fid\":\"");
            stringBuffer.append(s);
            stringBuffer.append("\",\"bypass\":\"unistore.image\",\"type\":\"pic\",\"picStatus\":0,\"createtype\":\"localfile\"},");
        }
        if (mDraftWeibo.cVideo != null && !TextUtils.isEmpty(mDraftWeibo.cVideo.getVideoFid())) {
            stringBuffer.append("{\"fid\":\"");
            stringBuffer.append(mDraftWeibo.cVideo.getVideoFid());
            stringBuffer.append("\",\"bypass\":\"multimedia.video\",\"type\":\"video\",\"picStatus\":0,\"createtype\":\"localfile\"},");
        }
        // Drops the comma after the final entry.
        stringBuffer.setLength(stringBuffer.length() - 1);
        stringBuffer.append("]");
        LogUtil.d("media " + stringBuffer);
        Map<String, Object> param = new HashMap<>();
        WeiboAPI.appendAuthSina(param);
        param.put("visible", mDraftWeibo.getVisible());
        if (!TextUtils.isEmpty(mDraftWeibo.cPoiid)) {
            param.put("poiid", mDraftWeibo.cPoiid);
        }
        param.put("content", mDraftWeibo.cText);
        if (mDraftWeibo.getGroupUser() != null) {
            param.put("share_id", mDraftWeibo.getGroupUser().getPage_objectid());
            param.put("share_source", "65539");
        }
        param.put("media", stringBuffer.toString());
        if (mDraftWeibo.getEditStatus() != null) {
            param.put("mid", mDraftWeibo.getEditStatus().getId());
            SinaRetrofitAPI.getWeiboSinaService().modifyWeibo(param, mDraftWeibo.getCallback());
        } else {
            WeiboAPI.updateAccount(param, mDraftWeibo.getAccount());

            if (!TextUtils.isEmpty(mDraftWeibo.cTopicId)) {
                param.put("topic_id", mDraftWeibo.cTopicId);
                param.put("sync_mblog", mDraftWeibo.isSyncToWeibo() ? 1 : 2);
            }
            HashMap<String, Object> param2 = new HashMap<>(param);
            // Here param loses content and media while param2 keeps the full set.
            param.remove("content");
            param.remove("media");
            SinaRetrofitAPI.getWeiboSinaService().send(param, param2, mDraftWeibo.getCallback());


            // 发送完成，统计数据
            ParamsUtil.getSinaWBAgentParams();
            // This usage record is stored only on the new-post path, not for edits.
            WlogAgent.storeWLogForAct("5396", WlogAgent.getBaseExtString().toString());

        }

    }

    /**
     * Uploads the draft's images in list order, one at a time, and sends the post once all
     * succeed. Images not yet passed are prepared first; then a queue is seeded with the first
     * image and the loop blocks on take(). Each upload callback queues the next image, puts the
     * same image back for a retry, or queues a sentinel with path "-1" that ends the loop.
     */
    public void uploadBitMap(UploadInitInfo initInfo) {
        for (DraftBitmap cBitmap : mDraftWeibo.cBitmaps) {
            // Preparation is skipped for images already passed and once the draft is cancelled,
            // but the loop still walks the whole list.
            if (!cBitmap.isPassed() && !mDraftWeibo.isCancel()) {
                cBitmap.prepareImage();
            }
        }
        if (mDraftWeibo.checkIsCanceled()) {
            //被取消或者被终止
            return;
        }
        // Reports the failure to the draft callback and returns.
        if (initInfo.getImage() == null) {
            //缺少上传图片的参数
            mDraftWeibo.getCallback().uploadFail(new VellefenException("缺少上传图片的参数"));
            return;
        }
        // Position of the image being uploaded; only addNextTask moves it forward.
        final AtomicInteger index = new AtomicInteger(0);// 用于加入到队列中
        final BlockingQueue<DraftBitmap> uploadQueue = new LinkedBlockingQueue<>();
        // Only the first image is queued here; each later one is queued by the previous image's
        // success callback, so uploads never overlap.
        uploadQueue.add(mDraftWeibo.cBitmaps.get(index.get()));
        EventBus.getDefault().post(new Events.StatusSendingProgressEvent(mDraftWeibo.getSendingId(), 0.0f));
        try {
            while (true) {
                final DraftBitmap draftBitmap = uploadQueue.take();
                // Either the sentinel or a cancel ends the loop; if the sentinel came from a
                // failure, the callback was already told.
                if ("-1".equals(draftBitmap.getImagePath()) || mDraftWeibo.checkIsCanceled()) {
                    return;
                }
                LogUtil.d("send image " + draftBitmap.getImagePath() + " retryCount " + draftBitmap.getRetry());
                draftBitmap.uploadImage(initInfo, mDraftWeibo.getAccount(), new Func() {
                    @Override
                    public void run(Object result) {
                        if(mDraftWeibo.isCancel()) return;
                        // Example with 4 images: the first success gives 1*0.99/4 = 0.2475 and the
                        // last gives 4*0.99/4 = 0.99, so image progress stays below 1.
                        float percent = (index.get() + 1) * 0.99f / mDraftWeibo.cBitmaps.size();
                        EventBus.getDefault().post(new Events.StatusSendingProgressEvent(mDraftWeibo.getSendingId(), percent));
                        LogUtil.d(result + draftBitmap.getImagePath());
                        // Caches the uploaded identifier and URL under the image path, account,
                        // original flag and watermark.
                        DataCache.saveImageId(draftBitmap.getImagePath(), mDraftWeibo.accountId + "", draftBitmap.isOriginal(), draftBitmap.getWaterMark(), draftBitmap.getImageIdentifier(), draftBitmap.getImageUploadedUrl());
                        addNextTask();
                    }

                    @Override
                    public void fail(Object result) {
                        VellefenException e = (VellefenException) result;
                        LogUtil.e("发图进行重试" + draftBitmap.getRetry());
                        LogUtil.d("send image fail " + draftBitmap.getRetry());
                        // Error code -3 removes the remaining retries, so that image fails at
                        // once.
                        if (e.errorCode == -3) {
                            draftBitmap.setRetry(0);
                        }
                        // A retry decrements the count and requeues the same image; index is
                        // unchanged, so that image is the next upload.
                        if (draftBitmap.getRetry() > 0) {
                            LogUtil.d("send image 发图进行重试 " + draftBitmap.getImagePath());
                            draftBitmap.setRetry(draftBitmap.getRetry() - 1);
                            uploadQueue.add(draftBitmap);
                        } else {
                            // The sentinel is queued before the failure is reported, so the loop
                            // exits and no later images are uploaded.
                            breakLoop();
                            mDraftWeibo.getCallback().uploadFail(e);
                        }
                    }

                    private void addNextTask() {
                        int i = index.incrementAndGet();
                        if (i < mDraftWeibo.cBitmaps.size()) {// 上传下一张图片
                            uploadQueue.add(mDraftWeibo.cBitmaps.get(i));
                        } else {
                            //全部上传成功
                            //标记循环结束
                            breakLoop();
                            // sendWeiboWithImage runs inside this callback rather than on the loop
                            // thread; the loop ends on its own when it takes the sentinel.
                            if (mDraftWeibo.checkIsCanceled()) {
                                return;
                            }
                            //开始发送
                            sendWeiboWithImage();
                        }
                    }

                    private void breakLoop() {
                        uploadQueue.add(new DraftBitmap("-1"));
                    }
                });
            }
        } catch (InterruptedException e) {
            // An interrupt while waiting on take() fails the whole draft.
            mDraftWeibo.getCallback().uploadFail(new VellefenException("force interrupted"));
        }

    }

    /**
     * 上传视频
     */
    private void uploadVideo() {
        // The video uploads with the whole draft as context; on success sendWeiboWithImage builds
        // the media list that includes the video fid.
        mDraftWeibo.getVideo().uploadVideo(mDraftWeibo, new Func() {
            @Override
            public void run(Object obj) {

                if (mDraftWeibo.checkIsCanceled()) {
                    return;
                }
                //上传视频完成开始上传视频信息
                sendWeiboWithImage();
            }

            @Override
            public void fail(final Object obj) {
                //上传视频失败
                if (obj instanceof VellefenException) {
                    mDraftWeibo.getCallback().uploadFail((VellefenException) obj);
                } else {
                    // Anything that is not a VellefenException is assumed to be an Exception, and
                    // only its message is kept.
                    mDraftWeibo.getCallback().uploadFail(new VellefenException(((Exception) obj).getMessage()));
                }
            }
        });
    }
}
