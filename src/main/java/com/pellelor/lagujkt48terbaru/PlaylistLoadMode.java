package com.pellelor.lagujkt48terbaru;

/** How a built playlist is loaded; every screen builds its playlist for automatic loading. */
public enum PlaylistLoadMode {
	AUTOMATIC
}
