/*
 * Builds the header of an outgoing request as numbered fields and serializes it through
 * BinaryEncoder. The constructor sets type and proto, takes the next transaction id from a
 * process-wide counter, creates a random UUID request id and fills the nested auxiliaries block
 * from the session's server info. getSerializedSize copies more session values into gdid, gsid,
 * language and accessTokenType before summing field sizes. writeTo emits the fields as they stand,
 * so the size must be computed before writing for those values to be included. Flags, captcha info
 * and accepted content types may be adjusted in between.
 */
package com.sina.weibo.im;

import lombok.SneakyThrows;

import com.sina.weibo.im.util.MyLog;

import java.util.ArrayList;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

public class RequestHeader {

	public ProtoFields.LongField	tid			                    = new ProtoFields.LongField(0, "tid");
	public ProtoFields.BytesField	gdid		                    = new ProtoFields.BytesField(2, "gdid");
	public ProtoFields.BytesField	gsid		                    = new ProtoFields.BytesField(3, "gsid");
	public ProtoFields.IntField	type		                    = new ProtoFields.IntField(5, "type");
	public ProtoFields.IntField	proto		                    = new ProtoFields.IntField(6, "proto");
	public ProtoFields.IntField	flag		                    = new ProtoFields.IntField(9, "flag");
	public ProtoFields.StringField	captchaInfo	                    = new ProtoFields.StringField(11, "captcha_info");
	public ProtoFields.StringField	options		                    = new ProtoFields.StringField(14, "options");
	public RequestAuxiliaries	    auxiliaries	                    = new RequestAuxiliaries(15, "auxiliaries");
	public ProtoFields.StringField	accessTokenType					= new ProtoFields.StringField(20, "access_token_type");
	public ProtoFields.StringField	requestId	                    = new ProtoFields.StringField(21, "requestId");
	public static final String		TAG			                    = "RequestHeader";

	/**
	 * Shared by every RequestHeader; getAndIncrement on the AtomicLong gives each header a
	 * distinct id even when headers are built on several threads.
	 */
	public static AtomicLong		tidGenerator	                = null;
	static {
		// Seeds with the current time truncated to whole seconds but kept in milliseconds, so
		// 12345 ms becomes 12000 and ids from a fresh process start near the clock rather than at
		// zero.
		long time_seq = System.currentTimeMillis() / 1000 * 1000;
		tidGenerator = new AtomicLong();
		tidGenerator.set(time_seq);
		MyLog.d(TAG, "init transaction id with time:" + time_seq);
	}

	/**
	 * Must be non-null before getSerializedSize or toString, both of which dereference it without
	 * a check.
	 */
	public ImConfig		        session		                    = null;

	public RequestHeader(int type, int proto, ImConfig session) {
		this.type.setValue(type);
		this.proto.setValue(proto);
		this.session = session;

		// The tid and requestId are set per instance here; auxiliaries.applySession returns early
		// and leaves the block absent when the session or its server info is null.
		assignTid();
		generateRequestId();
		auxiliaries.applySession(session);
	}

    /**
     * Calls applySession first so session-derived fields are current. Each plain field adds its
     * own size. The auxiliaries block adds its tag size, the varint size of its payload length and
     * the payload itself, matching what RequestAuxiliaries.writeTo emits. Absent auxiliaries add
     * nothing.
     */
    public int getSerializedSize(boolean forceAppend) {
        applySession(session);
        int result = 0;
        result += tid.getSize(forceAppend);
        result += gdid.getSize(forceAppend);
        result += gsid.getSize(forceAppend);
        result += type.getSize(forceAppend);
        result += proto.getSize(forceAppend);
        result += flag.getSize(forceAppend);
        result += captchaInfo.getSize(forceAppend);
        result += options.getSize(forceAppend);
        result += accessTokenType.getSize(forceAppend);
        result += requestId.getSize(forceAppend);
        if (auxiliaries.present) {
            result += BinaryEncoder.computeTagSize(auxiliaries.fieldNumber);
            int auxiLen = auxiliaries.getSize(false);
            result += BinaryEncoder.computeInt32SizeNoTag(auxiLen);
            result += auxiLen;
        }
        return result;
    }

	public void setCaptchaInfo(String captchaInfo) {
		this.captchaInfo.setValue(captchaInfo);
	}

	public int getType() {
		return type.intValue;
	}

	public void generateRequestId() {
		String uuid = UUID.randomUUID().toString();
		requestId.setValue(uuid);
	}

	public void assignTid() {
		// The first header after class loading receives the seed itself, the next one seed plus
		// one.
		long newTid = tidGenerator.getAndIncrement();
		tid.setValue(newTid);
	}

	public long getTid() {
		// -1 marks a header whose tid field is not present.
		return tid.present ? tid.longValue : -1;
	}

	@Override
	public String toString() {
		return "tid : " + tid.longValue + "    type : " + type.intValue + "    proto : " + proto.intValue
				+ "    flag : " + flag.intValue + "    captcha_info : " + captchaInfo.stringValue + "    options : "
				+ options.stringValue + "    gdid : " + session.getAppKey() + "    access_token : "
				+ session.getPackageName() + "    gsid : " + session.getPackageName() + "    uid : "
				+ session.getConnectTimeout() + "    auxiliaries : " + auxiliaries.toString()
				+ "    access_token_type: " + accessTokenType.stringValue + "    requestId: "
				+ requestId + "   ";
	}

	public String getRequestId() {
		return requestId.stringValue;
	}

    /**
     * Writes no length prefix for the header itself and does not call applySession, so the
     * session-derived values come only from an earlier getSerializedSize call. Auxiliaries are
     * written between options and accessTokenType; where they fall in the sum in getSerializedSize
     * does not matter.
     */
    public void writeTo(BinaryEncoder out, boolean forceAppend) {
        tid.writeTo(out, false);
        gdid.writeTo(out, false);
        gsid.writeTo(out, false);
        type.writeTo(out, false);
        proto.writeTo(out, false);
        flag.writeTo(out, false);
        captchaInfo.writeTo(out, false);
        options.writeTo(out, false);
        auxiliaries.writeTo(out, false);
        accessTokenType.writeTo(out, false);
        requestId.writeTo(out, false);
    }

	/**
	 * A null app key or package name leaves the previous gdid or gsid untouched. Language and
	 * accessTokenType are overwritten on every call, with the session's version code and user id
	 * respectively.
	 */
	private void applySession(ImConfig session) {
		String gdid = session.getAppKey();
		String gsid = session.getPackageName();
		if (gdid != null) {
			this.gdid.setValue(gdid.getBytes());
		}
		if (gsid != null) {
			this.gsid.setValue(gsid.getBytes());
		}

		RequestAuxiliaries.getLanguage(auxiliaries).setValue(session.getVersionCode());

		String userId = session.getUserId();
		accessTokenType.setValue(userId);
	}

	public void setAccessTokenType(String accessTokenType) {
		this.accessTokenType.setValue(accessTokenType);
	}

	public RequestHeader addFlag(int flag) {
		// ORs the new bits into the current value, so flags accumulate: 2 followed by addFlag(64)
		// gives 66. Returns this so calls can chain.
		this.flag.setValue(this.flag.intValue | flag);
		return this;
	}

	/**
	 * When types are already set, the existing order is kept and each new type not yet in the list
	 * is appended, so [1, 3] plus (3, 5) gives [1, 3, 5]. Duplicates inside the new arguments are
	 * dropped as well, because the check sees earlier additions. With nothing set yet, the
	 * arguments are stored exactly as given, duplicates included.
	 */
	public void addAcceptContentTypes(int... types) {
		int[] values = RequestAuxiliaries.getAcceptContentTypes(auxiliaries).intValues;
		if (values != null && values.length != 0) {
			ArrayList<Integer> list = new ArrayList<Integer>();
			for (int value : values) {
				list.add(value);
			}
			for (int value : types) {
				if (!list.contains(value)) {
					list.add(value);
				}
			}
			types = new int[list.size()];
			for (int i = 0; i < list.size(); i++) {
				types[i] = list.get(i);
			}
		}
		RequestAuxiliaries.getAcceptContentTypes(auxiliaries).setValue(types);
	}

    /**
     * True only when at least one type is set and every one is 1: [1, 1] gives true, while [1, 2]
     * and an empty or unset list give false.
     */
    public boolean acceptsOnlyType1() {
        int[] values = RequestAuxiliaries.getAcceptContentTypes(auxiliaries).intValues;
        if (values == null || values.length == 0) {
            return false;
        }
        for (int value : values) {
            if (value != 1) {
                return false;
            }
        }
        return true;
    }

	/**
	 * Nested block at field 15 whose members are numbered within the block. It is written only
	 * when present, which only applySession sets. Language is filled by the outer header and
	 * acceptContentTypes by addAcceptContentTypes.
	 */
	public static class RequestAuxiliaries extends ProtoFields.BaseField {

		public ProtoFields.IntArrayField	acceptContentTypes	= new ProtoFields.IntArrayField(0, "accecpt_content_types");
		public ProtoFields.IntField		language	        = new ProtoFields.IntField(8, "language");
		public ProtoFields.IntField		platform	        = new ProtoFields.IntField(9, "platform");
		public ProtoFields.StringField		userAgent	        = new ProtoFields.StringField(10, "user_agent");
		public ProtoFields.StringField		from	            = new ProtoFields.StringField(11, "from");
		public ProtoFields.StringField		wm	                = new ProtoFields.StringField(12, "wm");
		public ProtoFields.IntField		vp	                = new ProtoFields.IntField(13, "vp");
		public ProtoFields.StringField		sdkVersion	        = new ProtoFields.StringField(14, "sdk_version");

		public RequestAuxiliaries(int fieldNumber, String name) {
			super(fieldNumber, name);
		}

		public static ProtoFields.IntField getLanguage(RequestAuxiliaries obj) {
			return obj.language;
		}

		public static ProtoFields.IntArrayField getAcceptContentTypes(RequestAuxiliaries obj) {
			return obj.acceptContentTypes;
		}

		@Override
		public String toString() {
			StringBuilder builder = new StringBuilder();
			// Prints the label without brackets when no types are set.
			if (acceptContentTypes == null || acceptContentTypes.intValues == null) {
				builder.append("accecpt_content_types : ");
			} else {
				builder.append("accecpt_content_types : [");
				for (int value : acceptContentTypes.intValues) {
					builder.append(value).append(", ");
				}
				builder.append("]");
			}
			builder.append("  language : ").append(language.intValue).append("   ");
			builder.append("  platform : ").append(platform.intValue).append("   ");
			builder.append("  user_agent : ").append(userAgent.stringValue).append("   ");
			builder.append("  from : ").append(from.stringValue).append("   ");
			builder.append("  wm : ").append(wm.stringValue).append("   ");
			builder.append("  vp : ").append(vp.intValue).append("   ");
			builder.append("  sdk_version : ").append(sdkVersion.stringValue).append("    ");
			return builder.toString();
		}

        @Override
        public int getSize(boolean forceAppend) {
            if (!present) {
                return 0;
            }
            int result = 0;
            result += acceptContentTypes.getSize(forceAppend);
            result += language.getSize(forceAppend);
            result += platform.getSize(forceAppend);
            result += userAgent.getSize(forceAppend);
            result += from.getSize(forceAppend);
            result += wm.getSize(forceAppend);
            result += vp.getSize(forceAppend);
            result += sdkVersion.getSize(forceAppend);
            return result;
        }

        @Override
        @SneakyThrows
        public void writeTo(BinaryEncoder out, boolean forceAppend) {
            if (!present) {
                return;
            }
            out.writeTag(fieldNumber, 2);
            out.writeInt32NoTag(getSize(false));
            acceptContentTypes.writeTo(out, forceAppend);
            language.writeTo(out, forceAppend);
            platform.writeTo(out, forceAppend);
            userAgent.writeTo(out, forceAppend);
            from.writeTo(out, forceAppend);
            wm.writeTo(out, forceAppend);
            vp.writeTo(out, forceAppend);
            sdkVersion.writeTo(out, forceAppend);
        }

        @Override
        public int getWireType() {
            return IntUtils.makeTag(fieldNumber, 2);
        }

		/**
		 * Copies six server-info values into platform through sdkVersion and marks the block
		 * present; a null session or server info leaves the block as it was.
		 */
		public void applySession(ImConfig session) {
			if (session == null) {
				return;
			}
			ImConfig.ServerInfo serverInfo = session.getServerInfo();
			if (serverInfo == null) {
				return;
			}
			present = true;
			platform.setValue(serverInfo.getPort());
			userAgent.setValue(serverInfo.getHost());
			from.setValue(serverInfo.getProtocol());
			wm.setValue(serverInfo.getPath());
			vp.setValue(serverInfo.getRetryCount());
			sdkVersion.setValue(serverInfo.getToken());
		}
	}
}
