/*
 * Creates music and sound objects from resource ids.
 */
package com.game.core;

public interface AudioFactory {
	Music newMusic(int rid);
	Sound newSound(int rid);
}
