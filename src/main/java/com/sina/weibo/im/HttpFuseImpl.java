/*
 * Decides per url path whether requests are fused, using a sliding window of recent requests.
 * history holds requests in arrival order. countByUrl maps each path to the HttpFuseParam counting
 * its entries, and latestByUrl marks fused paths with their block start. isAllowed checks or lifts
 * a block, then record trims the window and appends, and shouldFuse compares the count with the
 * configured condition.
 */
package com.sina.weibo.im;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.ListIterator;

public class HttpFuseImpl implements StringFilter {

    public String tag = "HttpFuseImplV1";

    public volatile LinkedList<HttpFuseParam> history;
    public volatile HashMap<String, HttpFuseParam> latestByUrl;
    public volatile HashMap<String, HttpFuseParam> countByUrl;
    public HttpFuseConfig config;

    public HttpFuseImpl() {
        history = new LinkedList<HttpFuseParam>();
        latestByUrl = new HashMap<String, HttpFuseParam>();
        countByUrl = new HashMap<String, HttpFuseParam>();
        config = createConfig();
    }

    public HttpFuseConfig createConfig() {
        return new HttpFuseConfig();
    }


    /**
     * Counting is per path: "/2/feed?page=2" becomes "/2/feed".
     */
    public String stripQuery(String url) {
        int idx = url.indexOf('?');
        if (-1 != idx) {
            return url.substring(0, idx);
        }
        return url;
    }

    /**
     * Precondition: the url is already in latestByUrl, otherwise get returns null and this throws.
     */
    public boolean isBlockExpired(HttpFuseParam param) {
        return Math.abs(latestByUrl.get(param.getUrl()).getTime()
                - param.getTime()) > config.getBlockTimeOut();
    }

    /**
     * Fuses when the path's count exceeds getFuseCondition(). With a condition of 5, the sixth
     * request inside the window fuses, and its time becomes the block start.
     */
    public boolean shouldFuse(HttpFuseParam param) {
        HttpFuseParam countParam = countByUrl.get(param.getUrl());
        if (countParam == null) {
            return false;
        }
        if (countParam.getCount() > config.getFuseCondition()) {
            if (config.isOpenLog()) {
            }
            latestByUrl.put(param.getUrl(), param);
            if (config.isOpenLog()) {
            }
            return true;
        }
        return false;
    }

    public boolean containsUrl(HttpFuseParam param) {
        String key = param.getUrl();
        if (latestByUrl.containsKey(key)) {
            return true;
        }
        return false;
    }

    /**
     * Clears every history entry for the path and its counter, so the next request to it starts a
     * fresh count of 1.
     */
    public void removeUrl(HttpFuseParam param) {
        if (param != null) {
            ListIterator<HttpFuseParam> listIterator = history.listIterator();
            while (listIterator.hasNext()) {
                HttpFuseParam next = listIterator.next();
                if (param.getUrl().equals(next.getUrl())) {
                    listIterator.remove();
                }
            }
            countByUrl.remove(param.getUrl());
        }
    }

    /**
     * When the count reaches zero the counter is dropped, so append makes the next request for
     * that path the new counter.
     */
    public void decrementCount(HttpFuseParam param) {
        HttpFuseParam countParam = countByUrl.get(param.getUrl());
        if (countParam == null) {
            return;
        }

        countParam.decrement();
        if (countParam.getCount() <= 0) {
            countByUrl.remove(countParam.getUrl());
        }
    }

    /**
     * Pops entries from the oldest end while they are more than getHttpTimeInterval() older than
     * param. It then evicts one more if the list is at getUrlListMaxLength(), so the following
     * append stays within that length.
     */
    public void trimWindow(HttpFuseParam param) {
        for (; ; ) {
            HttpFuseParam connParam = history.peekFirst();
            if (connParam == null) {
                break;
            }
            if (Math.abs(connParam.getTime() - param.getTime()) <= config.getHttpTimeInterval()) {
                break;
            }
            decrementCount(connParam);
            history.removeFirst();
        }
        if (history.size() >= config.getUrlListMaxLength()) {
            HttpFuseParam first = history.peekFirst();
            decrementCount(first);
            history.removeFirst();
        }
    }

    // Returns true when requests to this url are currently fused.
    @Override
    public boolean isAllowed(String target) {

        String url = stripQuery(target);
        HttpFuseParam newParam = new HttpFuseParam(url);
        if (containsUrl(newParam)) {
            if (isBlockExpired(newParam)) {
                if (config.isOpenLog()) {
                }
                latestByUrl.remove(newParam.getUrl());
                removeUrl(newParam);
                if (config.isOpenLog()) {
                }
            } else {
                return true;
            }
        }

        record(newParam);
        return shouldFuse(newParam);
    }

    /**
     * The first request for a path becomes its counter, starting at 1; later ones increment it.
     */
    public void append(HttpFuseParam param) {
        history.offer(param);
        HttpFuseParam countParam = countByUrl.get(param.getUrl());
        if (countParam != null) {
            countParam.increment();
        } else {
            countByUrl.put(param.getUrl(), param);
        }
    }

    public void record(HttpFuseParam param) {
        if (!history.isEmpty()) {
            // The last entry is the newest, so if even it is outside the interval the whole window
            // is stale and both structures are cleared at once.
            if (Math.abs(history.getLast().getTime() - param.getTime()) > config
                    .getHttpTimeInterval()) {
                history.clear();
                countByUrl.clear();
            } else {
                trimWindow(param);
            }
        }
        append(param);
    }

}
