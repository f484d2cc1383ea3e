/*
 * Declares one query reporting whether VoiceView is enabled.
 */
package com.amazon.libretto.common;

public interface VoiceViewChecker {
  boolean isVoiceViewEnabled();
}
