package com.opensource.svgaplayer;

/**
 * Stand-in for the SVGA renderer's parsed animation: only its length in frames and its speed.
 */
public class SVGAVideoEntity {
    public boolean antiAlias;
    public final int frames;
    public final int fps;

    public SVGAVideoEntity(int frames, int fps) {
        this.frames = frames;
        this.fps = fps;
    }
}
