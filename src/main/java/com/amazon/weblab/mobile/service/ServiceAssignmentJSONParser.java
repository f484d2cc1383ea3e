/*
 * Turns the service's JSON reply into a map from weblab name to ServiceAssignment, and wraps any
 * JSON error in an IOException tagged with the client identifier. A reply that is valid JSON but
 * has no "Assignments" array yields an empty map.
 */
package com.amazon.weblab.mobile.service;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads the assignments of a service reply:
 * {"Assignments":[{"Weblab":..,"Treatment":..,"AllocationVersion":..,"MayTrigger":..}]}, the
 * same names a trigger request uses. A reply without "Assignments" holds none.
 */
final class ServiceAssignmentJSONParser {
    private ServiceAssignmentJSONParser() {
    }

    static Map<String, ServiceAssignment> parse(String payload, String weblabClientIdentifier) throws IOException {
        Map<String, ServiceAssignment> assignments = new HashMap<String, ServiceAssignment>();
        try {
            // optJSONArray returns null when the key is missing or is not an array, and the loop
            // condition then skips the loop.
            JSONArray array = new JSONObject(payload).optJSONArray("Assignments");
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject assignment = array.getJSONObject(i);
                // isNull is true for a missing key as well as for JSON null, so either gives a
                // null treatment or version. A missing "MayTrigger" reads as false. A missing
                // "Weblab" throws, and a repeated weblab name keeps the last entry.
                assignments.put(assignment.getString("Weblab"), new ServiceAssignment(
                        assignment.isNull("Treatment") ? null : assignment.getString("Treatment"),
                        assignment.isNull("AllocationVersion") ? null : assignment.getString("AllocationVersion"),
                        assignment.optBoolean("MayTrigger", false)));
            }
        } catch (JSONException e) {
            // Callers then handle an unreadable reply the same way as a failed network read.
            throw new IOException("Client " + weblabClientIdentifier + " got an unreadable reply", e);
        }
        return assignments;
    }
}
