package com.amazon.alexamediaplayer.runtime.guidata;

/**
 * Interface to represent all kinds of GUIDatas.
 *
 */

public interface IGUIData {
}
