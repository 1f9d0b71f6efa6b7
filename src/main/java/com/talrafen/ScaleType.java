package com.talrafen;

/**
 * How the thumbnail the viewer opens from is drawn in its list, so the opening and closing
 * transitions start and end on the same picture: whole (FIT_CENTER) or cropped to fill
 * (CENTER_CROP).
 */
public enum ScaleType {
    FIT_CENTER,
    CENTER_CROP
}
