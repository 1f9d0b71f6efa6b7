package com.lib.weico.analysis;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One recorded user action (login result, account switch, search, network debug …): what
 * happened (action), with an optional parameter, text, referer and user id. The setters chain.
 */
public class AnalysisEntity {
    private String action = "";
    private String param;
    private String text;
    private String referer;
    private String count;
    private String refererParam;
    private long userId;
    private final long time = System.currentTimeMillis();

    public AnalysisEntity setAction(String action) {
        this.action = action;
        return this;
    }

    public AnalysisEntity setParam(String param) {
        this.param = param;
        return this;
    }

    public AnalysisEntity setText(String text) {
        this.text = text;
        return this;
    }

    public AnalysisEntity setCount(String count) {
        this.count = count;
        return this;
    }

    public AnalysisEntity setReferer(String referer) {
        this.referer = referer;
        return this;
    }

    /** The parameters of the page the user came from (e.g. the login source). */
    public AnalysisEntity setReferer_param(String refererParam) {
        this.refererParam = refererParam;
        return this;
    }

    public AnalysisEntity setUserId(long userId) {
        this.userId = userId;
        return this;
    }

    public String getAction() {
        return action;
    }

    public long getTime() {
        return time;
    }

    /** The record's fields that are set, for the analytics event. */
    public Map<String, String> toMap() {
        Map<String, String> m = new LinkedHashMap<>();
        if (param != null) m.put("param", param);
        if (text != null) m.put("text", text.length() > 256 ? text.substring(0, 256) : text);
        if (referer != null) m.put("referer", referer);
        if (refererParam != null) m.put("referer_param", refererParam);
        if (count != null) m.put("count", count);
        if (userId != 0) m.put("uid", String.valueOf(userId));
        return m;
    }

    @Override
    public String toString() {
        return action + " " + toMap();
    }
}
