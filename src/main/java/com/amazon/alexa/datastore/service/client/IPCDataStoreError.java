/*
 * Parcelable error value sent over binder. writeToParcel writes the code's name and then the
 * message, and the private Parcel constructor, reached through CREATOR, reads them back in that
 * order. The code is matched back by name against every enum constant.
 */
package com.amazon.alexa.datastore.service.client;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An error reported by the data store service: a code and a message. The code travels by name, so
 * a code this client does not know reads as UnknownErrorCode.
 */
public class IPCDataStoreError implements Parcelable {

    /**
     * The error codes of the data store service.
     */
    public enum ErrorCode {
        EncryptionError,
        SubscriptionError,
        StorageLimitBreach,
        InvalidNotificationType,
        AccessDeniedError,
        DataNotFoundError,
        ThrottleRequestError,
        RegionNotFoundError,
        NamespaceNotFoundError,
        InvalidArgumentError,
        EmptyRefreshPolicy,
        ConnectionsExhaustedError,
        ConnectionHandlerNotFoundError,
        PendingQueriesLimitExceededError,
        SyncAgentCommandError,
        DBError,
        ExtensionCommandError,
        ModuleCommandError,
        InternalServiceError,
        UnknownErrorCode
    }

    private final ErrorCode mErrorCode;
    private final String mErrorMessage;

    public IPCDataStoreError(final ErrorCode errorCode, final String errorMessage) {
        mErrorCode = errorCode;
        mErrorMessage = errorMessage;
    }

    private IPCDataStoreError(final Parcel in) {
        final String code = in.readString();
        // This default is kept when the name matches no constant, including the null written for a
        // null code; e.g. an error written with a null code reads back as UnknownErrorCode, not
        // null.
        ErrorCode errorCode = ErrorCode.UnknownErrorCode;
        // Scans every constant with no early exit; names are unique, so at most one matches.
        for (ErrorCode value : ErrorCode.values()) {
            if (value.name().equals(code)) {
                errorCode = value;
            }
        }
        mErrorCode = errorCode;
        // Must be read after the code, in the order writeToParcel wrote them.
        mErrorMessage = in.readString();
    }

    public ErrorCode getErrorCode() {
        return mErrorCode;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // The name, not the ordinal, is written, so reordering or adding constants does not change
        // how existing codes read back.
        dest.writeString(mErrorCode == null ? null : mErrorCode.name());
        dest.writeString(mErrorMessage);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    public static final Parcelable.Creator<IPCDataStoreError> CREATOR = new Parcelable.Creator<IPCDataStoreError>() {
        @Override
        public IPCDataStoreError createFromParcel(Parcel in) {
            return new IPCDataStoreError(in);
        }

        @Override
        public IPCDataStoreError[] newArray(int size) {
            return new IPCDataStoreError[size];
        }
    };
}
