// Stand-in for ExoPlayer 1.x (com.google.android.exoplayer): hears about the bytes a source moves.
package com.google.android.exoplayer.upstream;

public interface TransferListener {

    void onTransferStart();

    void onBytesTransferred(int bytesTransferred);

    void onTransferEnd();
}
