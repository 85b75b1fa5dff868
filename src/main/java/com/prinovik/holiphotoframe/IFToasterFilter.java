package com.prinovik.holiphotoframe;

import android.content.Context;

/**
 * Burnt, warm look: toaster_metal (an image stretched over the photo) is soft-light blended into
 * it through toaster_soft_light, a 2D table with x = metal value and y = photo value; the result
 * goes through the per-channel curves of toaster_curves (256-wide strip, middle row) and the
 * edges are darkened by the squared distance d from the centre.
 */
public class IFToasterFilter extends IFImageFilter {

    private static final String SHADER = "\n precision lowp float;\n"
            + " varying highp vec2 textureCoordinate;\n"
            + " uniform sampler2D inputImageTexture;\n"
            + " uniform sampler2D inputImageTexture2; //metal\n"
            + " uniform sampler2D inputImageTexture3; //softLight\n"
            + " uniform sampler2D inputImageTexture4; //curves\n"
            + " void main()\n"
            + " {\n"
            + "     vec3 texel = texture2D(inputImageTexture, textureCoordinate).rgb;\n"
            + "     vec3 metal = texture2D(inputImageTexture2, textureCoordinate).rgb;\n"
            + "     vec2 lookup;\n"
            + "     lookup = vec2(metal.r, texel.r);\n"
            + "     texel.r = texture2D(inputImageTexture3, lookup).r;\n"
            + "     lookup = vec2(metal.g, texel.g);\n"
            + "     texel.g = texture2D(inputImageTexture3, lookup).g;\n"
            + "     lookup = vec2(metal.b, texel.b);\n"
            + "     texel.b = texture2D(inputImageTexture3, lookup).b;\n"
            + "     lookup.y = 0.5;\n"
            + "     lookup.x = texel.r;\n"
            + "     texel.r = texture2D(inputImageTexture4, lookup).r;\n"
            + "     lookup.x = texel.g;\n"
            + "     texel.g = texture2D(inputImageTexture4, lookup).g;\n"
            + "     lookup.x = texel.b;\n"
            + "     texel.b = texture2D(inputImageTexture4, lookup).b;\n"
            + "     vec2 tc = (2.0 * textureCoordinate) - 1.0;\n"
            + "     float d = dot(tc, tc);\n"
            + "     texel *= 1.0 - 0.35 * smoothstep(0.5, 2.0, d);\n"
            + "     gl_FragColor = vec4(texel, 1.0);\n"
            + " }\n";

    public IFToasterFilter(final Context context) {
        super(context, SHADER);
        // Order matches the samplers: metal, soft light and curves are inputImageTexture2 to 4.
        addInputTexture(R.drawable.toaster_metal);
        addInputTexture(R.drawable.toaster_soft_light);
        addInputTexture(R.drawable.toaster_curves);
    }
}
