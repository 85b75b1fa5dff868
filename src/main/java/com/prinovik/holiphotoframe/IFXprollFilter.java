package com.prinovik.holiphotoframe;

import android.content.Context;

/**
 * Cross-processed look: the edges are first darkened through vignette_map (the same 2D table
 * IFEarlybirdFilter reads: x = squared distance d from the centre, y = channel value), then each
 * channel goes through its strong curve in xpro_map (256-wide strip, middle row).
 */
public class IFXprollFilter extends IFImageFilter {

    private static final String SHADER = "\n precision lowp float;\n"
            + " varying highp vec2 textureCoordinate;\n"
            + " uniform sampler2D inputImageTexture;\n"
            + " uniform sampler2D inputImageTexture2; //map\n"
            + " uniform sampler2D inputImageTexture3; //vignette\n"
            + " void main()\n"
            + " {\n"
            + "     vec3 texel = texture2D(inputImageTexture, textureCoordinate).rgb;\n"
            + "     vec2 tc = (2.0 * textureCoordinate) - 1.0;\n"
            + "     float d = dot(tc, tc);\n"
            + "     vec2 lookup = vec2(d, texel.r);\n"
            + "     texel.r = texture2D(inputImageTexture3, lookup).r;\n"
            + "     lookup.y = texel.g;\n"
            + "     texel.g = texture2D(inputImageTexture3, lookup).g;\n"
            + "     lookup.y = texel.b;\n"
            + "     texel.b = texture2D(inputImageTexture3, lookup).b;\n"
            + "     lookup.y = 0.5;\n"
            + "     lookup.x = texel.r;\n"
            + "     texel.r = texture2D(inputImageTexture2, lookup).r;\n"
            + "     lookup.x = texel.g;\n"
            + "     texel.g = texture2D(inputImageTexture2, lookup).g;\n"
            + "     lookup.x = texel.b;\n"
            + "     texel.b = texture2D(inputImageTexture2, lookup).b;\n"
            + "     gl_FragColor = vec4(texel, 1.0);\n"
            + " }\n";

    public IFXprollFilter(final Context context) {
        super(context, SHADER);
        // Order matches the samplers: map is inputImageTexture2, vignette inputImageTexture3.
        addInputTexture(R.drawable.xpro_map);
        addInputTexture(R.drawable.vignette_map);
    }
}
