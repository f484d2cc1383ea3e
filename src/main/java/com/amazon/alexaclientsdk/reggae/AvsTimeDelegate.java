/*
 * Builds a TimeDelegate around a pointer from the native nCreate, with ownership set to true.
 */
package com.amazon.alexaclientsdk.reggae;

public class AvsTimeDelegate extends TimeDelegate {
	protected AvsTimeDelegate(long cPtr) {
		super(cPtr, true);
	}

	public AvsTimeDelegate() {
		this(nCreate());
	}

	private static native long nCreate();

}
