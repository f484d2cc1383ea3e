package com.amazon.weblab.mobile.experimental;

import com.amazon.weblab.mobile.model.TreatmentAssignment;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds the current treatment assignments of the platform weblabs and hands out
 * the ones that may be triggered.
 */
public class PlatformWeblabsGlobalState {

    private static final ConcurrentHashMap<PlatformWeblabs, TreatmentAssignment> mInternalWeblabs =
            new ConcurrentHashMap<>();

    static final ConcurrentHashMap<PlatformWeblabs, TreatmentAssignment> mUpdatedOnlyOnStartupWeblabs =
            new ConcurrentHashMap<>();

    //Triggers are handed out at most once every 10 minutes
    private static long lastTriggeredTime = 0L;

    /**
     * Stores the treatment assignment of a platform weblab.
     *
     * @param weblab the platform weblab.
     * @param treatment its treatment assignment.
     */
    public static void setWeblabTreatment(final PlatformWeblabs weblab, final TreatmentAssignment treatment){

        // Both maps receive the assignment, but the startup map ignores every value after the
        // first one, while mInternalWeblabs always holds the latest.
        if(weblab.isUpdateOnlyOnce()){
            //Only the first assignment is kept for these weblabs
            mUpdatedOnlyOnStartupWeblabs.putIfAbsent(weblab, treatment);
        }

        mInternalWeblabs.put(weblab, treatment);
    }


    /**
     * Returns the stored treatments that can be triggered.
     * Cooldown: if this method has been called less than 10 minutes ago, it returns null
     * @return the treatments to trigger, or null if there are none or the cooldown is active
     */
    public static List<TreatmentAssignment> getTreatmentsToTrigger(){

        final long nowInMillis = System.currentTimeMillis();

        // The absolute value also blocks triggering when the clock has moved backwards by less
        // than ten minutes. The first call always passes, because lastTriggeredTime starts at
        // zero.
        if(Math.abs(nowInMillis - lastTriggeredTime) < 10 * 60 * 1000 /* 10 Minutes */) {
            return null;
        }

        // The cooldown starts as soon as the check passes, even if no treatment turns out to be
        // triggerable and null is returned.
        lastTriggeredTime = nowInMillis;

        final Collection<TreatmentAssignment> internalTreatments = mInternalWeblabs.values();
        final List<TreatmentAssignment> treatmentsToTrigger = new ArrayList<>();

        for(final TreatmentAssignment treatment : internalTreatments){
            if(canTrigger(treatment)){
                treatmentsToTrigger.add(treatment);
            }
        }

        // Callers get null rather than an empty list, so they must null-check the result.
        if(treatmentsToTrigger.isEmpty()){
            return null;
        }

        return treatmentsToTrigger;
    }

    /**
     * Clear the list of treatments.
     */
    public static void clear(){
        // Only the latest assignments are cleared; first assignments kept for update-only-once
        // weblabs survive.
        mInternalWeblabs.clear();
    }

    /*
    * A treatment can be triggered if it allows triggering and is not locked
    */
    private static boolean canTrigger(final TreatmentAssignment treatment) {
        // Null is tolerated here even though ConcurrentHashMap never stores null values.
        return treatment != null && treatment.canTrigger() && !treatment.isLocked();
    }
}
