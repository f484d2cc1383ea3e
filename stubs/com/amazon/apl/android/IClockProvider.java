// Stand-in for the APL view host's document clock type (the renderer is not rebuilt).
package com.amazon.apl.android;

public interface IClockProvider {
}
