package com.google.android.exoplayer.ext.exo2adapter;

import android.util.Log;

import java.util.ArrayList;

/**
 * Configurable loader for native libraries.
 */
public final class LibraryLoader {

  private final String[] nativeLibraries;

  private boolean loadAttempted;
  private boolean isAvailable;

  /**
   * @param nativeLibraries The names of the libraries to load.
   */
  public LibraryLoader(String... nativeLibraries) {
    this.nativeLibraries = nativeLibraries;
  }

  /**
   * Returns whether the underlying libraries are available, loading them if necessary.
   * <p>
   * Each library will be loaded using {@link System#loadLibrary(String)} if this method has not
   * been called already. This method returns true if and only if all required libraries are
   * successfully loaded.
   *
   * @return Whether the underlying libraries are available.
   * @throws UnsatisfiedLinkError If the libraries could not be loaded on the first call.
   */
  public synchronized boolean isAvailable() {
    // Loading is attempted only once. Later calls return the cached result, and after a failure
    // they return false without throwing.
    if (loadAttempted) {
      return isAvailable;
    }
    loadAttempted = true;
    ArrayList<String> failedLibraryList = new ArrayList<String>();
    UnsatisfiedLinkError loadError = null;
    // Every library is attempted even after one fails, and each failure is logged.
    for (String library : nativeLibraries){
      try{
          System.loadLibrary(library);
      } catch (UnsatisfiedLinkError e){
          loadError = e;
          Log.e("ExoPlayerLibraryLoader", "Failed to load extension library: " + library, loadError);
          failedLibraryList.add(library);
      }
    }
    isAvailable = failedLibraryList.isEmpty();
    if (isAvailable){
      Log.i("ExoPlayerLibraryLoader", "Loaded all libraries");
    } else {
      // Only the last load error is thrown, and only on the first call.
      throw loadError;
    }
    return isAvailable;
  }

}
