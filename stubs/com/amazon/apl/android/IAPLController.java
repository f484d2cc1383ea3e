// Stand-in for the APL view host's handle of a rendered document (the renderer is not rebuilt).
package com.amazon.apl.android;

import java.util.Map;

public interface IAPLController {

    void executeCommands(String commands, Action.ActionStateCallback callback);

    void invokeExtensionEventHandler(String uri, String name, Map<String, Object> data, boolean fastMode,
            Action.ActionStateCallback callback);

    void updateDataSource(String type, String data, DataSourceUpdateCallback callback);

    void finishDocument();

    interface InflationErrorCallback {
        void onError(Exception e);
    }

    interface DataSourceUpdateCallback {
        void onDataSourceUpdate(boolean success);
    }
}
