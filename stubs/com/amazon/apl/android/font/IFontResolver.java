// Stand-in for the APL view host's font resolver type (the renderer is not rebuilt).
package com.amazon.apl.android.font;

public interface IFontResolver {
}
