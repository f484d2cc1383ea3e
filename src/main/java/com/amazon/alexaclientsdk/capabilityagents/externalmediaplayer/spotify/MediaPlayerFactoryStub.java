/*
 * Wraps an existing native media player factory handle in a MediaPlayerFactoryInterface without
 * adding any behavior, so a raw handle returned from native code can be handed back to Java
 * callers as a factory object.
 */
package com.amazon.alexaclientsdk.capabilityagents.externalmediaplayer.spotify;

import com.amazon.alexaclientsdk.avscommon.utils.mediaplayer.MediaPlayerFactoryInterface;

/**
 * Stub class
 */ 
public class MediaPlayerFactoryStub extends MediaPlayerFactoryInterface  {
	public MediaPlayerFactoryStub(long cPtr) {
		super(cPtr,true);		
	}

}
