/*
 * Scale modes that ImageProcessingAsyncParams carries through getImageScale.
 */
package com.amazon.apl.enums;

public enum ImageScale {
}
