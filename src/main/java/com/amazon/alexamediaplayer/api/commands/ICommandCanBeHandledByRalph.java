package com.amazon.alexamediaplayer.api.commands;

/**
 * An ICommand that may be handled by Ralph
 */
public interface ICommandCanBeHandledByRalph extends ICommandIncludesDirectiveInfo {

    /**
     * Returns whether this ICommandCanBeHandledByRalph should be handled by Ralph
     *
     * @return true if this ICommandCanBeHandledByRalph should be handled by Ralph, otherwise false
     */
    boolean isUsingRalph();

    /**
     * Sets whether this ICommandCanBeHandledByRalph should be handled by Ralph
     *
     * @param isUsingRalph true if this ICommandCanBeHandledByRalph should be handled by Ralph, otherwise false.
     */
    void setUsingRalph(boolean isUsingRalph);
}
