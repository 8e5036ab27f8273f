package com.valriria.util.enums;

/**
 * What a handler message or an opened activity is asked to do; getValue() is the message's what.
 */
public enum ActionType {
	RUN_START, RUN_SETDATA, act_web;

	public int getValue() {
		return ordinal();
	}
}
