/*
 * Worker thread that takes post-message requests from the head of a queue one at a time and sends
 * each over the pooled connection chosen by its tid. When a send returns 3, the thread spins until
 * handleCaptcha, running on another thread, clears captchaPending, and then posts the same request
 * again. A request leaves the queue only at the end of its pass.
 */
package com.sina.weibo.im;

import com.sina.weibo.im.util.MyLog;

public class SinglePostThread extends BaseIMWorker {

    public static final String TAG = "DMSinglePostThread";
    
    /**
     * Written by handleCaptcha on another thread and polled by run; volatile makes that write
     * visible to the spinning loop.
     */
    volatile public boolean captchaPending = false;

    public RequestQueue<PostMessageRequest> requestQueue;
    
    public SinglePostThread(IMClient director, RequestQueue<PostMessageRequest> requestQueue, PostEngine postEngine) {
        super(director, null, postEngine);
        this.requestQueue = requestQueue;
    }
    
    public int postRequest(PostMessageRequest r) {
        if (r == null) {
            throw new NullPointerException("can't post a null request");
        }
        // The poll result supplies the tid that picks which pooled connection sends the data.
        PostData data = r.pollResult(true);
        if (MyLog.isOpenDebugLog) MyLog.i(r.getClass().getSimpleName(), data.toString());
        
        MyLog.d(TAG, "request " + r.getType() + " , tid " + data.tid + " started.");
        
        return ConnectionPool.getInstance().getConnection(data.tid).send(data);
    }
    
    @Override
    public void stop() {
        MyLog.e(TAG, "stop run.");
        // Pending requests are dropped before the base class stop runs.
        requestQueue.clear();
        super.stop();
    }

    @Override
    public void run() {
        super.run();
        
        thread.setName(TAG);
        long id = thread.getId();
        MyLog.d(TAG, "single post thread start, id=" + id);

        Thread t = Thread.currentThread();
        // Loops only while the inherited thread field still refers to the running thread, so
        // clearing or replacing that field ends the loop after the current pass.
        while (thread == t) {
            try {
                PostMessageRequest r = requestQueue.peekRequest();
                // A null or already responded head is skipped without removal, so it is peeked
                // again on the next pass.
                if (r == null || r.isResponded()) {
                    continue;
                }
                
                // Encrypted requests are not posted at all and fall straight through to removal.
                if (!r.isEncrypted()) {
                    int ret = postRequest(r);
                    
                    // Wait until the captcha has been handled, then post again
                    while (ret == 3) {
                        captchaPending = true;
                        
                        while (captchaPending) {
                            try {
                                Thread.sleep(10);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                                captchaPending = false;
                                // 100 marks an interrupted wait; the break below then abandons the
                                // retry, and the request is still removed.
                                ret = 100;
                            }
                        }
                        if (ret == 100) {
                            break;
                        }
                        
                        // If the request became encrypted while the captcha was handled, ret
                        // becomes 6, which ends the retry loop without another post.
                        if (!r.isEncrypted()) ret = postRequest(r);
                        else ret = 6;
                    }
                }
                
                requestQueue.removeRequest();
                MyLog.d(TAG, "request "+r.getType()+" removed from queue.");
            } catch (InterruptedException e) {
                MyLog.e(TAG, "requestQueue interrupted.", e);
                break;
            }
        }

        MyLog.d(TAG, "single post thread end, id=" + id);
    }
    
    /**
     * Resets the head request with the captcha answer only if it has already been responded to,
     * then always releases the waiting loop in run, even when peeking was interrupted.
     */
    public void handleCaptcha(String pin, boolean encrypted, boolean regCaptcha) {
        try {
            PostMessageRequest r = requestQueue.peekRequest();
            if (r != null && r.isResponded()) {
                r.reset(pin, encrypted, regCaptcha);
            }
        } catch (InterruptedException e) {
            MyLog.e(TAG, "interrupted in handleCaptcha.",e);
        }
        
        captchaPending = false;
    }
}
