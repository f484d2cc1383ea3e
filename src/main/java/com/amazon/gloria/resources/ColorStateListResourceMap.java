/*
 * Maps the state names used in color-state-list definitions to Android state attribute ids,
 * prefilled with seven standard states. The table is static and shared, so addState registers or
 * replaces a name for every user. getStates returns a read-only view that still reflects later
 * additions.
 */
package com.amazon.gloria.resources;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ColorStateListResourceMap {
	private static final Map<String, Integer> sStates = new HashMap<String, Integer>();
	
	static {
		sStates.put("state_enabled", android.R.attr.state_enabled);
		sStates.put("state_checked", android.R.attr.state_checked);
		sStates.put("state_pressed", android.R.attr.state_pressed);
		sStates.put("state_focused", android.R.attr.state_focused);
		sStates.put("state_selected", android.R.attr.state_selected);
		sStates.put("state_checkable", android.R.attr.state_checkable);
		sStates.put("state_window_focused", android.R.attr.state_window_focused);
	}
	
	private ColorStateListResourceMap() {}

	public static final void addState(String name, int attr) {
		sStates.put(name, attr);
	}

	public static Map<String, Integer> getStates() {
		return Collections.unmodifiableMap(sStates);
	}
}
