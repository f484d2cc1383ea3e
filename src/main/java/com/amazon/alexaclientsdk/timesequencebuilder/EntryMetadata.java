/*
 * Wraps a native string-to-string map held at the address in swigCPtr, and forwards each map
 * operation to a timesequencebuilderJNI call with that address. Instances made by the public
 * constructors own their native map and release it through delete, which finalize also calls.
 * Instances made with cMemoryOwn false only borrow the address. The Map constructor first copies a
 * Java map into a temporary wrapper through fromMap, then asks native code for a new map built
 * from it.
 */
package com.amazon.alexaclientsdk.timesequencebuilder;

import java.util.Map;

public class EntryMetadata{
    /**
     * Set to zero once delete has run, so any later call passes a zero address to native code.
     */
    private transient long swigCPtr;
  protected transient boolean swigCMemOwn;
  
  protected EntryMetadata(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  /**
   * Returns 0 for null, so callers can pass a null wrapper straight through to native calls.
   */
  protected static long getCPtr(EntryMetadata obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  protected void finalize() {
    delete();
  }

  /**
   * The zero check and the lock mean that a repeat call, or finalize after an explicit delete,
   * does nothing. Ownership is cleared before the native call.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        timesequencebuilderJNI.delete_EntryMetadata(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Copies entries one at a time through set, so an empty map yields an empty native map.
   */
  static EntryMetadata fromMap(Map<String, String> m) {
    EntryMetadata metadata = new EntryMetadata();
    for (Map.Entry<String, String> entry : m.entrySet()) {
      metadata.set(entry.getKey(), entry.getValue());
    }
    return metadata;
  }

  public EntryMetadata() {
    this(timesequencebuilderJNI.new_EntryMetadata__SWIG_0(), true);
  }

private static long SwigConstructEntryMetadata(Map<String, String> m) {
    EntryMetadata temp_thisEntry = EntryMetadata.fromMap(m);
    return timesequencebuilderJNI.new_EntryMetadata__SWIG_1(EntryMetadata.getCPtr(temp_thisEntry), temp_thisEntry);
  }

public EntryMetadata(Map<String, String> m) {
    this(SwigConstructEntryMetadata(m), true);
  }

 public long size() {
    return timesequencebuilderJNI.EntryMetadata_size(swigCPtr, this);
  }

  public boolean empty() {
    return timesequencebuilderJNI.EntryMetadata_empty(swigCPtr, this);
  }

  public void clear() {
    timesequencebuilderJNI.EntryMetadata_clear(swigCPtr, this);
  }

  public String get(String index) {
    return timesequencebuilderJNI.EntryMetadata_get(swigCPtr, this, index);
  }

  public void set(String index, String val) {
    timesequencebuilderJNI.EntryMetadata_set(swigCPtr, this, index, val);
  }

  public void del(String index) {
    timesequencebuilderJNI.EntryMetadata_del(swigCPtr, this, index);
  }

  public boolean has_key(String key) {
    return timesequencebuilderJNI.EntryMetadata_has_key(swigCPtr, this, key);
  }

}
