/*
 * Coordinate units a Gradient reports through getUnits and accepts.
 */
package com.amazon.apl.enums;

public enum GradientUnits {
}
