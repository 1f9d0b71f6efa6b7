// Stand-in for the security library's WeicoSecurityUtils (com.sina.weibo.security, a native
// library no public registry serves). Only the member the app calls. The real library encrypts
// the password for the sign-in API; the stand-in hands it over as typed, which is what the local
// API stand-in checks against its users.
package com.sina.weibo.security;

import android.content.Context;

public class WeicoSecurityUtils {
    public static String securityPsd(Context context, String password, String appKey) {
        return password;
    }
}
