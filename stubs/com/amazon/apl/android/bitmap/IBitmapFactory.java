// Stand-in for the APL view host's bitmap factory type (the renderer is not rebuilt).
package com.amazon.apl.android.bitmap;

public interface IBitmapFactory {
}
