/*
 * Carries DRM client identity strings (player, product, company, device, model, architecture,
 * build) in a native object. Java fills them through constructors and reads or changes them
 * through per-field setters and getters. Unlike the PlatformInterface wrappers here, this class
 * relies on finalize to call delete when collected. delete frees memory only when the wrapper owns
 * the native object, so the non-owning instances that DrmConfig hands out leave their native
 * object alone when collected.
 */
package com.amazon.alexaclientsdk.reggae;

public class DrmClientInfo {
	private transient long swigCPtr;
	/**
	 * When false, delete only forgets the pointer and frees nothing.
	 */
	protected transient boolean swigCMemOwn;

	protected DrmClientInfo(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
	}

	/**
	 * Returns 0 for null, so DrmConfig.setDrmClientInfo can pass a null value on as pointer 0.
	 */
	protected static long getCPtr(DrmClientInfo obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	/**
	 * If delete was already called, swigCPtr is 0 and this call does nothing.
	 */
	@SuppressWarnings("deprecation")
	protected void finalize() {
		delete();
	}

	/**
	 * The ownership flag is cleared before the native delete, so repeated calls, serialized by
	 * synchronized, free the object only once.
	 */
	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				reggaeJNI.delete_DrmClientInfo(swigCPtr);
			}
			swigCPtr = 0;
		}
	}

	/**
	 * Each of the nine constructors calls its own native constructor; moving down the list, each
	 * drops the last argument, from all eight strings to none, and every one takes ownership.
	 */
	public DrmClientInfo(String drmPlayerName, String drmPlayerVersion,
			String productName, String companyName, String deviceName,
			String modelName, String archName, String buildInfo) {
		this(reggaeJNI.new_DrmClientInfo__SWIG_0(drmPlayerName,
				drmPlayerVersion, productName, companyName, deviceName,
				modelName, archName, buildInfo), true);
	}

	public DrmClientInfo(String drmPlayerName, String drmPlayerVersion,
			String productName, String companyName, String deviceName,
			String modelName, String archName) {
		this(reggaeJNI.new_DrmClientInfo__SWIG_1(drmPlayerName,
				drmPlayerVersion, productName, companyName, deviceName,
				modelName, archName), true);
	}

	public DrmClientInfo(String drmPlayerName, String drmPlayerVersion,
			String productName, String companyName, String deviceName,
			String modelName) {
		this(reggaeJNI.new_DrmClientInfo__SWIG_2(drmPlayerName,
				drmPlayerVersion, productName, companyName, deviceName,
				modelName), true);
	}

	public DrmClientInfo(String drmPlayerName, String drmPlayerVersion,
			String productName, String companyName, String deviceName) {
		this(reggaeJNI.new_DrmClientInfo__SWIG_3(drmPlayerName,
				drmPlayerVersion, productName, companyName, deviceName), true);
	}

	public DrmClientInfo(String drmPlayerName, String drmPlayerVersion,
			String productName, String companyName) {
		this(reggaeJNI.new_DrmClientInfo__SWIG_4(drmPlayerName,
				drmPlayerVersion, productName, companyName), true);
	}

	public DrmClientInfo(String drmPlayerName, String drmPlayerVersion,
			String productName) {
		this(reggaeJNI.new_DrmClientInfo__SWIG_5(drmPlayerName,
				drmPlayerVersion, productName), true);
	}

	public DrmClientInfo(String drmPlayerName, String drmPlayerVersion) {
		this(reggaeJNI.new_DrmClientInfo__SWIG_6(drmPlayerName,
				drmPlayerVersion), true);
	}

	public DrmClientInfo(String drmPlayerName) {
		this(reggaeJNI.new_DrmClientInfo__SWIG_7(drmPlayerName), true);
	}

	public DrmClientInfo() {
		this(reggaeJNI.new_DrmClientInfo__SWIG_8(), true);
	}

	/**
	 * These two DRM player setters are native entry points separate from setPlayerName and
	 * setPlayerVersion below, which go through the playerName and playerVersion field accessors.
	 */
	public void setDRMPlayerName(String drmPlayerName) {
		reggaeJNI.DrmClientInfo_setDRMPlayerName(swigCPtr, this, drmPlayerName);
	}

	public void setDRMPlayerVersion(String drmPlayerVersion) {
		reggaeJNI.DrmClientInfo_setDRMPlayerVersion(swigCPtr, this,
				drmPlayerVersion);
	}

	/**
	 * Each field has a setter and getter pair that hands the String to or from reggaeJNI unchanged
	 * on the Java side.
	 */
	public void setProductName(String value) {
		reggaeJNI.DrmClientInfo_productName_set(swigCPtr, this, value);
	}

	public String getProductName() {
		return reggaeJNI.DrmClientInfo_productName_get(swigCPtr, this);
	}

	public void setCompanyName(String value) {
		reggaeJNI.DrmClientInfo_companyName_set(swigCPtr, this, value);
	}

	public String getCompanyName() {
		return reggaeJNI.DrmClientInfo_companyName_get(swigCPtr, this);
	}

	public void setDeviceName(String value) {
		reggaeJNI.DrmClientInfo_deviceName_set(swigCPtr, this, value);
	}

	public String getDeviceName() {
		return reggaeJNI.DrmClientInfo_deviceName_get(swigCPtr, this);
	}

	public void setModelName(String value) {
		reggaeJNI.DrmClientInfo_modelName_set(swigCPtr, this, value);
	}

	public String getModelName() {
		return reggaeJNI.DrmClientInfo_modelName_get(swigCPtr, this);
	}

	public void setArchName(String value) {
		reggaeJNI.DrmClientInfo_archName_set(swigCPtr, this, value);
	}

	public String getArchName() {
		return reggaeJNI.DrmClientInfo_archName_get(swigCPtr, this);
	}

	public void setBuildInfo(String value) {
		reggaeJNI.DrmClientInfo_buildInfo_set(swigCPtr, this, value);
	}

	public String getBuildInfo() {
		return reggaeJNI.DrmClientInfo_buildInfo_get(swigCPtr, this);
	}

	/**
	 * Unlike the DRM player name, this field also has a getter.
	 */
	public void setPlayerName(String value) {
		reggaeJNI.DrmClientInfo_playerName_set(swigCPtr, this, value);
	}

	public String getPlayerName() {
		return reggaeJNI.DrmClientInfo_playerName_get(swigCPtr, this);
	}

	public void setPlayerVersion(String value) {
		reggaeJNI.DrmClientInfo_playerVersion_set(swigCPtr, this, value);
	}

	public String getPlayerVersion() {
		return reggaeJNI.DrmClientInfo_playerVersion_get(swigCPtr, this);
	}

}
