// Stand-in for the APL view host's callback told when a document runs its Finish command.
package com.amazon.apl.android.dependencies;

public interface IOnAplFinishCallback {
    void onAplFinish();
}
