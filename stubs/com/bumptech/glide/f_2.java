package com.bumptech.glide;

import com.bumptech.glide.load.DecodeFormat;

/**
 * Stand-in for a library class under a name that no registry serves: the options a module sets,
 * handed on to GlideBuilder by com.bumptech.glide.d.a.
 */
public class f_2 {
	/** The decode format; null keeps Glide's default. */
	public DecodeFormat g;
}
