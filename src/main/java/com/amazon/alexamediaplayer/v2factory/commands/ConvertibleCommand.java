package com.amazon.alexamediaplayer.v2factory.commands;

import amazon.speech.model.Directive;

import android.media.AudioAttributes;

import com.amazon.alexamediaplayer.api.commands.ICommand;

/**
 * Converts one kind of directive into the player command that carries it out.
 *
 * @param <D> the directive
 * @param <C> the command
 */
public abstract class ConvertibleCommand<D extends Directive, C extends ICommand> {

    /**
     * Must handle every directive of type D; the two-argument form falls back to this.
     */
    protected abstract C convert(D directive);

    /**
     * Converts a directive whose content is to play with the given audio attributes. Commands
     * that carry no audio attributes ignore them.
     */
    protected C convert(D directive, AudioAttributes audioAttributes) {
        // By default the attributes are dropped; commands that carry them override this form.
        return convert(directive);
    }
}
