/*
 * Holds an immutable snapshot of one profile page: the user, how the viewer relates to them, the
 * container ids for content tabs, and album pictures with their total.
 */
package com.vellefen.international.ui.profile

import com.vellefen.international.flux.model.PicsEntry
import com.vellefen.international.model.sina.User

data class ProfileModel(
  val userId: Long,
  val userName: String,
  val user: User?,
  val isMyProfile: Boolean,
  val isInBlack: Boolean? = null,
  val isBlock: Boolean? = false,
  val isBlockMe: Boolean? = false,
  val blockTip: String? = null,
  val articleContainerId: String? = null,
  val videoContainerId: String? = null,
  val superTopicContainerId: String? = null,
  val superTopicScheme: String? = null,
  val superTopicTitleSub: String? = null,
  val vellefenCoverUrl: String? = null,
  val isShowUserLike: Boolean? = null,
  val specialEmpty: List<ProfileType> = emptyList(),
  val albumData: List<PicsEntry> = emptyList(),
  val albumTotal: Int = 0,
  val iplocation: String? = null,
) {
  /**
   * Only an explicit true in either block flag counts, so null means not blocked, and isInBlack
   * plays no part.
   */
  val isBlockMode: Boolean
    get() = isBlock == true || isBlockMe == true
}
