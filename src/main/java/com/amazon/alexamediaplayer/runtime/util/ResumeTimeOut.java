/*
 * Holds one string constant identifying a resume-timeout event.
 */
package com.amazon.alexamediaplayer.runtime.util;

public class ResumeTimeOut {
    public static final String RESUME_TIMEOUT_EVENT = "com.amazon.alexamediaplayer.mediasession.RESUME_TIMEOUT";
}
