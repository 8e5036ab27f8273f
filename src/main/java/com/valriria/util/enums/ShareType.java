package com.valriria.util.enums;

/**
 * The actions an ad offers, in the order of their index; init is the index of none.
 */
public enum ShareType {
	download, url, phone, fb, line, init;

	public int index() {
		return ordinal();
	}

	public String nameOf(int index) {
		return values()[index].name();
	}
}
