// Stand-in for the APL view host's IDataSourceContextListener type (the renderer is not rebuilt).
package com.amazon.apl.android.dependencies;

public interface IDataSourceContextListener {
}
