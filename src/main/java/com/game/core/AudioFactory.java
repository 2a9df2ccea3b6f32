package com.game.core;

/**
 * Builds Music and Sound objects from integer resource ids.
 */
public interface AudioFactory {
	Music loadMusic(int rid);
	Sound loadSound(int rid);
}
