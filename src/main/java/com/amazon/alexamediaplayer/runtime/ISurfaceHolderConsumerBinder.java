package com.amazon.alexamediaplayer.runtime;

import android.os.IBinder;
import android.view.SurfaceHolder;

/**
 * Interface through which the player takes possession of a surface holder.
 */
public interface ISurfaceHolderConsumerBinder extends IBinder {
    void setSurfaceHolder(SurfaceHolder surfaceHolder);
}
