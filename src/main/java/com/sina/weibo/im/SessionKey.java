/*
 * Identifies a session by type (0 for private, 1 for group) and id, with value equality so it can
 * serve as a hash map key.
 */
package com.sina.weibo.im;

import java.io.Serializable;

public class SessionKey implements Serializable {
	
	public int type;
	public long sessionid;

    public SessionKey(int type, long sessionId) {
        this.type = type;
        this.sessionid = sessionId;
    }
	
	public static SessionKey ofUnknown() {
		// An unknown key has type 0 and an id equal to Integer.MIN_VALUE.
		return new SessionKey(0, -2147483648L);
	}
	
	public static SessionKey ofPrivate(long sessionId) {
		return new SessionKey(0, sessionId);
	}
	
	public static SessionKey ofGroup(long groupId) {
		return new SessionKey(1, groupId);
	}
	
	public boolean isGroup() {
		return 1 == this.type;
	}
	
	public boolean isPrivate() {
		return this.type == 0;
	}
	
	public int getType() {
		return type;
	}
	
	@Override
	public boolean equals(Object o) {
		if (o instanceof SessionKey) {
			SessionKey s = (SessionKey) o;
			return s.sessionid == this.sessionid && s.type == this.type;
		}
		return false;
	}
	
	@Override
	public int hashCode() {
		// Mixes the type with the id folded from 64 to 32 bits; for example, type 1 and id 5 give
		// 31 + 5 = 36.
		return ((type * 31) + (int)(sessionid ^ (sessionid >>> 32)));
	}
	
	@Override
	public String toString() {
		return "(" + type + ", " + sessionid + ")"; 
	}

}
