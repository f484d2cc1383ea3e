package com.amazon.gloria.markup;

/**
 * A named action with its value, from an action tag in markup; clicking its span sends both.
 */
public class Action {
    /**
     * Both fields are final, so an Action never changes after construction.
     */
    public final String name;
    public final String value;

    public Action(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
