/*
 * Checked exception that Base64.decode throws when its input isn't valid Base64.
 */
package com.ixnevex.bravolang.flashcards.util;

public class Base64DecoderException extends Exception {

	public Base64DecoderException(String message) {
		super(message);
	}
}
