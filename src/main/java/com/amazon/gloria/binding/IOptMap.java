package com.amazon.gloria.binding;

/**
 * A map whose entries bindings can read by name; opt returns null for a missing name.
 */
public interface IOptMap {
    /**
     * This interface has no separate contains check, so read null as possibly missing.
     */
    Object opt(String name);
}
