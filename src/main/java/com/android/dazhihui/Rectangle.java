package com.android.dazhihui;

/**
 * An axis-aligned screen area: the top-left corner (x, y) and the size. The fields are public
 * and read directly by the controls; the getters return the same values.
 */
public class Rectangle {
	public int x;
	public int y;
	public int width;
	public int height;

	public Rectangle(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	/** True when the point lies inside: the left and top edges count, the right and bottom do not. */
	public boolean contains(int px, int py) {
		return px >= x && px < x + width && py >= y && py < y + height;
	}
}
