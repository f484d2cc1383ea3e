/*
 * Maps native audio format codes to Java constants: each constant stores an int code, and
 * swigToEnum turns a code back into its constant.
 */
package com.amazon.alexaclientsdk.reggae;

public enum AudioFormat {
	AUDIO_FORMAT_PCM_NONE(-1), 
	AUDIO_FORMAT_PCM_U8, 
	AUDIO_FORMAT_PCM_S16, 
	AUDIO_FORMAT_PCM_S32, 
	AUDIO_FORMAT_PCM_FLT, 
	AUDIO_FORMAT_PCM_DBL, 
	AUDIO_FORMAT_PCM_U8P, 
	AUDIO_FORMAT_PCM_S16P, 
	AUDIO_FORMAT_PCM_S32P, 
	AUDIO_FORMAT_PCM_FLTP, 
	AUDIO_FORMAT_PCM_DBLP, 
	AUDIO_FORMAT_PCM_S64, 
	AUDIO_FORMAT_PCM_S64P;

	private final int swigValue;

	public final int swigValue() {
		return swigValue;
	}

	public static AudioFormat swigToEnum(int swigValue) {
		AudioFormat[] swigValues = AudioFormat.class.getEnumConstants();
		// Each constant sits one index past its code (U8 has index 1, code 0), so this indexed
		// check misses and the loop finds the match; a code with no constant, such as 12, throws.
		if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue) {
			return swigValues[swigValue];
		}
		for (AudioFormat swigEnum : swigValues) {
			if (swigEnum.swigValue == swigValue) {
				return swigEnum;
			}
		}
		throw new IllegalArgumentException("No enum " + AudioFormat.class + " with value " + swigValue);
	}

	@SuppressWarnings("unused")
	private AudioFormat() {
		// Codes count up from the last explicit one: NONE(-1) sets next to 0, so U8 gets 0 and
		// S64P gets 11.
		swigValue = SwigNext.next++;
	}

	@SuppressWarnings("unused")
	private AudioFormat(int swigValue) {
		this.swigValue = swigValue;
		SwigNext.next = swigValue + 1;
	}

	@SuppressWarnings("unused")
	private AudioFormat(AudioFormat swigEnum) {
		swigValue = swigEnum.swigValue;
		SwigNext.next = swigValue + 1;
	}

	/**
	 * Holds the counter outside the enum because enum constructors cannot read the enum's own
	 * non-constant static fields.
	 */
	private static class SwigNext {
		private static int next = 0;
	}
}
