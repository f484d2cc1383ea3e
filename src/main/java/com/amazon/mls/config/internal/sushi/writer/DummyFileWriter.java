/*
 * A FileWriter with no file behind it: rotate never hands back a file to upload, and it always
 * reports empty.
 */
package com.amazon.mls.config.internal.sushi.writer;

import com.amazon.mls.config.internal.sushi.SushiFile;

public class DummyFileWriter implements FileWriter {

    @Override
    public SushiFile rotate() {
        return null;
    }

    @Override
    public boolean fileIsEmpty() {
        return true;
    }

}
