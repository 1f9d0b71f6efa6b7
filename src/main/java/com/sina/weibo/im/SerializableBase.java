package com.sina.weibo.im;

import java.io.Serializable;

/**
 * Serializable base class. Use this to make a class serializable. Its fixed
 * serialVersionUID keeps class version checks from failing during
 * deserialization.
 */
public abstract class SerializableBase implements Serializable {
  /**
   * Changing this value makes previously serialized instances of this class unreadable.
   */
  public static final long serialVersionUID = 66661L;
}
