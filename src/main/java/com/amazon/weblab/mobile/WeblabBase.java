package com.amazon.weblab.mobile;

import com.amazon.weblab.mobile.model.CustomerInfo;
import com.amazon.weblab.mobile.model.MobileWeblabException;
import com.amazon.weblab.mobile.model.MobileWeblabTriggerResult;
import com.amazon.weblab.mobile.model.SessionInfo;
import com.amazon.weblab.mobile.model.TreatmentAssignment;
import com.amazon.weblab.mobile.service.IServiceProxy;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;

/**
 * This class represents a mobile weblab that is handed out by an {@link
 * IMobileWeblabClient}.
 */
class WeblabBase implements IMobileWeblab {
  private TreatmentAssignment mTreatment;
  private SessionInfo mSessionInfo;
  private CustomerInfo mCustomerInfo;
  private ExecutorService mExecutor;
  private IServiceProxy mProxy;
  private String mClientIdentifier;

  /**
   * Create a mobile weblab to be used in app
   *
   * @param treatment treatment assignment for this weblab
   * @param session current session info
   * @param customer current customer info
   * @param executor the executor on which to run mobile weblab callbacks
   * @param proxy the {@link IServiceProxy} with which to communicate with the mobile weblab service
   * @param clientIdentifier identifier of the owning client
   */
  WeblabBase(
      final TreatmentAssignment treatment,
      final SessionInfo session,
      final CustomerInfo customer,
      final ExecutorService executor,
      final IServiceProxy proxy,
      final String clientIdentifier) {
    // Validate arguments
    if (null == treatment) {
      throw new IllegalArgumentException("treatment can't be null");
    }

    if (null == session) {
      throw new IllegalArgumentException("session can't be null");
    }

    if (null == customer) {
      throw new IllegalArgumentException("customer can't be null");
    }

    if (null == executor) {
      throw new IllegalArgumentException("executor can't be null");
    }

    // A shut-down executor would reject every later recordTrigger, so it is refused at
    // construction.
    if (executor.isShutdown()) {
      throw new IllegalArgumentException("executor can't be shut down");
    }

    if (null == proxy) {
      throw new IllegalArgumentException("proxy can't be null");
    }

    if (null == clientIdentifier || clientIdentifier.isEmpty()) {
      throw new IllegalArgumentException("clientIdentifier can't be null nor empty");
    }

    // Arguments OK - assign parameters
    this.mTreatment = treatment;
    this.mSessionInfo = session;
    this.mCustomerInfo = customer;
    this.mExecutor = executor;
    this.mProxy = proxy;
    this.mClientIdentifier = clientIdentifier;
  }

  private MobileWeblabTriggerResult recordTriggerImpl() throws MobileWeblabException {
    // Locked treatment - reported as overridden locally
    if (mTreatment.isLocked()) return MobileWeblabTriggerResult.OVERRIDDEN_LOCALLY;

    // Overridden - cannot call the service
    if (!mTreatment.canTrigger()) return MobileWeblabTriggerResult.OVERRIDDEN;

    // Valid trigger - call the service
    return mProxy.recordTrigger(
        this.mTreatment,
        this.mSessionInfo,
        new CustomerInfo(this.mCustomerInfo.getDirectedId()));
  }

  /** {@inheritDoc} */
  @Override
  public Future<MobileWeblabTriggerResult> recordTrigger() throws RejectedExecutionException {
    // Runs off the calling thread; a MobileWeblabException from the proxy surfaces as an
    // ExecutionException from the returned Future.
    return mExecutor.submit(
        new Callable<MobileWeblabTriggerResult>() {
          @Override
          public MobileWeblabTriggerResult call() throws MobileWeblabException {
            return recordTriggerImpl();
          }
        });
  }

  @Override
  public String getTreatmentAssignment() {
    return this.mTreatment.getTreatment();
  }

  @Override
  public MobileWeblabTreatmentAndTriggerResult getTreatmentAndRecordTrigger()
      throws RejectedExecutionException {
    // The treatment is read before the trigger is scheduled; a RejectedExecutionException from
    // recordTrigger means no result is returned.
    return new MobileWeblabTreatmentAndTriggerResult(
        this.mTreatment.getTreatment(), this.recordTrigger());
  }
}
