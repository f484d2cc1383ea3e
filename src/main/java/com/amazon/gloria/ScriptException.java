package com.amazon.gloria;

/**
 * Signals an error in running a Gloria script
 */
public class ScriptException extends RuntimeException {

	/**
	 * Unchecked, so script failures propagate without throws clauses.
	 */
	public ScriptException(final String msg) {
		super(msg);
	}
}
