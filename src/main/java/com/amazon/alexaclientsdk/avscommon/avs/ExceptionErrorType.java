package com.amazon.alexaclientsdk.avscommon.avs;

/**
 * Category of an exception reported for a directive. Values are passed in from native code.
 */
public enum ExceptionErrorType {
}
