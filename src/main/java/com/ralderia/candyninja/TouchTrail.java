/*
 * Records one touch stroke as a ring buffer of 20 points with times and consumed marks. addPoint
 * writes at head and advances it, wrapping to 0, with count capped at 20; resetAt empties the
 * trail and sets lastTime. Both lock on the trail object.
 */
package com.ralderia.candyninja;

public class TouchTrail {
    public float[] xs;
    public float[] ys;
    public double[] times;
    public boolean[] consumed;
    /**
     * head is the next slot to write, so the newest point sits at head - 1, wrapping to 19.
     */
    public int head;
    public int count;
    public double lastTime;
    public int cursor;
	public static int minSpacing;
	{
		xs = new float[20];
		ys = new float[20];
		times = new double[20];
		consumed = new boolean[20];
		head = 0;
		count = 0;
		lastTime = 0;
		cursor = 0;
	}	
	
	static {
		minSpacing = 2200;
	}

	public void resetAt(double spawnTime) {
		synchronized (this) {
			count = 0;
			head = 0;
			cursor = 0;
			lastTime = spawnTime;
			return;
		}
	}

	public void addPoint(float posX, float posY, double timestamp) {
		synchronized (this) {
			// Interpolação
			if (count > 0) {
				int prev = head - 1;
				if (prev < 0) {
					prev = this.xs.length - 1;
				}
				if (!consumed[prev]) {
					// Criar bolinha intermediária se a diferença for muito
					// grande
					float dx = xs[prev] - posX;
					dx = dx < 0 ? -1 * dx : dx;
					float dy = ys[prev] - posY;
					dy = dy < 0 ? -1 * dy : dy;
					// A gap over 2200 on either axis first inserts the midpoint: from (0, 0) to
					// (5000, 0) it stores (2500, 0) and then (5000, 0), using two slots.
					if (dx > minSpacing || dy > minSpacing) {
						xs[head] = xs[prev] - posX;
						xs[head] /= 2;
						xs[head] += posX;

						ys[head] = ys[prev] - posY;
						ys[head] /= 2;
						ys[head] += posY;

						times[head] = timestamp;
						consumed[head] = false;

						// Avança a cabeça ...
						head++;
						if (head >= this.xs.length) {
							head = 0;
						}
						if (count < this.xs.length) {
							count++;
						}
					}
				}
			}
			xs[head] = posX;
			ys[head] = posY;
			times[head] = timestamp;
			consumed[head] = false;

			// Avança a cabeça ...
			head++;
			if (head >= this.xs.length) {
				head = 0;
			}
			if (count < this.xs.length) {
				count++;
			}
		}
	}
}
