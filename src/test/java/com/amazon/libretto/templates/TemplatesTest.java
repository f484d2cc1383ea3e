package com.amazon.libretto.templates;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.amazon.libretto.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TemplatesTest {
    private final Context mContext = RuntimeEnvironment.getApplication();

    @Test
    public void standardTemplateShowsTitleAndSubtitle() {
        Bundle b = new Bundle();
        b.putString(StandardTemplate.EXTRA_TITLE, "Daily news");
        b.putString(StandardTemplate.EXTRA_SUBTITLE, "Top stories");
        StandardTemplate t = new StandardTemplate(mContext, b, null);
        assertEquals("Daily news", ((TextView) t.getView().findViewById(R.id.f_title_text)).getText().toString());
        assertEquals("Top stories", ((TextView) t.getView().findViewById(R.id.f_subtitle_text)).getText().toString());
    }
}
