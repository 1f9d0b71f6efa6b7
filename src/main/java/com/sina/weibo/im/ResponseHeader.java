/*
 * Turns a decoded response, a map from field number to value, into typed header fields and answers
 * questions about it. readFields dispatches each known number to a reader that stores the value in
 * the matching field; numbers not listed are ignored. Getters return a fallback when a field was
 * not read: 0 for tid and previousTid, an empty string for requestId and captchaInfo, and -1
 * otherwise, so callers can tell absent values apart. Flag helpers report on a flag only when a
 * flag field was present, and the nested auxiliaries block carries only a content type.
 */
package com.sina.weibo.im;

import com.sina.weibo.im.util.MyLog;

import java.util.HashMap;

public class ResponseHeader {

    public ProtoFields.LongField tid                   = new ProtoFields.LongField(0, "tid");                                    // 事务ID
    public ProtoFields.LongField previousTid           = new ProtoFields.LongField(1, "previous_tid");                           // 链接上一次收到的Response事务ID
    public ProtoFields.IntField  type                  = new ProtoFields.IntField(5, "type");                                    // 报文类型
    public ProtoFields.IntField  proto                 = new ProtoFields.IntField(6, "proto");                                   // 协议号
    public ProtoFields.LongField timestamp             = new ProtoFields.LongField(7, "timestamp");                              // 时间戳
    public ProtoFields.IntField  errorCode             = new ProtoFields.IntField(8, "error_code");                              // 错误码
    public ProtoFields.IntField  flag                  = new ProtoFields.IntField(9, "flag");                                    // 协议标记
    public ProtoFields.LongField targetUid             = new ProtoFields.LongField(10, "target_uid");
    public ProtoFields.StringField captchaInfo         = new ProtoFields.StringField(11, "captcha_info");                        // 验证码信息
    public ProtoFields.LongField sequenceId            = new ProtoFields.LongField(12, "sequence_id");                           // 消息序列ID
    public ProtoFields.StringField errorMsg            = new ProtoFields.StringField(13, "error_msg");                           // 错误信息
    public ResponseAuxiliaries auxiliaries             = new ResponseAuxiliaries(15, "auxiliaries");                             // 综合字段
    public ProtoFields.LongField syncVersion           = new ProtoFields.LongField(16, "sync_version");
    public ProtoFields.IntField  channel               = new ProtoFields.IntField(17, "channel");
    public ProtoFields.LongField requestTid            = new ProtoFields.LongField(18, "request_tid");                           // 对应的请求包事务ID
    public ProtoFields.StringField requestId           = new ProtoFields.StringField(21, "requestId");
    public ProtoFields.LongField previousSyncVersion   = new ProtoFields.LongField(29, "previous_sync_version");

    public ResponseHeader(HashMap<Integer, Object> map) {
        readFields(map);
    }

    private void readFields(HashMap<Integer, Object> map) {
        // The HashMap's iteration order does not matter, because each key writes a different
        // field.
        for (int key : map.keySet()) {
            switch (key) {
                case 0:
                    readLong(map, key, tid);
                    break;
                case 1:
                    readLong(map, key, previousTid);
                    break;
                case 5:
                    readInt(map, key, type);
                    break;
                case 6:
                    readInt(map, key, proto);
                    break;
                case 7:
                    readLong(map, key, timestamp);
                    break;
                case 8:
                    readInt(map, key, errorCode);
                    break;
                case 9:
                    readInt(map, key, flag);
                    break;
                case 10:
                    readLong(map, key, targetUid);
                    break;
                case 11:
                    readString(map, key, captchaInfo);
                    break;
                case 12:
                    readLong(map, key, sequenceId);
                    break;
                case 13:
                    readString(map, key, errorMsg);
                    break;
                case 15:
                    readAuxiliaries(map, key, auxiliaries);
                    break;
                case 16:
                    readLong(map, key, syncVersion);
                    break;
                case 17:
                    readInt(map, key, channel);
                    break;
                case 18:
                    readLong(map, key, requestTid);
                    break;
                case 21:
                    readString(map, key, requestId);
                    break;
                case 29:
                    readLong(map, key, previousSyncVersion);
            }
        }
    }

    public int getChannel() {
        return channel.present ? channel.intValue : -1;
    }

    public int getErrorCode() {
        return errorCode.present ? errorCode.intValue : -1;
    }

    public int getFlag() {
        return flag.present ? flag.intValue : -1;
    }

    public boolean isValid() {
        // True only for type 1 with proto 4; intValue is read here without checking present.
        return type.intValue == 1 && proto.intValue == 4;
    }

    public boolean isEmptyContentType() {
        // True unless auxiliaries were read and carry a present, non-zero content type: no
        // auxiliaries or content type 0 give true, content type 3 gives false.
        return !(auxiliaries.present && (auxiliaries.contentType.present && auxiliaries.contentType.intValue != 0));
    }

    public boolean isFlagSet2() {
        // Each isFlagSetN passes N to hasFlag, so each returns false when the response had no flag
        // field.
        return hasFlag(2);
    }

    public boolean isFlagSet64() {
        return hasFlag(64);
    }

    public boolean isFlagSet32() {
        return hasFlag(32);
    }

    /**
     * Flag 64: the body is a varint length and gzip bytes.
     */
    public boolean isZipped() {
        return isFlagSet64();
    }

    /**
     * Flag 2: the body's field 0 holds whole packets (header and body each) to parse in turn.
     */
    public boolean isPipeline() {
        return isFlagSet2();
    }

    public long getPreviousTid() {
        // Returns 0 rather than -1 when absent, the same fallback getTid uses.
        return previousTid.present ? previousTid.longValue : 0;
    }

    public long getPreviousSyncVersion() {
        return previousSyncVersion.present ? previousSyncVersion.longValue : -1;
    }

    public int getProto() {
        return proto.present ? proto.intValue : -1;
    }

    public String getRequestId() {
        return requestId.present ? requestId.stringValue : "";
    }

    public long getRequestTid() {
        return requestTid.present ? requestTid.longValue : -1;
    }

    public long getSequenceId() {
        return sequenceId.present ? sequenceId.longValue : -1;
    }

    public long getSyncVersion() {
        return syncVersion.present ? syncVersion.longValue : -1;
    }

    public long getTargetUid() {
        return targetUid.present ? targetUid.longValue : -1;
    }

    public long getTid() {
        return tid.present ? tid.longValue : 0;
    }

    public long getTimestamp() {
        return timestamp.present ? timestamp.longValue : -1;
    }

    public int getType() {
        return type.present ? type.intValue : -1;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("tid : ").append(getTid()).append(" previous_tid : ").append(getPreviousTid()).append(" error_code : ").append(getErrorCode()).append(" error_msg : ").append(errorMsg.stringValue).append(" type : ").append(getType()).append(" proto : ").append(getProto()).append(" timestamp : ").append(getTimestamp()).append(" flag : ").append(getFlag())
                .append(" target_uid : ").append(getTargetUid()).append(" captcha_info : ").append(getCaptchaInfo()).append(" seq_id : ").append(getSequenceId()).append(" sync_version : ").append(getSyncVersion()).append(" channel : ").append(getChannel()).append(" request_tid : ").append(getRequestTid()).append(" requestId: ").append(getRequestId()).append(" previous_sync_version: ").append(getPreviousSyncVersion());
        return builder.toString();
    }

    public static void readLong(HashMap<Integer, Object> map, int key, ProtoFields.LongField field) {
        // Passes -1 as the default for ImUtils to use and stores the result with setValue; readInt
        // does the same for int fields.
        field.setValue(ImUtils.getLongFromMap(map, key, -1L));
    }

    public static void readInt(HashMap<Integer, Object> map, int key, ProtoFields.IntField field) {
        field.setValue(ImUtils.getIntFromMap(map, key, -1));
    }

    public static void readString(HashMap<Integer, Object> map, int key, ProtoFields.StringField field) {
        field.setValue(ImUtils.getStringFromMap(map, key));
    }

    /**
     * Expects the entry to be a nested map; only nested key 1, the content type, is read and other
     * nested keys are skipped. present is set before reading, so it stays true when the cast
     * throws or the value is null, and the exception is only logged.
     */
    public static void readAuxiliaries(HashMap<Integer, Object> map, int key, ResponseAuxiliaries field) {
        try {
            HashMap<Integer, Object> value = (HashMap<Integer, Object>) map.get(key);
            field.present = true;
            for (int k : value.keySet()) {
                switch (k) {
                    case 1:
                        readInt(value, k, field.contentType);
                        break;
                }
            }
        } catch (Throwable e) {
            MyLog.e("ResponseHeader", "readAuxiliaries exception.", e);
        }
    }

    public String getCaptchaInfo() {
        return captchaInfo.present ? captchaInfo.stringValue : "";
    }

    public boolean hasFlag(int flag) {
        // Returns false when no flag field was read; otherwise the test is handed to
        // ImUtils.hasFlag.
        return this.flag.present && ImUtils.hasFlag(this.flag.intValue, flag);
    }

    /**
     * getWireType and getSize return 0 and writeTo writes nothing, so this block is filled only by
     * readAuxiliaries and adds no bytes to any encoder.
     */
    public static class ResponseAuxiliaries extends ProtoFields.BaseField {

        public ProtoFields.IntField contentType = new ProtoFields.IntField(1, "content_type");

        public ResponseAuxiliaries(int fieldNumber, String name) {
            super(fieldNumber, name);
        }

        @Override
        public int getWireType() {
            return 0;
        }

        @Override
        public int getSize(boolean forceAppend) {
            return 0;
        }

        @Override
        public void writeTo(BinaryEncoder out, boolean forceAppend) {
        }
    }
}
