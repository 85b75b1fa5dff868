package com.prinovik.holiphotoframe;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;

import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.OpenGlUtils;

/**
 * A GPUImageFilter running a given fragment shader over the photo with extra drawable textures:
 * the textures added with addInputTexture are bound, in order, to the samplers
 * inputImageTexture2, inputImageTexture3, ... on texture units 3, 4, ...
 */
public class IFImageFilter extends GPUImageFilter {

    private final Context context;
    private final ArrayList<Integer> resIds = new ArrayList<Integer>();
    private int[] uniforms;
    private int[] textures;

    public IFImageFilter(Context context, String fragmentShader) {
        super(NO_FILTER_VERTEX_SHADER, fragmentShader);
        this.context = context;
    }

    /**
     * Adds a drawable as the next input texture. Call it before the filter is initialized.
     */
    public void addInputTexture(int drawableResId) {
        resIds.add(drawableResId);
    }

    @Override
    public void onInit() {
        super.onInit();
        uniforms = new int[resIds.size()];
        textures = new int[resIds.size()];
        for (int i = 0; i < uniforms.length; i++) {
            uniforms[i] = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture" + (i + 2));
        }
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        for (int i = 0; i < textures.length; i++) {
            textures[i] = OpenGlUtils.loadTexture(
                    BitmapFactory.decodeResource(context.getResources(), resIds.get(i)), OpenGlUtils.NO_TEXTURE, true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        GLES20.glDeleteTextures(textures.length, textures, 0);
    }

    @Override
    protected void onDrawArraysPre() {
        for (int i = 0; i < textures.length; i++) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE3 + i);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[i]);
            GLES20.glUniform1i(uniforms[i], 3 + i);
        }
    }
}
