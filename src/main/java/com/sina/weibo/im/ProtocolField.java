/*
 * Holds one named, numbered value and prints it as name[tag]: value, for example "tid[0]: 42".
 */
package com.sina.weibo.im;

public class ProtocolField<FieldType> {

	public String	name;
	public int		tag;
	public FieldType		value;

	public ProtocolField(String name, int tag, FieldType value) {
		this.setName(name);
		this.setTag(tag);
		this.setValue(value);
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getTag() {
		return this.tag;
	}

	public String getName() {
		return this.name;
	}

	@Override
	public String toString() {
		return this.name + "[" + this.tag + "]: " + this.value;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}

	public Object getValue() {
		return this.value;
	}

	/**
	 * The cast to FieldType is unchecked and erased, so a value of another type is accepted here
	 * and fails only where it is later used as FieldType.
	 */
	public void setValue(Object value) {
		this.value = (FieldType) value;
	}
}
