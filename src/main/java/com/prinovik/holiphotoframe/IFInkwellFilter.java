package com.prinovik.holiphotoframe;

import android.content.Context;

/**
 * Black and white: the brightness (weights .3, .59, .11) is looked up in inkwell_map (a 256-wide
 * grey curve sampled on its middle row) and used for all three channels.
 */
public class IFInkwellFilter extends IFImageFilter {

    private static final String SHADER = "\n precision lowp float;\n"
            + " varying highp vec2 textureCoordinate;\n"
            + " uniform sampler2D inputImageTexture;\n"
            + " uniform sampler2D inputImageTexture2; //map\n"
            + " const vec3 luma = vec3(.3, .59, .11);\n"
            + " void main()\n"
            + " {\n"
            + "     vec3 texel = texture2D(inputImageTexture, textureCoordinate).rgb;\n"
            + "     float grey = texture2D(inputImageTexture2, vec2(dot(texel, luma), 0.5)).r;\n"
            + "     gl_FragColor = vec4(vec3(grey), 1.0);\n"
            + " }\n";

    public IFInkwellFilter(final Context context) {
        super(context, SHADER);
        addInputTexture(R.drawable.inkwell_map);
    }
}
