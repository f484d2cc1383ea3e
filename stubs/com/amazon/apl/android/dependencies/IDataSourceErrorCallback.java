// Stand-in for the APL view host's IDataSourceErrorCallback type (the renderer is not rebuilt).
package com.amazon.apl.android.dependencies;

public interface IDataSourceErrorCallback {
}
