package com.lib.weico;

/** The GIF player of a post's picture grid: every GIF of the grid plays and stops together. */
public class GifMultiPlayer extends AbsGifPlayer {
}
