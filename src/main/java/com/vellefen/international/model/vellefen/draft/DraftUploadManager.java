/*
 * Queues drafts for upload and runs them one at a time on a single daemon dispatcher thread.
 * uploadDraft checks network state and may post a sending event. It then adds the draft to a
 * blocking deque that the dispatcher takes from, and to a list of drafts in progress; uploadFinish
 * and cancel events remove drafts from that list. Each taken draft's deliverer runs upload() on
 * the dispatcher thread, so a deliverer that sends inline holds up the next draft, while one that
 * starts its own thread does not.
 */
package com.vellefen.international.model.vellefen.draft;

import android.os.Handler;
import android.os.Looper;

import com.sina.weibocare.R;
import com.vellefen.international.WApplication;
import com.vellefen.international.flux.Events;
import com.vellefen.international.manager.IDraftUploadManager;
import com.vellefen.international.manager.INetworkManager;
import com.vellefen.international.manager.ManagerFactory;
import com.vellefen.international.model.sina.SendingStatus;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * 微博上传管理器
 */
public class DraftUploadManager implements IDraftUploadManager {

    /**
     * Created eagerly, so the dispatcher starts and EventBus registration happens when the class
     * is first used; after stop() getInstance returns null.
     */
    private static DraftUploadManager instance = new DraftUploadManager();
    /**
     * 正在上传的微博
     */
    private final List<Draft> uploadingDraft = new ArrayList<>();
    /**
     * The dispatcher removes drafts from this queue when it takes them, but they stay in
     * uploadingDraft until uploadFinish or a cancel.
     */
    private final BlockingDeque<Draft> uploadingQueue = new LinkedBlockingDeque<>();
    private final UploadDispatcher uploadDispatcher = new UploadDispatcher(uploadingQueue);
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * @return 上传中的草稿列表
     */
    @Override
    public List<Draft> getUploadingDraft() {
        // Returns a copy, so callers can iterate while drafts are added or removed.
        return new ArrayList<>(this.uploadingDraft);
    }

    public static DraftUploadManager getInstance() {
        return instance;
    }

    private DraftUploadManager() {
        this.start();
        EventBus.getDefault().register(this);
    }

    /**
     * The sending row's cancel link or CancelSendReceiver: the draft with that sending id
     * leaves the queue and the deliverer stops at its next cancel check. It is not kept as a draft.
     */
    public void onEvent(Events.StatusSendingCancelEvent event) {
        // Iterates a copy because matching drafts are removed inside the loop; every draft with
        // that sending id is cancelled, not just the first.
        for (Draft draft : new ArrayList<>(uploadingDraft)) {
            if (draft.getSendingId() == event.sendingId) {
                draft.setCancel(true);
                uploadingQueue.remove(draft);
                uploadingDraft.remove(draft);
            }
        }
    }

    /**
     * 启动上传工作线程
     */
    @Override
    public void start() {
        uploadDispatcher.start();
    }

    /**
     * 停止上传工作线程
     */
    @Override
    public void stop() {
        // The interrupt wakes the dispatcher if it is blocked in take(), and it then breaks out;
        // the flag covers the case where it is busy in an upload.
        uploadDispatcher.interrupt();
        uploadDispatcher.stopIt();
        for (Draft draft : uploadingDraft) {
            draft.setCancel(true);
        }
        uploadingDraft.clear();
        uploadingQueue.clear();
        EventBus.getDefault().unregister(this);
        instance = null;
    }

    /**
     * 调用此方法将草稿加入线程队列
     */
    @Override
    public void uploadDraft(final Draft draft) {
        if (draft.getCallback() == null) {
            throw new RuntimeException("下载回调不能为空");
        }

        // 非评论、非编辑、非快转、非发文字的新草稿，在开启离线发送时先通知发送中
        if (!draft.getDraftType().equals("comment") &&
                draft.getEditStatus() == null &&
                !(draft.getDraftType().equals("repost") && ((DraftRepost) draft).fastRepost) &&
                !(draft.getDraftType().equals("weibo") && ((DraftWeibo) draft).sendWord) &&
                draft.getSendingId() == 0 &&
                WApplication.cEnableOffline) {
            // Among drafts that qualify, a DraftWeibo gets the sending event only when it syncs to
            // Weibo; other types always get it.
            if (!(draft instanceof DraftWeibo) || ((DraftWeibo) draft).isSyncToWeibo()) {
                EventBus.getDefault().post(new Events.StatusSendingEvent(new SendingStatus(draft)));
            }
        }

        // Offline, the draft is never queued. Comments and edits fail with comment_send_fail;
        // other drafts fail with check_network only when offline sending is off, and otherwise
        // return with no callback. Both failures use error code -8.
        if (!ManagerFactory.getInstance().getManager(INetworkManager.class).isNetWorkAvailable()) {
            if (!WApplication.cEnableOffline || draft instanceof DraftComment || draft.getEditStatus() != null) {
                if (draft instanceof DraftComment || draft.getEditStatus() != null) {
                    draft.getCallback().uploadFail(new VellefenException(WApplication.cContext.getString(R.string.comment_send_fail), -8));
                } else {
                    draft.getCallback().uploadFail(new VellefenException(WApplication.cContext.getString(R.string.check_network), -8));
                }
            }
            return;
        }
        // Queued before it is listed, so the dispatcher may already be uploading it when it joins
        // the list.
        uploadingQueue.add(draft);
        uploadingDraft.add(draft);

    }

    @Override
    public void uploadFinish(Draft draft) {
        if (uploadingDraft == null) return;
        uploadingDraft.remove(draft);
    }

    private static class UploadDispatcher extends Thread {

        private BlockingQueue<Draft> mBlockingQueue;
        private boolean mStop;

        public UploadDispatcher(BlockingQueue<Draft> queue) {
            mBlockingQueue = queue;
            // As a daemon thread it does not keep the process alive.
            setDaemon(true);
            setName("upload-dispatcher");
        }

        /**
         * Marks this dispatcher to quit. Drafts still in the upload queue
         * are not guaranteed to be processed.
         */
        public void stopIt() {
            mStop = true;
        }

        @Override
        public void run() {
            while (!mStop) {
                try {
                    final Draft draft = mBlockingQueue.take();

                    // Drafts cancelled while waiting in the queue are dropped without calling
                    // their deliverer.
                    if (draft.checkIsCanceled()) {
                        continue;
                    }
                    // Runs on this thread, so the next draft is taken only after upload() returns.
                    draft.getDraftDeliver().upload();
                } catch (InterruptedException e) {
                    // We may have been interrupted because it was time to quit.
                    break;
                }
            }
        }
    }
}
