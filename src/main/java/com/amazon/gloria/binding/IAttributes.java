package com.amazon.gloria.binding;

/**
 * Global values and functions that binding expressions can reach: "@name" attributes and named
 * function calls.
 */
public interface IAttributes {
    /**
     * Looks up an attribute path such as "@colors.primary" or "@list[0]"; null when not found.
     */
    Object get(String property);

    /**
     * Calls a named function with evaluated arguments.
     */
    Object call(String function, Object[] args);
}
