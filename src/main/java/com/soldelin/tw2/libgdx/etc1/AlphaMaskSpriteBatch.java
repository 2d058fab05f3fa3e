package com.soldelin.tw2.libgdx.etc1;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

/**
 * A sprite batch whose draws take the alpha from a second texture, the page's mask in an
 * {@link AlphaMaskTextureAtlas} (an ETC1 page has no alpha of its own). A null mask draws with the
 * texture's own alpha. The mask is bound to texture unit 1; each change of mask flushes the batch.
 * <p>
 * The grey filter draws in grey at the full opacity of texture and mask, whatever the colour and
 * alpha given, so a greyed-out ring-menu button stays visible. The night factor (0 day, 1 night)
 * darkens everything drawn.
 */
public class AlphaMaskSpriteBatch extends SpriteBatch {

    private static final String VERTEX_SHADER = "attribute vec4 " + ShaderProgram.POSITION_ATTRIBUTE + ";\n"
            + "attribute vec4 " + ShaderProgram.COLOR_ATTRIBUTE + ";\n"
            + "attribute vec2 " + ShaderProgram.TEXCOORD_ATTRIBUTE + "0;\n"
            + "uniform mat4 u_projTrans;\n"
            + "varying vec4 v_color;\n"
            + "varying vec2 v_texCoords;\n"
            + "void main() {\n"
            + "  v_color = " + ShaderProgram.COLOR_ATTRIBUTE + ";\n"
            + "  v_color.a = v_color.a * (255.0/254.0);\n"
            + "  v_texCoords = " + ShaderProgram.TEXCOORD_ATTRIBUTE + "0;\n"
            + "  gl_Position = u_projTrans * " + ShaderProgram.POSITION_ATTRIBUTE + ";\n"
            + "}\n";

    private static final String FRAGMENT_SHADER = "#ifdef GL_ES\nprecision mediump float;\n#endif\n"
            + "varying vec4 v_color;\n"
            + "varying vec2 v_texCoords;\n"
            + "uniform sampler2D u_texture;\n"
            + "uniform sampler2D u_mask;\n"
            + "uniform float u_masked;\n"
            + "uniform float u_grey;\n"
            + "uniform float u_night;\n"
            + "void main() {\n"
            + "  vec4 texel = texture2D(u_texture, v_texCoords);\n"
            + "  texel.a = mix(texel.a, texture2D(u_mask, v_texCoords).a, u_masked);\n"
            + "  vec4 color = mix(v_color * texel, vec4(vec3(dot(texel.rgb, vec3(0.299, 0.587, 0.114))), texel.a), u_grey);\n"
            + "  gl_FragColor = vec4(color.rgb * (1.0 - 0.5 * u_night), color.a);\n"
            + "}\n";

    private final ShaderProgram maskShader;
    private final Color savedColor = new Color();
    private Texture alphaMask;
    private boolean greyFilter;
    private float nightFactor;

    public AlphaMaskSpriteBatch() {
        this(createMaskShader());
    }

    private AlphaMaskSpriteBatch(ShaderProgram pShader) {
        super(1000, pShader);
        maskShader = pShader;
    }

    private static ShaderProgram createMaskShader() {
        ShaderProgram shader = new ShaderProgram(VERTEX_SHADER, FRAGMENT_SHADER);
        if (!shader.isCompiled()) {
            throw new IllegalArgumentException("Error compiling shader: " + shader.getLog());
        }
        return shader;
    }

    @Override
    public void begin() {
        super.begin();
        maskShader.setUniformi("u_mask", 1);
        applyState();
    }

    /**
     * Binds the mask and sets the filter uniforms; the shader must be in use.
     */
    private void applyState() {
        if (alphaMask != null) {
            alphaMask.bind(1);
            Gdx.gl.glActiveTexture(GL20.GL_TEXTURE0);
        }
        maskShader.setUniformf("u_masked", alphaMask != null ? 1f : 0f);
        maskShader.setUniformf("u_grey", greyFilter ? 1f : 0f);
        maskShader.setUniformf("u_night", nightFactor);
    }

    /**
     * Draws what is batched with the state so far, then takes the new state.
     */
    private void changeState(Texture pAlphaMask, boolean pGreyFilter, float pNightFactor) {
        if (pAlphaMask == alphaMask && pGreyFilter == greyFilter && pNightFactor == nightFactor) {
            return;
        }
        if (isDrawing()) {
            flush();
        }
        alphaMask = pAlphaMask;
        greyFilter = pGreyFilter;
        nightFactor = pNightFactor;
        if (isDrawing()) {
            applyState();
        }
    }

    private void setAlphaMask(Texture pAlphaMask) {
        changeState(pAlphaMask, greyFilter, nightFactor);
    }

    public void enableGreyFilter() {
        changeState(alphaMask, true, nightFactor);
    }

    public void disableGreyFilter() {
        changeState(alphaMask, false, nightFactor);
    }

    public void setNightFactor(float pNightFactor) {
        changeState(alphaMask, greyFilter, pNightFactor);
    }

    public void draw(TextureRegion region, Texture alphaMask, float x, float y) {
        setAlphaMask(alphaMask);
        draw(region, x, y);
    }

    public void draw(TextureRegion region, Texture alphaMask, float x, float y, float width, float height) {
        setAlphaMask(alphaMask);
        draw(region, x, y, width, height);
    }

    public void draw(TextureRegion region, Texture alphaMask, float x, float y, float originX, float originY,
                     float width, float height, float scaleX, float scaleY, float rotation) {
        setAlphaMask(alphaMask);
        draw(region, x, y, originX, originY, width, height, scaleX, scaleY, rotation);
    }

    public void draw(Texture texture, Texture alphaMask, float[] spriteVertices, int offset, int count) {
        setAlphaMask(alphaMask);
        draw(texture, spriteVertices, offset, count);
    }

    public void draw(Texture texture, Texture alphaMask, float x, float y, float originX, float originY,
                     float width, float height, float scaleX, float scaleY, float rotation,
                     int srcX, int srcY, int srcWidth, int srcHeight, boolean flipX, boolean flipY) {
        setAlphaMask(alphaMask);
        draw(texture, x, y, originX, originY, width, height, scaleX, scaleY, rotation, srcX, srcY, srcWidth, srcHeight, flipX, flipY);
    }

    /**
     * Draws the part of the texture from (u, v) at the bottom left to (u + du, v + dv) at the top
     * right, to whole texels; a negative du or positive dv mirrors it, as v grows downwards.
     */
    public void draw(Texture texture, Texture alphaMask, float u, float v, float du, float dv, float x, float y,
                     float originX, float originY, float width, float height, float scaleX, float scaleY, float rotation) {
        int textureWidth = texture.getWidth();
        int textureHeight = texture.getHeight();
        draw(texture, alphaMask, x, y, originX, originY, width, height, scaleX, scaleY, rotation,
                Math.round(Math.min(u, u + du) * textureWidth), Math.round(Math.min(v, v + dv) * textureHeight),
                Math.round(Math.abs(du) * textureWidth), Math.round(Math.abs(dv) * textureHeight), du < 0, dv > 0);
    }

    /**
     * Draws the image as its stage would with the given parent alpha; the batch's colour is kept.
     */
    public void draw(Image image, Texture alphaMask, float parentAlpha) {
        setAlphaMask(alphaMask);
        savedColor.set(getColor());
        image.draw(this, parentAlpha);
        setColor(savedColor);
    }

    @Override
    public void dispose() {
        super.dispose();
        maskShader.dispose();
    }
}
