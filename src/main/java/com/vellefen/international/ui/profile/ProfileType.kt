package com.vellefen.international.ui.profile

/**
 * Which of a user's posts the profile lists; [value] is the filter's row type (SeaPopFilterAdapter)
 * and the "feature" the user timeline is asked for.
 */
enum class ProfileType(val value: Int) {
    All(0),
    Original(1),
    Video(3),
    Article(4)
}
