/*
 * Links a flag name to a weblab and to a function that turns a treatment name into the flag's
 * string value.
 */
package com.amazon.floggle

private val TAG = WeblabFlagInfo::class.java.simpleName

class WeblabFlagInfo(
        val flagName: String,
        val weblabName: String,
        private val defaultTreatmentName: String,
        val treatmentNameToFlagValueMapper: (String) -> String) {

    /**
     * Map-based mapper. A treatment missing from the map logs an error and uses the default
     * treatment's value: with {T1 to on, C to off} and default C, T2 maps to off. If C is also
     * absent, getValue throws.
     */
    constructor(
            flagName: String,
            weblabName: String,
            defaultTreatmentName: String,
            treatmentNameToFlagValueMap: Map<String, String>)
            : this(flagName, weblabName, defaultTreatmentName, { treatmentName ->
                if (treatmentNameToFlagValueMap.containsKey(treatmentName)) {
                    treatmentNameToFlagValueMap.getValue(treatmentName)
                } else {
                    logE(TAG, "Key %s is not available. Defaulting to the value for key %s"
                            .format(treatmentName, defaultTreatmentName))
                    treatmentNameToFlagValueMap.getValue(defaultTreatmentName)
                }
            })
}
