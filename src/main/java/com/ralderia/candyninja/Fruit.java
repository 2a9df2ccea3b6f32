/*
 * One node of GameWorld's doubly linked object list, holding position, velocity, angle, spin and a
 * 2100 by 2700 hit box; state 0 marks it sliceable.
 */
package com.ralderia.candyninja;

public class Fruit {
    public int type;
    public float posX;
    public float posY;
    public float velX;
    public float velY;
    public float angle;
    public float spin;
    public Fruit next;
    public Fruit prev;
    final GameWorld world;
    public int state;
    public int age = 0;
    public float width = 2100;
    public float height = 2700;
    public int flags = 0;
	public Fruit(GameWorld world) {
		this.world = world;
		state = 0;
		age = 0;
		width = 2100;
		height = 2700;
		flags = 0;
	}
}
