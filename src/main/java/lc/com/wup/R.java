package lc.com.wup;

public final class R {
    private R() {
        // Empty
    }

    public static final class string {
        private string() {
            // Empty
        }

        public static final int app_name = 2131820719;
    }
}
