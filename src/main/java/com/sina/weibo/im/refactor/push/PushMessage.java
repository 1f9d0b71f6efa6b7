/*
 * Holds one push message and moves it between three forms: a fixed-layout byte array (decode and
 * toBytes), an Android Parcel (writeToParcel and the Parcel constructor), and a readable summary.
 * The byte layout is 52 header bytes, then the payload, then 16 trailer bytes; a Parcel uses the
 * same field order but writes the payload with its own length. setSeq also updates two static
 * fields shared by every instance, and compareTo reads one of them. As a result, the order of a
 * sort depends on which sequence numbers were set most recently.
 */
package com.sina.weibo.im.refactor.push;

import android.os.Parcel;
import android.os.Parcelable;

import com.sina.weibo.im.ImUtils;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class PushMessage implements Parcelable, Comparable<PushMessage> {
  public static final long INVALID_SEQ = -1L;
  public static final String KEY_DATA = "data";
  public static final String KEY_SEQ = "seq";
  public static final String KEY_ID = "id";
  public static final String KEY_PREV = "prev";
  /**
   * Shared by all instances: the two most recent distinct values passed to setSeq, both starting
   * at Long.MIN_VALUE.
   */
  public static long latestSeq = Long.MIN_VALUE;
  public static long previousSeq = Long.MIN_VALUE;

  // seq:8 id:8 prev:8 flags:4 acked:4 pushed:4 startTime:8 endTime:8, then payload, ackTime:8, deliverTime:8
  public static final int HEADER_SIZE = 8 + 8 + 8 + 4 + 4 + 4 + 8 + 8;

  // ackTime:8 deliverTime:8 after the payload
  private static final int TRAILER_SIZE = 8 + 8;

  /**
   * Each field below is public, so callers may skip the setters; writing seq directly leaves
   * latestSeq and previousSeq unchanged.
   */
  public long seq;
  public long id;
  public long prev;
  public int flags;
  public boolean acked;
  public boolean pushed;
  public long startTime;
  public long endTime;
  public byte[] payload;
  public long ackTime;
  public long deliverTime;

  public PushMessage() {
  }

  /**
   * Fills this object from data laid out as toBytes writes it, read in ByteBuffer's default
   * big-endian order; input null or shorter than 68 bytes leaves every field unchanged.
   */
  public void decode(byte[] data) {
    if (data == null || data.length < HEADER_SIZE + TRAILER_SIZE) {
      return;
    }

    // At exactly 68 bytes no payload array is made or read, and payload is set to null.
    if(data.length > HEADER_SIZE + TRAILER_SIZE) {
      // The payload is whatever lies between header and trailer, e.g. 100 bytes of data give 100 -
      // 52 - 16 = 32 payload bytes.
      payload = new byte[data.length - HEADER_SIZE - TRAILER_SIZE];
    } else {
      payload = null;
    }

    final ByteBuffer buffer = ByteBuffer.wrap(data);
    ((Buffer) buffer).clear();

    // The reads below must keep toBytes' order, since each one advances the buffer position.
    seq = buffer.getLong();
    id = buffer.getLong();
    prev = buffer.getLong();
    flags = buffer.getInt();
    // Any nonzero int reads as true, while toBytes writes only 1 or 0.
    acked = buffer.getInt() != 0;
    pushed = buffer.getInt() != 0;
    startTime = buffer.getLong();
    endTime = buffer.getLong();

    if(data.length > HEADER_SIZE + TRAILER_SIZE) {
      buffer.get(payload);
    }

    ackTime = buffer.getLong();
    deliverTime = buffer.getLong();
  }

  public long getId() {
    return id;
  }

  public long getPrev() {
    return prev;
  }

  public long getDeliverTime() {
    return deliverTime;
  }

  public long getStartTime() {
    return startTime;
  }

  public long getSeq() {
    return seq;
  }

  public long getAckTime() {
    return ackTime;
  }

  public boolean isAcked() {
    return acked;
  }

  public boolean isPushed() {
    return pushed;
  }

  /**
   * Requiring flags > 0 makes a negative value report false here and in isCompressed and
   * isEncrypted, whatever its bits; e.g. flags 0x50 gives require-ack and compressed but not
   * encrypted.
   */
  public boolean isRequireAck() {
    return flags > 0 && (flags & 0x10) > 0;
  }

  public long getEndTime() {
    return endTime;
  }

  public boolean isCompressed() {
    return flags > 0 && (flags & 0x40) > 0;
  }

  public boolean isEncrypted() {
    return flags > 0 && (flags & 0x20) > 0;
  }

  public byte[] toBytes() {
    // A null payload adds nothing, and neither does an empty one, so decode turns either back into
    // a null payload.
    final int length = HEADER_SIZE + TRAILER_SIZE + (payload == null ? 0 : payload.length);
    final ByteBuffer buffer = ByteBuffer.allocate(length);
    buffer.putLong(seq);
    buffer.putLong(id);
    buffer.putLong(prev);
    buffer.putInt(flags);
    buffer.putInt(acked ? 1 : 0);
    buffer.putInt(pushed ? 1 : 0);
    buffer.putLong(startTime);
    buffer.putLong(endTime);
    if (payload != null) {
      buffer.put(payload);
    }
    buffer.putLong(ackTime);
    buffer.putLong(deliverTime);

    return buffer.array();
  }

  /**
   * The data entry shows only a length from ImUtils.lengthOf, not the payload bytes.
   */
  @Override public String toString() {
    final StringBuffer buffer = new StringBuffer();

    return buffer.append('{')
                 .append(KEY_ID)
                 .append(':')
                 .append(id)
                 .append(", ")
                 .append(KEY_PREV)
                 .append(':')
                 .append(prev)
                 .append(", ")
                 .append(KEY_SEQ)
                 .append(':')
                 .append(seq)
                 .append(", ")
                 .append(KEY_DATA)
                 .append(':')
                 .append(ImUtils.lengthOf(payload))
                 .append(" bytes}")
                 .toString();
  }

  @Override public int describeContents() {
    return 0;
  }

  /**
   * The write order must match the read order of the Parcel constructor, because a Parcel is read
   * back positionally.
   */
  @Override public void writeToParcel(final Parcel dest, final int flags) {
    dest.writeLong(seq);
    dest.writeLong(id);
    dest.writeLong(prev);
    dest.writeInt(this.flags);
    dest.writeInt(acked ? 1 : 0);
    dest.writeInt(pushed ? 1 : 0);
    dest.writeLong(startTime);
    dest.writeLong(endTime);
    // writeByteArray records a length before the bytes, including the null case, so
    // createByteArray can restore either a null or an empty array.
    dest.writeByteArray(payload);
    dest.writeLong(ackTime);
    dest.writeLong(deliverTime);
  }

  public static final Creator<PushMessage> CREATOR = new Creator<PushMessage>() {
    @Override public PushMessage createFromParcel(final Parcel source) {
      return new PushMessage(source);
    }

    @Override public PushMessage[] newArray(final int size) {
      return new PushMessage[size];
    }
  };

  public PushMessage(final Parcel source) {
    seq = source.readLong();
    id = source.readLong();
    prev = source.readLong();
    flags = source.readInt();
    acked = source.readInt() != 0;
    pushed = source.readInt() != 0;
    startTime = source.readLong();
    endTime = source.readLong();
    payload = source.createByteArray();
    ackTime = source.readLong();
    deliverTime = source.readLong();
  }

  public void setPushed(final boolean pushed) {
    this.pushed = pushed;
  }

  /**
   * Setting prev also marks the message acked.
   */
  public void setPrev(final long prev) {
    this.prev = prev;
    acked = true;
  }

  public void setDeliverTime(final long deliverTime) {
    this.deliverTime = deliverTime;
  }

  public void setStartTime(final long startTime) {
    this.startTime = startTime;
  }

  /**
   * Records a new seq in the shared history only if it differs from both remembered values, e.g. 5
   * then 7 gives previous 5, latest 7, and a later 5 then changes nothing.
   */
  public void setSeq(final long seq) {
    this.seq = seq;

    if(seq != previousSeq && seq != latestSeq) {
      previousSeq = latestSeq;
      latestSeq = seq;
    }
  }

  public void setAckTime(final long ackTime) {
    this.ackTime = ackTime;
  }

  public void setEndTime(final long endTime) {
    this.endTime = endTime;
  }

  public void setPayload(final byte[] payload) {
    this.payload = payload;
  }

  public void setId(final long id) {
    this.id = id;
  }

  public void setFlags(final int flags) {
    this.flags = flags;
  }

  public void setAcked(final boolean acked) {
    this.acked = acked;
  }

  public byte[] getPayload() {
    return payload;
  }

  /**
   * Sorting is by seq, with ties broken by id, except that a message whose seq equals the shared
   * previousSeq goes before every other seq. For example, with previousSeq 5, seq 5 sorts ahead of
   * seq 3.
   */
  @Override public int compareTo(final PushMessage another) {
    // same seq: order by id
    if (getSeq() == another.getSeq()) {
      return ((Long) getId()).compareTo(another.getId());
    }

    // a message carrying the previous seq sorts first
    if (getSeq() == previousSeq) {
      return -1;
    }
    if (another.getSeq() == previousSeq) {
      return 1;
    }

    // otherwise order by seq
    return ((Long) getSeq()).compareTo(another.getSeq());
  }
}
