/*
 * One recorded request: the url path, its creation time in milliseconds, and a count that starts
 * at 1. HttpFuseImpl uses the same object as a history entry and, for the first request to a path,
 * as that path's running count.
 */
package com.sina.weibo.im;

public class HttpFuseParam {
    public String url;
    public int count;
    public long time;

    public HttpFuseParam(String url) {
        count = 1;
        this.url = url;
        time = System.currentTimeMillis();
    }

    public void increment() {
        count++;
    }

    public int getCount() {
        return this.count;
    }

    public long getTime() {
        return this.time;
    }

    public String getUrl() {
        return url;
    }

    public void decrement() {
        count--;
    }

    @Override
    public String toString() {
        return "HttpFuseParam{" +
                "url='" + url + '\'' +
                ", time=" + time +
                '}';
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
