/*
 * Holds shared string constants: Bundle keys for presentation session, token and payloads, the GUI
 * data type names passed to APLGUIData, and an intent action with its extra key.
 */
package com.amazon.alexamediaplayer.runtime.apl;

public class APLConstants {
    public static final String PRESENTATION_SESSION_KEY = "presentationSession";
    public static final String PRESENTATION_SESSION_ID_KEY = "presentationSessionId";
    public static final String PRESENTATION_TOKEN_KEY = "presentationToken";
    public static final String SET_DOCUMENT_DATASOURCES_KEY = "setDocumentDataSources";
    public static final String SET_DOCUMENT_DOCUMENT_KEY = "setDocumentDocument";
    public static final String EXECUTE_COMMAND_DIRECTIVE = "EXECUTE_COMMAND_DIRECTIVE";
    public static final String SET_DOCUMENT_DIRECTIVE = "SET_DOCUMENT_DIRECTIVE";
    public static final String SEND_LIST_DATA_DIRECTIVE = "SEND_LIST_DATA_DIRECTIVE";
    /**
     * Equals the literal key APLCapabilityAgent writes into its SendIndexListData bundle.
     */
    public static final String SEND_LIST_DATA_KEY = "sendIndexListDataPayload";
    public static final String UPDATE_LIST_DATA_DIRECTIVE = "UPDATE_LIST_DATA_DIRECTIVE";
    public static final String SEQUENCE_ID_KEY = "sequenceId";
    /**
     * Equals the literal key APLCapabilityAgent writes into its UpdateIndexListData bundle.
     */
    public static final String UPDATE_LIST_DATA_KEY = "updateIndexListDataPayload";
    public static final String EXTRA_KEY_CAN_HANDLE_APL = "com.amazon.alexamediaplayer.runtime.apl.EXTRA_KEY_CAN_HANDLE_APL";
    public static final String ACTION_CAN_HANDLE_APL = "com.amazon.alexamediaplayer.runtime.apl.ACTION_CAN_HANDLE_APL";
    /**
     * Equals the literal key sendExecuteCommand uses for the command payload.
     */
    public static final String APL_COMMAND_KEY = "APLCommand";
}
