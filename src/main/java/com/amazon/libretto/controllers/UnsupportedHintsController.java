/*
 * Hint controller that hides the hints layout when one is given and ignores every hint request.
 */
package com.amazon.libretto.controllers;

import android.view.View;

import com.amazon.alexamediaplayer.speechmodel.cardrenderer.PlayerInfoDirective;

public class UnsupportedHintsController extends BaseHintsController {

    public UnsupportedHintsController(View hintsLayout) {
        if (hintsLayout != null) {
            hintsLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void requestHint(PlayerInfoDirective playerInfo) {
        //NoOp
    }
}
