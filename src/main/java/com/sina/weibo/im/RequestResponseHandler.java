/*
 * Hands a stored response to a MessageListener as a success with code 0; it reports itself
 * finished at once and holds nothing to release, so one execute call completes it.
 */
package com.sina.weibo.im;

public class RequestResponseHandler extends AbstractHandler {

    public static final String TAG = "RequestResponseHandler";

    public MessageListener responder;

    public RequestResponseHandler(MessageListener responder) {
        this.responder = responder;
    }

    @Override
    public String getName() {
        return TAG;
    }

    @Override
    public boolean isFinished() {
        return true;
    }

    @Override
    public void release() {

    }

    @Override
    public void execute() {
        responder.onSuccess(0, response, params);
    }
    
}
