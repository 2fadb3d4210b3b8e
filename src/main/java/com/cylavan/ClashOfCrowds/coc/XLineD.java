/*
 * Builds a jagged line as a binary tree of segments. Leaves hold the segments that are actually
 * drawn, while inner nodes only pass calls on to l0 and l1. Each expand call splits every leaf at
 * a displaced midpoint, so repeated calls deepen the tree. scale, create and draw all walk down to
 * the leaves.
 */
package com.cylavan.ClashOfCrowds.coc;

import android.graphics.Canvas;
import android.graphics.Path;

import java.util.Random;

public class XLineD {

	public double x0, x1, y0, y1;
	public XLineD l0, l1;

	public static double difference = Math.PI / 4;

	private double offset;

	public XLineD(double _x0, double _y0, double _x1, double _y1) {
		x0 = _x0;
		x1 = _x1;
		y0 = _y0;
		y1 = _y1;
	}

	public void scale(double factor) {
		if (l0 == null) {
			x0 *= factor;
			y0 *= factor;
			x1 *= factor;
			y1 *= factor;
		} else {
			l0.scale(factor);
			l1.scale(factor);
		}
	}

	public void create(Path p) {
		if (l0 != null) {
			l0.create(p);
			l1.create(p);
		} else {
			// Appends only each leaf's start point, visiting leaves in order.
			p.lineTo((float) x0, (float) y0);
		}
	}

	public void expand(double rotation, Random rand) {
		if (l0 == null) {
			if (rand.nextDouble() < 0.5) {
				// The product of two uniforms is skewed toward 0, so the offset sits mostly near 0
				// or near difference.
				offset = rand.nextDouble() * rand.nextDouble() * difference;
			} else {
				offset = (1 - rand.nextDouble() * rand.nextDouble())
						* difference;
			}
			// The midpoint is pushed sideways by h times the segment. Example: (0,0) to (2,0) with
			// tangent 1 gives h = 0.5 and midpoint (1,1).
			double h = 0.5 * Math.tan(offset + rotation);
			double xt = x0 + (x1 - x0) / 2 - (y1 - y0) * h;
			double yt = y0 + (y1 - y0) / 2 + (x1 - x0) * h;
			l0 = new XLineD(x0, y0, xt, yt);
			l1 = new XLineD(xt, yt, x1, y1);
		} else {
			// Children split using the negated offset of this node as their rotation.
			l0.expand(-offset, rand);
			l1.expand(-offset, rand);
		}
	}

	public void draw(Canvas c) {
		if (l0 == null) {
			c.drawLine((float) x0, (float) y0, (float) x1, (float) y1,
					CV.whiteS);
		} else {
			l0.draw(c);
			l1.draw(c);
		}
	}

}
