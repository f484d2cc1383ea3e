package amazon.speech.model.cardrenderer;

/**
 * Base class of the templates a player info card is drawn with.
 */
public abstract class Template {
    private final TemplateType mTemplateType;

    /**
     * Protected so that only subclasses construct it; the type never changes afterwards.
     */
    protected Template(TemplateType templateType) {
        mTemplateType = templateType;
    }

    public TemplateType getTemplateType() {
        return mTemplateType;
    }
}
