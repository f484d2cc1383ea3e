package amazon.speech.simclient.directive;

/**
 * Token shared by all directive clients of the process.
 */
public final class DirectiveClientHandle {
    /**
     * Package-private, so only classes of this package can create the token.
     */
    DirectiveClientHandle() {
    }
}
