/*
 * Holds an animator resource id and inflates a StateListAnimator from it on each get call, with id
 * 0 meaning none and yielding null.
 */
package com.amazon.gloria.property;

import android.animation.AnimatorInflater;
import android.animation.StateListAnimator;
import android.content.Context;

public class StateListAnimatorBuilder {
	
	private int mId;
	
	public StateListAnimatorBuilder(int id) {
		mId = id;
	}
	
	public StateListAnimator get(Context context) {
		return mId != 0 ? AnimatorInflater.loadStateListAnimator(context, mId) : null;
	}
	
}
