package amazon.speech.csmshark;

/**
 * Hook that can see what the speech log facade writes.
 */
public interface ICsmInterceptor {
}
