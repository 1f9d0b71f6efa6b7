/*
 * Holds a set of integer limits and two log flags with built-in defaults. parseObject can
 * overwrite them from the nested "httpfuse" object of a JSON reply, and the getters and setters
 * read and change each field directly. Instances are Serializable with a fixed serialVersionUID.
 */
package com.sina.weibo.im;

import java.io.Serializable;

import org.json.JSONObject;

public class HttpFuseConfig extends ApiResponse implements Serializable {

    public static final long serialVersionUID = 837850898233245742L;

    /**
     * These defaults hold until parseObject or a setter changes them: 30 * 1000 = 30000 here, then
     * 100, 60 * 1000 = 60000 and 5, with both log flags off.
     */
    public int blockTimeOut = 30 * 1000;
    public int urlListMaxLength = 100;
    public int httpTimeInterval = 60 * 1000;
    public int fuseCondition = 5;
    public boolean bOpenLog = false;
    public boolean bUploadLog = false;
    public static final String KEY_HTTPFUSE = "httpfuse";
    public static final String KEY_BLOCK_TIME = "block_time";
    public static final String KEY_LIST_SIZE = "list_size";
    public static final String KEY_TIME_WINDOW_LENGTH = "time_window_length";
    public static final String KEY_FUSE_CONDITION = "fuse_condition";
    public static final String KEY_OPEN_LOG_FLAG = "open_log_flag";
    public static final String KEY_UPLOAD_LOG_FLAG = "upload_log_flag";

    public HttpFuseConfig(JSONObject json) {
        super(json);
    }

    public HttpFuseConfig() {

    }

    public void setOpenLog(boolean bOpen) {
        this.bOpenLog = bOpen;
    }

    public void setUploadLog(boolean bOpen) {
        this.bUploadLog = bOpen;
    }

    public int getHttpTimeInterval() {
        return this.httpTimeInterval;
    }

    public int getUrlListMaxLength() {
        return this.urlListMaxLength;
    }

    public boolean isOpenLog() {
        return this.bOpenLog;
    }

    public boolean isUploadLog() {
        return this.bUploadLog;
    }

    public int getBlockTimeOut() {
        return this.blockTimeOut;
    }

    public int getFuseCondition() {
        return this.fuseCondition;
    }

    public void setHttpTimeInterval(int time) {
        this.httpTimeInterval = time;
    }

    public void setUrlListMaxLength(int length) {
        this.urlListMaxLength = length;
    }

    public void setBlockTimeOut(int time) {
        this.blockTimeOut = time;
    }

    public void setFuseCondition(int condition) {
        this.fuseCondition = condition;
    }

    /**
     * Returns null and leaves every field unchanged when the input is null, lacks "httpfuse", or
     * holds something other than a JSON object there. Otherwise any key that is missing or not
     * convertible keeps the current value through the optInt/optBoolean fallback. For example,
     * {"httpfuse":{"list_size":50}} changes only urlListMaxLength, to 50, and returns this same
     * instance.
     */
    @Override
    public ApiResponse parseObject(JSONObject jsonObject) {
        if (jsonObject == null || !jsonObject.has(KEY_HTTPFUSE)) {
            return null;
        }

        JSONObject jsonConfig = jsonObject.optJSONObject(KEY_HTTPFUSE);
        if (jsonConfig != null) {
            this.blockTimeOut = jsonConfig.optInt(KEY_BLOCK_TIME, this.blockTimeOut);
            this.urlListMaxLength = jsonConfig.optInt(KEY_LIST_SIZE, this.urlListMaxLength);
            this.httpTimeInterval = jsonConfig.optInt(KEY_TIME_WINDOW_LENGTH, this.httpTimeInterval);
            this.fuseCondition = jsonConfig.optInt(KEY_FUSE_CONDITION, this.fuseCondition);
            this.bOpenLog = jsonConfig.optBoolean(KEY_OPEN_LOG_FLAG, this.bOpenLog);
            this.bUploadLog = jsonConfig.optBoolean(KEY_UPLOAD_LOG_FLAG, this.bUploadLog);
            return this;
        }

        return null;
    }
}
