/*
 * Keeps an ordered list of items and finds them by token, so a caller can step from one item to
 * the next. Each lookup scans the list from the start and uses the first item whose token matches.
 * Items can be added at the end, but nothing is ever removed.
 */
package com.amazon.alexamediaplayer.api.commands.mediaplayer.items;

import android.text.TextUtils;

import com.google.common.collect.Lists;

import java.util.Collections;
import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.experimental.Accessors;

@EqualsAndHashCode
@Accessors(prefix = "m")
public class MediaPlayerSequence {
    @Getter
    private final String mToken;

    private final List<MediaPlayerItem> mItems;

    public MediaPlayerSequence(final String token, final MediaPlayerItem[] items) {
        this.mToken = token;
        // Copies the array into a LinkedList, so append() grows the sequence's own list and leaves
        // the caller's array untouched.
        this.mItems = Lists.newLinkedList();
        Collections.addAll(this.mItems, items);
    }

    public MediaPlayerSequence(final String token, final List<MediaPlayerItem> items) {
        mToken = token;
        // Keeps the caller's list itself: append() adds to that list and throws if the list does
        // not support add.
        mItems = items;
    }

    public MediaPlayerItem getItem(final String token) {
        final int index = indexOf(token);

        if (index < 0) {
            return null;
        }

        return mItems.get(index);
    }

    public MediaPlayerItem getItemAfter(final String token) {
        final int index = indexOf(token);
        // With tokens a, b, c: "b" gives c, while "c" (the last) and any unknown token give null.
        if (index < 0 || index == mItems.size() - 1) {
            return null;
        }

        return mItems.get(index + 1);
    }

    public boolean isLastItem(final String token) {
        // Needs at least one item, because it reads index size() - 1 directly.
        return TextUtils.equals(token, mItems.get(mItems.size() - 1).getToken());
    }

    private int indexOf(final String token) {
        for (int i = 0; i < mItems.size(); i++) {
            // TextUtils.equals treats two nulls as equal, so a null token matches an item whose
            // token is null.
            if (TextUtils.equals(mItems.get(i).getToken(), token)) {
                return i;
            }
        }

        return -1;
    }

    public void append(final MediaPlayerItem item) {
        mItems.add(item);
    }
}
