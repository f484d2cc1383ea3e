/*
 * Turns an IPC-level data store error into a client-facing error code and message, or holds a code
 * and message passed in directly. The IPC constructor first maps the IPC code to a coarser
 * ErrorCode through getErrorCategory. It then builds the message from that mapped code and the IPC
 * message, so several IPC codes collapse into one client code. Both fields are final and set once,
 * so an instance does not change after construction.
 */
package com.amazon.alexa.datastore.client.error;

import com.amazon.alexa.datastore.service.client.IPCDataStoreError;

/**
 * Defines errors that corresponds to {@link IPCDataStoreError}
 */
public class DataStoreError {

    private final ErrorCode errorCode;

    private final String errorMessage;

    /**
     * The error code of an error occurred while using the Data Store service
     */
    public enum ErrorCode {
        IPCError(0),
        ConnectionError(1),
        IOError(2),
        DataStoreInternalError(3),
        EncryptionError(4),
        AccessDeniedError(5),
        StorageLimitBreachError(6),
        InvalidArgumentError(7),
        DataNotFoundError(8),
        SubscriptionError(9),
        InvalidNotificationTypeError(10),
        UnsupportedData(11),
        UnsubscribeError(12),
        ThrottleRequestError(13),
        InvalidExpiryTimeError(14);

        private final int code;

        ErrorCode(int code) {
            this.code = code;
        }

        /**
         * Gets {@link ErrorCode} corresponding to {@link IPCDataStoreError.ErrorCode}
         *
         * @param errorCode The Parcel Error Code from which ErrorCode needs to be populated
         * @return ErrorCode The ErrorCode
         */
        public static ErrorCode getErrorCategory(final IPCDataStoreError.ErrorCode errorCode) {
            // Maps each IPC code to a client code, and any code not listed falls to default and
            // becomes DataStoreInternalError. For example, NamespaceNotFoundError becomes
            // DataNotFoundError and EmptyRefreshPolicy becomes InvalidArgumentError. A null
            // argument throws NullPointerException at the switch.
            switch (errorCode) {
                case EncryptionError:
                    return EncryptionError;
                case SubscriptionError:
                    return SubscriptionError;
                case StorageLimitBreach:
                    return StorageLimitBreachError;
                case InvalidNotificationType:
                    return InvalidNotificationTypeError;
                case AccessDeniedError:
                    return AccessDeniedError;
                case DataNotFoundError:
                    return DataNotFoundError;
                case ThrottleRequestError:
                    return ThrottleRequestError;
                case RegionNotFoundError:
                case NamespaceNotFoundError:
                    return DataNotFoundError;
                case InvalidArgumentError:
                case EmptyRefreshPolicy:
                    return InvalidArgumentError;
                case ConnectionsExhaustedError:
                case ConnectionHandlerNotFoundError:
                case PendingQueriesLimitExceededError:
                case SyncAgentCommandError:
                case DBError:
                case ExtensionCommandError:
                case ModuleCommandError:
                case InternalServiceError:
                case UnknownErrorCode:
                default:
                    return DataStoreInternalError;
            }
        }
    }

    /**
     * Reads the already-mapped errorCode field, so it must run after that field is assigned. It
     * prefixes the IPC message with a category sentence for IOError, DataStoreInternalError and
     * EncryptionError, and returns the IPC message unchanged for codes that reach default.
     */
    private String constructErrorMessage(final IPCDataStoreError parcelDataStoreError) {
        final String parcelErrorMessage = parcelDataStoreError.getErrorMessage();
        switch (errorCode) {
            case IOError:
                return String.format("IO Error occurred while performing datastore operation. Error is %s", parcelErrorMessage);
            case DataStoreInternalError:
                return String.format("Internal Error occurred while performing datastore operation. Error is %s", parcelErrorMessage);
            case EncryptionError:
                return String.format("Encryption Error while performing datastore operation. Error is %s", parcelErrorMessage);
            case DataNotFoundError:
                // DataNotFoundError can come from three IPC codes, and only the IPC
                // DataNotFoundError keeps its raw message. RegionNotFoundError with message "x"
                // yields "Data not found. Error is : x".
                if (parcelDataStoreError.getErrorCode().equals(IPCDataStoreError.ErrorCode.DataNotFoundError)) {
                    return parcelErrorMessage;
                }
                return String.format("Data not found. Error is : %s", parcelErrorMessage);
            default:
                return parcelErrorMessage;
        }

    }

    public DataStoreError(final ErrorCode errorCode, final String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public DataStoreError(final IPCDataStoreError ipcDataStoreError) {
        this.errorCode = ErrorCode.getErrorCategory(ipcDataStoreError.getErrorCode());
        // Must stay after the errorCode assignment, because constructErrorMessage switches on
        // errorCode; swapped, the switch would see null and throw.
        this.errorMessage = constructErrorMessage(ipcDataStoreError);
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
