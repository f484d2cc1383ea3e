package com.amazon.gloria.resources;

/**
 * How a theme attribute is read into the global attributes.
 */
public enum AttributeType {
    BOOLEAN,
    COLOR,
    DIMENSION,
    RESOURCE_ID,
    DIRECT_COLOR,
    COLOR_STATE_LIST
}
