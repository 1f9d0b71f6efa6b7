package com.vellefen.international.video;

/** A list adapter whose rows play videos, with the video state of its list. */
public interface IVideoAdapter {

    VellefenVideoBundle getVellefenVideoBundle();
}
