package amazon.speech.audio;

public final class R {
	private R() {}
}
