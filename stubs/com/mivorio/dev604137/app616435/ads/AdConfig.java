package com.mivorio.dev604137.app616435.ads;

/**
 * Stand-in for the ad service's placements: nothing is shown for any of them.
 */
public enum AdConfig {
	CONTENT
}
