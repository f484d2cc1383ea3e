package com.amazon.flagdefinitions;

import com.amazon.floggle.FlagRetrieverCoordinator;
import com.amazon.floggle.FlagRetrieverCoordinatorBuilder;

/**
 * Flag definition object, requires one per flag that you want to use
 * Follow the FlagDefinition example pattern, override the getFlagBuilder method to specify the flag
 * To use the flag, in your code get access to the flag (see FlagFactory) and call getValue()
 */
public abstract class FlagDefinition {
    private FlagRetrieverCoordinator flagRetrieverCoordinator;

    /**
     * Return the current value of the flag
     * @return the value of the flag
     */
    public String getValue() {
        // Until FlagFactory.init hands this definition a coordinator, the flag reads as its
        // default value and no lookup is made.
        if (flagRetrieverCoordinator == null) {
            return getDefaultValue();
        }
        // The definition's default is passed on as the fallback, so a flag with no retrieved value
        // still yields getDefaultValue().
        return flagRetrieverCoordinator.getFlag(getName()).getValue(getDefaultValue());
    }

    /**
     * Set once per definition by FlagFactory.init, using the coordinator built for this
     * definition's weblab config.
     */
    public void setFlagRetrieverCoordinator(FlagRetrieverCoordinator flagRetrieverCoordinator) {
        this.flagRetrieverCoordinator = flagRetrieverCoordinator;
    }

    /**
     * Override to return the flag configuration that needs to be used when updating this flag definition.
     * @return the flag specific weblab configuration
     */
    public FlagSpecificWeblabConfig getFlagSpecificWeblabConfig() {
        return FlagSpecificWeblabConfig.DEFAULT;
    }

    /**
     * The canonical class name is the key used to look the flag up in the coordinator, so renaming
     * or moving the class changes which flag is read.
     */
    public String getName() {
        return this.getClass().getCanonicalName();
    }

    /**
     * The FlagBuilder allows configuration of a flag and the parameters that should be used. See the FlagBuilder object for options.
     * @return A FlagBuilder instance with customized parameters
     */
    public abstract FlagRetrieverCoordinatorBuilder.FlagBuilder getFlagBuilder();

    /**
     * This default value allows a default value to be set separately from the flag builder
     * @return the default value of the flag
     */
    public abstract String getDefaultValue();
}
