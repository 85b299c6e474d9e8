package com.mivorio.dev637672.app703641;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;

public class GlideConfiguration implements com.bumptech.glide.module.GlideModule
{
	@Override
	public final void a(GlideBuilder builder)
	{
		// Glide decodes bitmaps at ARGB_8888, which uses 4 bytes per pixel.
		builder.decodeFormat = DecodeFormat.PREFER_ARGB_8888;
	}
}
