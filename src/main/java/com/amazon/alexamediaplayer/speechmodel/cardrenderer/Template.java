package com.amazon.alexamediaplayer.speechmodel.cardrenderer;

/**
 * Base class of the templates a now playing card is drawn with.
 */
public abstract class Template {
    private final TemplateType mTemplateType;

    /**
     * The type is fixed at construction; each subclass passes its own TemplateType.
     */
    protected Template(TemplateType templateType) {
        mTemplateType = templateType;
    }

    public TemplateType getTemplateType() {
        return mTemplateType;
    }
}
