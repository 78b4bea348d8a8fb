package com.orangegangsters.github.swipyrefreshlayout.library;

/**
 * Replacement for the SwipyRefreshLayout library's direction: the edge a refresh was pulled from.
 */
public enum SwipyRefreshLayoutDirection {
	TOP,
	/**
	 * No BOTH, unlike the library.
	 */
	BOTTOM
}
