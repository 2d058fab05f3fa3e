package com.soldelin.tw2.libgdx;

/**
 * A point in whole numbers: a tile of the map or a position on the screen.
 */
public class Point {
    public int x;
    public int y;

    public Point(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
