// Stand-in for the Umeng push SDK's UTrack (com.umeng.message), which no public registry serves.
// Only the callback type the app uses.
package com.umeng.message;

public class UTrack {
    public interface ICallBack {
        void onMessage(boolean isSuccess, String message);
    }
}
