// Stand-in for the Hyphenate chat SDK's failure: thrown when a call needs a logged-in user and there is none.
package com.hyphenate.exceptions;

public class HyphenateException extends Exception {

	public HyphenateException(String message) {
		super(message);
	}
}
