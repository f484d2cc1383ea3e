package com.amazon.wha.event;

import java.util.Objects;

/**
 * Container for WHA info exposed by the WHA API.
 *
 * clusterID is a unique identifier of the WHA Cluster
 * clusterType is the cluster's type
 * whaRole is the role that the device plays in the WHA cluster
 */
public class WHAInfo {
  private static final String TAG = WHAInfo.class.getSimpleName();

  private final String mClusterID;
  private final String mWhaRole;
  private final String mClusterType;

  public WHAInfo(final String clusterID, final String whaRole, final String clusterType) {
    mClusterID = clusterID;
    mWhaRole = whaRole;
    mClusterType = clusterType;
  }

  public String getClusterID() {
    return mClusterID;
  }

  public String getWhaRole() {
    return mWhaRole;
  }

  public String getClusterType() {
    return mClusterType;
  }

  @Override
  public int hashCode() {
    // Hashes the same three fields that equals compares, so equal instances always hash alike;
    // null fields are allowed.
    return Objects.hash(mClusterID, mClusterType, mWhaRole);
  }

  @Override
  public boolean equals(final Object o) {
    // Null-safe field comparison: two null fields count as equal, a null and a non-null do not.
    if (o == null) {
      return false;
    }

    // instanceof lets a subclass instance compare equal to a WHAInfo with the same fields.
    if (!(o instanceof WHAInfo)) {
      return false;
    }

    final WHAInfo that = (WHAInfo) o;
    return (mClusterID == null ? that.getClusterID() == null : mClusterID.equals(that.getClusterID())) &&
        (mClusterType == null ? that.getClusterType() == null : mClusterType.equals(that.getClusterType())) &&
        (mWhaRole == null ? that.getWhaRole() == null : mWhaRole.equals(that.getWhaRole()));
  }

  @Override
  public String toString() {
    return String.format("WHAInfo: clusterId=%s, clusterType=%s, whaRole=%s", getClusterID(), getClusterType(),
        getWhaRole());
  }
}
