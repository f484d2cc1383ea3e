// Stand-in for the APL view host's callback asking the program for more items of a dynamic data source.
package com.amazon.apl.android.dependencies;

import java.util.Map;

public interface IDataSourceFetchCallback {
    void onDataSourceFetchRequest(String type, Map<String, Object> payload);
}
