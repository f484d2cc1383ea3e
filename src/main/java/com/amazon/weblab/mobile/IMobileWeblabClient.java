package com.amazon.weblab.mobile;

import com.amazon.weblab.mobile.settings.IMobileWeblabClientAttributes;

/**
 * To obtain a valid instance of MobileWeblabClient, please use the {@link
 * MobileWeblabClientFactory} interface.
 */
public interface IMobileWeblabClient {

  /**
   * Sets the directed customer id
   *
   * @param directedCustomerId the directed customer id
   */
  void setDirectedId(String directedCustomerId);

  /**
   * Gets the marketplace that this client is instantiated with.
   *
   * @return The current marketplace
   */
  String getMarketplace();

  /**
   * Gets the {@link IMobileWeblabClientAttributes} for this client.
   *
   * @return the client attributes
   */
  IMobileWeblabClientAttributes getIMobileWeblabClientAttributes();

  /**
   * Get the {@link IMobileWeblab} interface for the weblab matching the
   * supplied weblabId. The {@link IMobileWeblab} object returned represents the weblab on which the
   * customer treatment resides.
   *
   * @param weblabId - The weblabId to be used for referencing the weblab
   * @return the weblab with the given weblabId
   * @throws IllegalArgumentException - if a client attribute with the passed in weblabId doesn't
   *     exist
   * @throws IllegalStateException - if the client is not in a usable state
   */
  IMobileWeblab getWeblab(String weblabId) throws IllegalArgumentException, IllegalStateException;
}
