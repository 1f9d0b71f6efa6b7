// Stand-in for Tencent WCDB's com.tencent.wcdb.Cursor (its native library does not load on a JVM):
// the platform cursor under WCDB's name.
package com.tencent.wcdb;

public interface Cursor extends android.database.Cursor {
}
