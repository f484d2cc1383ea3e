// Stand-in for the APL view host's IImageUriSchemeValidator type (the renderer is not rebuilt).
package com.amazon.apl.android.dependencies;

public interface IImageUriSchemeValidator {
}
