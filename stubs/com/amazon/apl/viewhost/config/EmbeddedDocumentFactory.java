// Stand-in for the APL view host's factory of embedded documents (the renderer is not rebuilt).
package com.amazon.apl.viewhost.config;

public interface EmbeddedDocumentFactory {
}
