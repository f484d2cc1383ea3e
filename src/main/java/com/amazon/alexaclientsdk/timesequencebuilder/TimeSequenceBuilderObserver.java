/*
 * Java base class for observers of the capability agent; a subclass overrides onCanBecomeIdle. The
 * no-argument constructor creates a native counterpart and connects it to this object, so native
 * calls reach the Java override. swigReleaseOwnership and swigTakeOwnership pass ownership of the
 * native object between the two sides. delete releases the native object only while the Java side
 * owns it.
 */
package com.amazon.alexaclientsdk.timesequencebuilder;

public abstract class TimeSequenceBuilderObserver {
    private transient long swigCPtr;
  private transient boolean swigCMemOwn;
  
  protected TimeSequenceBuilderObserver(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  protected static long getCPtr(TimeSequenceBuilderObserver obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        timesequencebuilderJNI.delete_TimeSequenceBuilderObserver(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Clears ownership first, so delete only zeroes the address and leaves the native object alive.
   */
  protected void swigDirectorDisconnect() {
    swigCMemOwn = false;
    delete();
  }

  public void swigReleaseOwnership() {
    swigCMemOwn = false;
    timesequencebuilderJNI.TimeSequenceBuilderObserver_change_ownership(this, swigCPtr, false);
  }

  public void swigTakeOwnership() {
    swigCMemOwn = true;
    timesequencebuilderJNI.TimeSequenceBuilderObserver_change_ownership(this, swigCPtr, true);
  }

  /**
   * The default body forwards to the native implementation; subclasses override it to react.
   */
  public void onCanBecomeIdle() {
    timesequencebuilderJNI.TimeSequenceBuilderObserver_onCanBecomeIdle(swigCPtr, this);
  }

  /**
   * The connect call must come after this(...), because it reads the swigCPtr and swigCMemOwn
   * values that this(...) stores.
   */
  public TimeSequenceBuilderObserver() {
    this(timesequencebuilderJNI.new_TimeSequenceBuilderObserver(), true);
    timesequencebuilderJNI.TimeSequenceBuilderObserver_director_connect(this, swigCPtr, swigCMemOwn, true);
  }

}
