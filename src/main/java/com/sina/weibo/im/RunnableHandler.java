/*
 * Adapts a Runnable to AbstractHandler: execute runs it synchronously on the calling thread, and
 * release does nothing.
 */
package com.sina.weibo.im;

public class RunnableHandler extends AbstractHandler {

    public Runnable runnable;

    public RunnableHandler(Runnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void release() {
    }

    @Override
    public void execute() {
        runnable.run();
    }

    @Override
    public String getName() {
        return "RunnableHandler";
    }

}
