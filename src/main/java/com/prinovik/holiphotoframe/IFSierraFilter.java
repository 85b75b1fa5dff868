package com.prinovik.holiphotoframe;

import android.content.Context;

/**
 * Soft, slightly washed look: the colour is moved 20% towards its brightness, each channel goes
 * through its curve in sierra_map (256-wide strip, middle row), then sierra_vignette darkens the
 * edges. sierra_vignette is a 2D table like vignette_map: x is the squared distance d from the
 * centre (0 in the middle, 1 and beyond at the edges), y the channel value, and it gives the
 * darkened value.
 */
public class IFSierraFilter extends IFImageFilter {

    private static final String SHADER = "\n precision lowp float;\n"
            + " varying highp vec2 textureCoordinate;\n"
            + " uniform sampler2D inputImageTexture;\n"
            + " uniform sampler2D inputImageTexture2; //map\n"
            + " uniform sampler2D inputImageTexture3; //vignette\n"
            + " const vec3 luma = vec3(.3, .59, .11);\n"
            + " void main()\n"
            + " {\n"
            + "     vec3 texel = texture2D(inputImageTexture, textureCoordinate).rgb;\n"
            + "     texel = mix(texel, vec3(dot(texel, luma)), .2);\n"
            + "     vec2 lookup;\n"
            + "     lookup.y = 0.5;\n"
            + "     lookup.x = texel.r;\n"
            + "     texel.r = texture2D(inputImageTexture2, lookup).r;\n"
            + "     lookup.x = texel.g;\n"
            + "     texel.g = texture2D(inputImageTexture2, lookup).g;\n"
            + "     lookup.x = texel.b;\n"
            + "     texel.b = texture2D(inputImageTexture2, lookup).b;\n"
            + "     vec2 tc = (2.0 * textureCoordinate) - 1.0;\n"
            + "     float d = dot(tc, tc);\n"
            + "     lookup = vec2(d, texel.r);\n"
            + "     texel.r = texture2D(inputImageTexture3, lookup).r;\n"
            + "     lookup.y = texel.g;\n"
            + "     texel.g = texture2D(inputImageTexture3, lookup).g;\n"
            + "     lookup.y = texel.b;\n"
            + "     texel.b = texture2D(inputImageTexture3, lookup).b;\n"
            + "     gl_FragColor = vec4(texel, 1.0);\n"
            + " }\n";

    public IFSierraFilter(final Context context) {
        super(context, SHADER);
        // Order matches the samplers: map is inputImageTexture2, vignette inputImageTexture3.
        addInputTexture(R.drawable.sierra_map);
        addInputTexture(R.drawable.sierra_vignette);
    }
}
