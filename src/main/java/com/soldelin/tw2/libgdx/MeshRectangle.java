package com.soldelin.tw2.libgdx;

import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;

/**
 * Static quad of two triangles with 2D positions and texture coordinates. One texture spans the
 * whole rectangle.
 */
public class MeshRectangle extends Mesh {

	private static final int DIMENSION = 2;

	//Rectangles passed in have to be in the standard Cartesian coordinates (left bottom corner for x,y point in)
	public MeshRectangle(float x, float y, float width, float height) {
		super(true, 4, 6,
				new VertexAttribute(VertexAttributes.Usage.Position, DIMENSION, "a_position"),
				new VertexAttribute(VertexAttributes.Usage.TextureCoordinates, DIMENSION, ShaderProgram.TEXCOORD_ATTRIBUTE));

		// Each vertex is x, y, u, v in the order of the attributes above, going clockwise from the
		// lower left.
		float[] vertices = {
				// left lower
				x,         y,
				0f,
				0f,

				// left top
				x,         y + height,
				0f,
				1.0f,

				// right top
				x + width, y + height,
				1.0f,
				1.0f,

				// right lower
				x + width, y,
				1.0f,
				0.0f
		};

		// Two triangles share the diagonal from vertex 0 to vertex 2: lower left, top left, top
		// right; then top right, lower right, lower left.
		short[] indexes = { 0, 1, 2, 2, 3, 0 };

		// set the vertices and indices of the 2 triangles
		setVertices(vertices);
		setIndices(indexes);
	}
}
