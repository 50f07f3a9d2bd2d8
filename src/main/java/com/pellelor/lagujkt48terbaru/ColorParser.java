package com.pellelor.lagujkt48terbaru;

import android.graphics.Color;

/** Parses "#rrggbb" style colours. A colour it cannot read throws IllegalArgumentException, and the callers then keep the layout's colour. */
final class ColorParser {
	private ColorParser() {
	}

	static int parse(String color) {
		return Color.parseColor(color);
	}
}
