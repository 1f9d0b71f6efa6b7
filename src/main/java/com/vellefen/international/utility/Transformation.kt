package com.vellefen.international.utility

/**
 * How a loaded image is fitted to its view (see ImageLoader.transform).
 */
enum class Transformation {
    /** round, for avatars */
    RounderCorner,
    centerCrop,
    centerInside,
    /** a cell of a multi-image grid: square, cut to the middle */
    MultiCrop,
    /** the one image of a timeline post: fits the box, very long images cut to their top */
    SingleCrop,
    /** the one image of a post's page: the whole width, very long images cut to their top */
    SingleDetailCrop,
    /** blurred and darkened, behind a video */
    videoBgBlur
}
