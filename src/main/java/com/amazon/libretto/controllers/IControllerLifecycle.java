package com.amazon.libretto.controllers;

import android.os.Bundle;

/**
 * Lifecycle hooks a controller receives from its hosting activity.
 */
public interface IControllerLifecycle {

    /**
     * Bind any saved data to UI View
     * @param savedInstanceState  saved instance state. Can be null.
     */
    void bindData(Bundle savedInstanceState);

    /**
     * Un-register any listener for events
     */
    void onPause();

    /**
     * called at resume of activity
     */
    void onResume();

}
