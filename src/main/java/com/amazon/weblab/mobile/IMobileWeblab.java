package com.amazon.weblab.mobile;

import com.amazon.weblab.mobile.model.MobileWeblabTriggerResult;

import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;

/**
 * This class represents a MobileWeblab for which a treatment should be presented to the customer.
 * There are two ways to use this:
 *
 * <ol>
 *   <li>Call {@link #getTreatmentAssignment()} to obtain a treatment assignment for the weblab,
 *       and then (in another transaction) call {@link #recordTrigger()} to notify the service that
 *       the page is viewable and the treatment assignment is ready for reporting.
 *   <li>Call {@link #getTreatmentAndRecordTrigger()}, which will both obtain
 *       the treatment for the weblab and notify the service that the page is viewable and the
 *       treatment assignment is ready for reporting. Note this should not be used if there is any
 *       possibility that the page will not become viewable to the user.
 * </ol>
 *
 * Each weblab intended to be used on the current page should call one of these methods. Weblabs
 * that are assigned a treatment but that cannot be displayed to the user will have no impact on the
 * mean treatment effect of the experiment.
 */
public interface IMobileWeblab {

  /**
   * Record a trigger to the weblab service. A trigger notifies the service that the page is
   * viewable and the assigned treatment can be recorded by the service.
   *
   * @throws RejectedExecutionException If the trigger cannot be scheduled for execution
   * @return a {@link Future} that will indicate the {@link MobileWeblabTriggerResult}
   * of the asynchronous execution
   */
  Future<MobileWeblabTriggerResult> recordTrigger() throws RejectedExecutionException;

  /**
   * Get the treatment for this weblab.
   *
   * @return the treatment assignment
   */
  String getTreatmentAssignment();

  /**
   * Get the treatment and record the trigger for this weblab. Equivalent to calling {@link
   * #getTreatmentAssignment()} followed by {@link #recordTrigger()}
   *
   * @throws RejectedExecutionException If execution cannot be scheduled.
   *
   * @return a result containing the treatment assignment and a {@link Future}
   *     that will indicate the status of the mobile service side of the weblab
   */
  IMobileWeblabTreatmentAndTriggerResult getTreatmentAndRecordTrigger()
      throws RejectedExecutionException;
}
