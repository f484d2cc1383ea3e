/*
 * Defines a test flag that reads the property persist.amp.test.flag first and then the weblab,
 * which maps treatment C to OFF and T1 to ON. The flag reads DEFAULT until a source answers.
 */
package com.amazon.flagfactory;

import com.amazon.flagdefinitions.FlagDefinition;
import com.amazon.floggle.FlagRetrieverCoordinatorBuilder;
import com.google.common.collect.ImmutableMap;

/**
 * A flag defined like the app's own: a system property first, then a weblab.
 */
public class TestWeblabFlag extends FlagDefinition {
    static final String WEBLAB = "AMP_FLAG_TEST_5678";
    static final String PROPERTY = "persist.amp.test.flag";

    @Override
    public String getDefaultValue() {
        return "DEFAULT";
    }

    @Override
    public FlagRetrieverCoordinatorBuilder.FlagBuilder getFlagBuilder() {
        FlagRetrieverCoordinatorBuilder.FlagBuilder builder = new FlagRetrieverCoordinatorBuilder.FlagBuilder(getName());
        // The property is added before the weblab, and the test relies on the property's value
        // winning once it is set.
        builder.withSystemProperty(PROPERTY);
        builder.withWeblab(WEBLAB, "C", ImmutableMap.of("C", "OFF", "T1", "ON"));
        return builder;
    }
}
