package com.prinovik.holiphotoframe;

import android.content.Context;

/**
 * Faded, warm look: each channel goes through its own curve, read from map1977 (a 256-wide strip
 * sampled on its middle row, x = input value; the r, g and b of a column are the three curves).
 */
public class IF1977Filter extends IFImageFilter {

    private static final String SHADER = "\n precision lowp float;\n"
            + " varying highp vec2 textureCoordinate;\n"
            + " uniform sampler2D inputImageTexture;\n"
            + " uniform sampler2D inputImageTexture2; //map\n"
            + " void main()\n"
            + " {\n"
            + "     vec3 texel = texture2D(inputImageTexture, textureCoordinate).rgb;\n"
            + "     vec2 lookup;\n"
            + "     lookup.y = 0.5;\n"
            + "     lookup.x = texel.r;\n"
            + "     texel.r = texture2D(inputImageTexture2, lookup).r;\n"
            + "     lookup.x = texel.g;\n"
            + "     texel.g = texture2D(inputImageTexture2, lookup).g;\n"
            + "     lookup.x = texel.b;\n"
            + "     texel.b = texture2D(inputImageTexture2, lookup).b;\n"
            + "     gl_FragColor = vec4(texel, 1.0);\n"
            + " }\n";

    public IF1977Filter(final Context context) {
        super(context, SHADER);
        addInputTexture(R.drawable.map1977);
    }
}
