/*
 * Lists four image-load outcomes: skipped, unfinished, failed or succeeded.
 */
package com.amazon.libretto.common;

public enum ImageDownloadStatus {
  SKIPPED,
  UNFINISHED,
  FAILED,
  SUCCEEDED
}
