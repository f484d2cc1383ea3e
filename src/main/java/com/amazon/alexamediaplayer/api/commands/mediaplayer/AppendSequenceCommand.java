package com.amazon.alexamediaplayer.api.commands.mediaplayer;

import com.amazon.alexamediaplayer.api.commands.ICommand;
import com.amazon.alexamediaplayer.api.commands.mediaplayer.items.MediaPlayerItem;

import java.util.List;

import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

/**
 * Appends the items of the next page to the stored MediaPlayer sequence.
 */
@Getter
@Builder
@EqualsAndHashCode
@ToString
public class AppendSequenceCommand implements ICommand {
    private final List<MediaPlayerItem> mediaItems;
    /**
     * Tokens of the neighbouring pages, kept as given. This class does not check them against the
     * stored sequence.
     */
    private final String prevPageToken;
    private final String nextPageToken;
}
