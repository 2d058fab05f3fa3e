package com.soldelin.tw2.libgdx.assets;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TexturePolygons {

    private static final String TAG = TexturePolygons.class.getSimpleName();
    private List<TexturePolygon> texturePolygons;

    // Cache of already looked-up polygons, filled on demand
    private Map<String, float[]> textureNameToPolygon = new HashMap<String, float[]>();

    public TexturePolygons() {}

    /**
     * Only hits are cached. A name with no polygon rescans the whole list on every call and
     * returns null.
     */
    public float[] getPolygon(String textureName) {

        // Check the map of already loaded polygons first
        if (!textureNameToPolygon.containsKey(textureName)){
            // Iterate through all textures and check if we have the polygon
            for (TexturePolygon tp: texturePolygons) {
                // If several entries share a name, the last one wins.
                if (tp.getName() != null && tp.getName().equals(textureName)){
                    textureNameToPolygon.put(textureName, tp.getVertices());
                }
            }
        }
        return textureNameToPolygon.get(textureName);
    }

    public int getCount() {
        return texturePolygons != null ? texturePolygons.size() : 0;
    }

    private class TexturePolygon {

        /**
         * Filled by Gson. getName returns the JSON key "texture".
         */
        private String texture;
        private float[] vertices;

        public String getName() {
            return texture;
        }

        public float[] getVertices() {
            return vertices;
        }
    }
}
