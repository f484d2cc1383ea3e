package com.amazon.gloria.binding;

/**
 * An array that bindings can index and measure; get returns null outside the array.
 */
public interface IOptArray {
    Object get(int index);

    /**
     * Valid indexes run from 0 to length() - 1.
     */
    int length();
}
