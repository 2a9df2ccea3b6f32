/*
 * Image with a logical size; dispose frees its pixels.
 */
package com.game.core;

public interface Image {
	
	int getWidth();
	int getHeight();
	void dispose();
}
