package com.soldelin.tw2.graphic.util;

import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;

public class MeshRectangle extends Mesh {

	/**
	 * dimension of vertex coordinates
	 */
	private static final int DIMENSION = 2;

	/**
	 * simple square shaped mesh created from given rectangle param
	 */
	public MeshRectangle(float x, float y, float width, float height) {
		// Static mesh of 4 vertices and 6 indices; each vertex is 2 position floats then 2 texture
		// floats, matching the rows below.
		super(true, 4, 6, new VertexAttribute(VertexAttributes.Usage.Position, DIMENSION, ShaderProgram.POSITION_ATTRIBUTE), new VertexAttribute(VertexAttributes.Usage.TextureCoordinates, DIMENSION, "a_texCoord"));

		// vertices: [x, y, u, v]
		setVertices(new float[]{
				x, y, 0, 0,
				x, y + height, 0, 1,
				x + width, y + height, 1, 1,
				x + width, y, 1, 0
		});

		// Two triangles, (0,1,2) and (2,3,0), share the diagonal from (x, y) to (x + width, y +
		// height).
		setIndices(new short[]{0, 1, 2, 2, 3, 0});
	}
}
