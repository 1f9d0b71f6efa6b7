/*
 * No-op handler that HandlerFactory returns when no other handler matches.
 */
package com.sina.weibo.im;

public class EmptyHandler extends AbstractHandler {
    public EmptyHandler() {
    }

    @Override
	public void execute() {
    }

    @Override
	public void release() {
    }

    @Override
	public String getName() {
        return "EmptyHandler";
    }
}
