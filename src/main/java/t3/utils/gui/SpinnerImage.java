package t3.utils.gui;

/**
 * Spinner animations: size in pixels, number of frames and time per frame.
 */
public enum SpinnerImage {
    /**
     * 16-pixel frames, 12 of them at 80 ms each: one full turn takes 960 ms.
     */
    Spinner16x16(16, 12, 80);

    final int size;
    final int frames;
    final int frameMillis;

    SpinnerImage(int size, int frames, int frameMillis) {
        this.size = size;
        this.frames = frames;
        this.frameMillis = frameMillis;
    }
}
