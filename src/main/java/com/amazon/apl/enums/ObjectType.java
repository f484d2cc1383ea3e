/*
 * Enumerates object types, each tied to a fixed integer index, and gives a reverse lookup from an
 * index to its constant through a SparseArray built once at class load.
 */
package com.amazon.apl.enums;

import android.util.SparseArray;

public enum ObjectType implements APLEnum {
    kNullType(0),
    kBoolType(1),
    kNumberType(2),
    kStringType(3),
    kArrayType(4),
    kMapType(5),
    kByteCodeType(6),
    kFunctionType(7),
    kAbsoluteDimensionType(8),
    kRelativeDimensionType(9),
    kAutoDimensionType(10),
    kColorType(11),
    kFilterType(12),
    kGraphicFilterType(13),
    kGradientType(14),
    kGraphicPatternType(15),
    kMediaSourceType(16),
    kRectType(17),
    kRadiiType(18),
    kStyledTextType(19),
    kGraphicType(20),
    kTransformType(21),
    kTransform2DType(22),
    kURLRequestType(23),
    kEasingType(24),
    kBoundSymbolType(25),
    kComponentType(26),
    kContextType(27),
    kAccessibilityActionType(28);

    private final int index;
    /**
     * Filled in the static block; an index with no constant, such as 29, makes valueOf return
     * null.
     */
    private static SparseArray<ObjectType> values = null;

    static {
        // Runs after every constant is constructed, so getIndex already holds each index.
        values = new SparseArray<ObjectType>();
        for (ObjectType value : ObjectType.values()) {
            values.put(value.getIndex(), value);
        }
    }

    /**
     * Takes an int, so it sits beside the enum's built-in valueOf(String) rather than replacing
     * it.
     */
    public static ObjectType valueOf(int index) {
        return values.get(index);
    }

    private ObjectType(final int index) {
        this.index = index;
    }

    @Override
    public int getIndex() {
        return index;
    }
}
