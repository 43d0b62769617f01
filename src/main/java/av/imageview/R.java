package av.imageview;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static final int circular_progress = 2131165290;

        private drawable() {
        }
    }
}
