// Stand-in for the APL view host's newer document API (the renderer is not rebuilt).
package com.amazon.apl.viewhost;

public interface Viewhost {
}
