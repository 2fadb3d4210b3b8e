package com.cylavan.ClashOfCrowds.coc;

import android.graphics.Path;

import java.util.ArrayList;
import java.util.Random;

/**
 * Island outline: a closed chain of XLineD edges, each refined into a tree of segments.
 */
public class XIsland {

	public final ArrayList<XLineD> lines = new ArrayList<>();

	/**
	 * Adds one level of detail to every edge, in the order the edges were added.
	 */
	public void expand(Random rand) {
		for (XLineD line : lines) {
			line.expand(0, rand);
		}
	}

	/**
	 * Appends the outline to p, which the caller has started at the first edge's start point.
	 */
	public void create(Path p) {
		for (XLineD line : lines) {
			line.create(p);
		}
		// XLineD.create appends only start points, so the last edge's end point is added here.
		XLineD last = lines.get(lines.size() - 1);
		p.lineTo((float) last.x1, (float) last.y1);
	}
}
