package com.vellefen.international.action

/** Whose posts the nearby list shows: everyone's, men's or women's (NearbyActivity's filter). */
enum class SEX {
    ALL, MAN, WOMAN
}
