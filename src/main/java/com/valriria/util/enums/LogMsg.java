package com.valriria.util.enums;

/**
 * Messages handed to the listeners' onFailReceived and to the log.
 */
public enum LogMsg {
	ERROR_ID_NULL("appId or slotId is empty"),
	ERROR_CONNECTION("No network connection"),
	ERROR_SERVICE("The ad service did not answer"),
	ERROR_JSON_EMPTY("No ad to show"),
	ClassCastException("Google Play services could not give the advertising id");

	private final String message;

	LogMsg(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
