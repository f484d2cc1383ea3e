package com.amazon.weblab.mobile;

import android.content.Context;

import com.amazon.weblab.mobile.experimental.PlatformWeblabs;
import com.amazon.weblab.mobile.settings.MobileWeblabClientAttributes;
import com.amazon.weblab.mobile.settings.MobileWeblabRuntimeConfiguration;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * Use this class to obtain an instance of a MobileWeblabClient
 */
public class MobileWeblabClientFactory {
  /**
   * Weak references let a client be collected once the app drops it, after which its identifier
   * may be reused.
   */
  private static HashMap<String, WeakReference<IMobileWeblabClient>> sClients =
      new HashMap<String, WeakReference<IMobileWeblabClient>>();

  /**
   * Create an instance of MobileWeblabClient with the supplied attributes. Calling this method
   * twice with a client attribute with the same identifier while the earlier client is still
   * referenced will throw a <code>IllegalArgumentException</code> and will not return a new
   * instance of the client.
   *
   * @param clientAttr
   * @param runtimeConfig
   * @param appVersion
   * @param appIdentifier
   * @param userAgent
   * @param applicationContext for the client
   * @return a valid and established {@link IMobileWeblabClient}
   * @throws IllegalArgumentException - if supplied {@param clientAttr} or the {@param
   *     applicationContext} is null, of if a prior created client with the same identifier in
   *     {@param clientAttr} is in use.
   */
  synchronized public static IMobileWeblabClient createMobileWeblabClient(
      final MobileWeblabClientAttributes clientAttr,
      final MobileWeblabRuntimeConfiguration runtimeConfig, final String appVersion,
      final String appIdentifier, final String userAgent, final Context applicationContext)
      throws IllegalArgumentException {
    // A null clientAttr is rejected first, before getIdentifier is called on it.
    if (null == clientAttr)
      throw new IllegalArgumentException("clientAttr has no registered weblabs");

    // An identifier only blocks creation while its earlier client is still reachable; a collected
    // entry is simply overwritten below.
    if (sClients.containsKey(clientAttr.getIdentifier())
        && sClients.get(clientAttr.getIdentifier()).get() != null)
      throw new IllegalArgumentException("attr must have a unique identifier");

    if (null == applicationContext)
      throw new IllegalArgumentException("application context cannot be null");

    // The client is built from copies, so later changes to the caller's attributes or
    // configuration do not reach it; the attribute copy also takes in PlatformWeblabs.values().
    MobileWeblabClientAttributes attrClone =
        new MobileWeblabClientAttributes(clientAttr, PlatformWeblabs.values());
    MobileWeblabRuntimeConfiguration runtimeConfigClone =
        new MobileWeblabRuntimeConfiguration(runtimeConfig);
    IMobileWeblabClient client =
        new WeblabClientWithNameValidation(attrClone, runtimeConfigClone, appVersion, appIdentifier,
            userAgent, applicationContext);
    // Keyed by the caller's identifier, which the duplicate check above also uses.
    sClients.put(clientAttr.getIdentifier(), new WeakReference<>(client));
    return client;
  }
}
