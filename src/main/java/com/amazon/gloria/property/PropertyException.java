/*
 * Unchecked exception for expression errors, with a factory that points a caret at the failing
 * offset.
 */
package com.amazon.gloria.property;

public class PropertyException extends RuntimeException {

    public static PropertyException create(String message, String expression, int position) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(message).append(" at offset=").append(position).append(System.lineSeparator())
                .append("-> ").append(expression).append(System.lineSeparator())
                .append("-> ");
        // Both lines start with "-> ", so these spaces put the caret under the failing character.
        // For example, expression "a+*b" at position 2 gets two spaces, then '^' under the '*'.
        for (int i = 0; i < position; i++) {
            buffer.append(' ');
        }
        buffer.append('^');
        return new PropertyException(buffer.toString());
    }

    public PropertyException(String reason) {
        super(reason);
    }
}
