package com.soldelin.tw2.libgdx.etc1;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import java.util.HashMap;
import java.util.Map;

/**
 * A texture atlas whose pages may come without alpha (ETC1, a page file ending in ".etc1"), each
 * with its alpha in a mask beside it: the PNG named after the page with "_alpha" added, e.g.
 * Tiles.etc1 and Tiles_alpha.png, whose alpha channel is the page's. A page without such a file
 * has no mask and carries its own alpha. A pack file that does not exist gives an empty atlas.
 */
public class AlphaMaskTextureAtlas extends TextureAtlas {

    private static final String MASK_FILE_ENDING = "_alpha.png";

    private final Map<Texture, Texture> alphaMasks = new HashMap<Texture, Texture>();

    public AlphaMaskTextureAtlas(FileHandle packFile) {
        this(packFile.exists() ? new TextureAtlasData(packFile, packFile.parent(), false) : null);
    }

    private AlphaMaskTextureAtlas(TextureAtlasData data) {
        super(data);
        if (data != null) {
            for (TextureAtlasData.Page page : data.getPages()) {
                FileHandle maskFile = page.textureFile.sibling(page.textureFile.nameWithoutExtension() + MASK_FILE_ENDING);
                if (maskFile.exists()) {
                    Texture mask = new Texture(maskFile, page.useMipMaps);
                    mask.setFilter(page.minFilter, page.magFilter);
                    mask.setWrap(page.uWrap, page.vWrap);
                    alphaMasks.put(page.texture, mask);
                }
            }
        }
    }

    /**
     * @return the mask of the page, or null where the page carries its own alpha
     */
    public Texture getAlphaMask(Texture page) {
        return alphaMasks.get(page);
    }

    public Texture getAlphaMask(TextureRegion region) {
        return getAlphaMask(region.getTexture());
    }

    /**
     * @param image an image showing a region of this atlas
     */
    public Texture getAlphaMask(Image image) {
        return getAlphaMask(((TextureRegionDrawable) image.getDrawable()).getRegion());
    }

    @Override
    public void dispose() {
        super.dispose();
        for (Texture mask : alphaMasks.values()) {
            mask.dispose();
        }
        alphaMasks.clear();
    }
}
