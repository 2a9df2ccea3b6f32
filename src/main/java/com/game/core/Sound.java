package com.game.core;

/**
 * A short effect loaded whole into memory; play starts it from the beginning.
 */
public interface Sound {
	void play();
}
