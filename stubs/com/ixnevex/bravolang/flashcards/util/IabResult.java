// Stand-in for the Play billing helper's result, which can't run here: success or failure and a message.
package com.ixnevex.bravolang.flashcards.util;

public class IabResult {

	private final boolean success;
	private final String message;
	
	public IabResult(boolean success, String message) {
		this.success = success;
		this.message = message;
	}
	
	public boolean isSuccess() {
		return success;
	}
	public boolean isFailure() {
		return !success;
	}
	public String getMessage() {
		return message;
	}
	public String toString() {
		return "IabResult: " + message;
	}
}
