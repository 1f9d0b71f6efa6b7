package com.vellefen.international.activity

/**
 * The push options the server keeps for an account ("outer_setting" of the push-setting answer).
 * Levels run 3 (all) … 1 (none): flow_message for mentions and comments, new_fans for new fans;
 * dm is 2 when direct-message pushes are on, 1 when off.
 */
class PushSetting {
    var uid: Long = 0
    var flow_message: Int = 3
    var dm: Int = 2
    var new_fans: Int = 3
}
