/*
 * Builds a ViewFactory that can resolve resources and create custom widgets. The single static
 * method makes the factory and registers three resource maps under string keys. It then pairs four
 * widget names with their proto class and concrete view class, and returns the result. It also
 * makes SpeechStatesTextView the class used for text views.
 */
package com.amazon.libretto;

import amazon.fluid.widget.BlendedLayersDesaturatedImageView;
import amazon.fluid.widget.BlendedLayersImageView;
import amazon.fluid.widget.RoundedRectShadowFrame;
import amazon.fluid.widget.SpeechStatesTextView;
import amazon.fluid.widget.ToggleImageButton;

import android.content.Context;

import com.amazon.gloria.ViewFactory;
import com.amazon.gloria.fluid.proto.ProtoBlendedLayersDesaturatedImageView;
import com.amazon.gloria.fluid.proto.ProtoBlendedLayersImageView;
import com.amazon.gloria.fluid.proto.ProtoRoundedRectShadowFrame;
import com.amazon.gloria.fluid.proto.ProtoToggleImageButton;
import com.amazon.gloria.proto.ProtoTextView;
import com.amazon.gloria.resources.ResourceOptMap;

/**
 * Holds only the static create method.
 */
public final class BishopViewFactory {
    /*
     * Create a factory with default resource mappings and wrapped views.
     */
    public static ViewFactory create(Context context) {
        final ViewFactory factory = new ViewFactory(context);

        // Text views are created as SpeechStatesTextView.
        ProtoTextView.overrideClass(SpeechStatesTextView.class);

        // Both "Bishop" and "@Fluid" resolve against this package's R class, while "@Android" uses
        // the platform's android.R.
        factory.putResourceMap("Bishop", R.class);
        factory.put("@Fluid", new ResourceOptMap(context, R.class));
        factory.put("@Android", new ResourceOptMap(context, android.R.class));
        // Each addProto registers a name together with the proto class that describes the widget
        // and the view class that gets instantiated.
        factory.addProto("BlendedLayersImageView", ProtoBlendedLayersImageView.class,
                BlendedLayersImageView.class);
        factory.addProto("BlendedLayersDesaturatedImageView",
                ProtoBlendedLayersDesaturatedImageView.class, BlendedLayersDesaturatedImageView.class);
        factory.addProto("RoundedRectShadowFrame", ProtoRoundedRectShadowFrame.class,
                RoundedRectShadowFrame.class);
        factory.addProto("ToggleImageButton", ProtoToggleImageButton.class, ToggleImageButton.class);

        return factory;
    }
}
