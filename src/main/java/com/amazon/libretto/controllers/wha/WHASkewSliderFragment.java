/*
 * Shows the skew slider layout in a dialog and leaves the slider's setup to SkewSeekBar.
 */
package com.amazon.libretto.controllers.wha;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import com.amazon.libretto.R;

/**
 * Dialog with the whole-home audio sync (skew) slider.
 */
public class WHASkewSliderFragment extends DialogFragment {

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        final ViewGroup view = (ViewGroup) inflater.inflate(R.layout.wha_skew_slider, container, false);
        // The fragment keeps no reference to the SkewSeekBar it creates here.
        new SkewSeekBar(requireContext()).initView(view, null);
        return view;
    }
}
