/*
 * Draws a busy indicator on a double-buffered canvas and animates it with Display.timerExec. start
 * schedules the tick, and each tick advances the frame modulo the frame count, repaints and
 * schedules itself again, while stop cancels the pending tick. The running flag is the shared
 * state: ticks and painting check it, and disposal clears it so a pending tick ends the loop. Size
 * and timing come from the SpinnerImage.
 */
package t3.utils.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;

/**
 * An animated busy indicator: a ring of strokes whose brightest stroke goes round while the spinner
 * runs. It is blank while stopped. Its size comes from the SpinnerImage.
 */
public class Spinner extends Canvas {

    private final SpinnerImage image;
    private final Runnable tick = this::nextFrame;
    private boolean initialized;
    private boolean running;
    private int frame;

    Spinner(Composite parent, int style, SpinnerImage image) {
        super(parent, style | SWT.DOUBLE_BUFFERED | SWT.NO_BACKGROUND);
        this.image = image;
        addListener(SWT.Paint, this::paint);
        addListener(SWT.Dispose, e -> running = false);
    }

    /** Makes the spinner take its size in the layout; start() does this when needed. */
    public void initialize() {
        if (!initialized) {
            initialized = true;
            // Asks the parent to lay out this control again so that it takes the size computeSize
            // gives.
            getParent().layout(new Control[] {this});
        }
    }

    public void start() {
        // A spinner that is already running is left as it is and keeps its current frame.
        if (isDisposed() || running) {
            return;
        }
        initialize();
        running = true;
        getDisplay().timerExec(image.frameMillis, tick);
        redraw();
    }

    public void stop() {
        if (isDisposed()) {
            return;
        }
        running = false;
        // A negative delay cancels the pending run of this runnable; keeping tick in a field makes
        // it the same runnable that start and nextFrame scheduled.
        getDisplay().timerExec(-1, tick);
        redraw();
    }

    public boolean isRunning() {
        return running;
    }

    @Override
    public Point computeSize(int wHint, int hHint, boolean changed) {
        // Each unset hint falls back to image.size; for example, hints DEFAULT and 40 with size 16
        // give 16 by 40.
        return new Point(wHint == SWT.DEFAULT ? image.size : wHint, hHint == SWT.DEFAULT ? image.size : hHint);
    }

    private void nextFrame() {
        if (!running || isDisposed()) {
            return;
        }
        // With 12 frames, frame 11 wraps to 0.
        frame = (frame + 1) % image.frames;
        redraw();
        getDisplay().timerExec(image.frameMillis, tick);
    }

    private void paint(Event event) {
        GC gc = event.gc;
        // The background is filled by hand because NO_BACKGROUND leaves it unpainted; a stopped
        // spinner returns here and stays blank.
        gc.setBackground(getBackground());
        gc.fillRectangle(getClientArea());
        if (!running) {
            return;
        }
        gc.setAntialias(SWT.ON);
        // The stroke width is an eighth of the image size and at least 1: size 16 gives 2, size 7
        // gives 1.
        gc.setLineWidth(Math.max(1, image.size / 8));
        gc.setLineCap(SWT.CAP_ROUND);
        Color foreground = getForeground();
        double centerX = getClientArea().width / 2.0;
        double centerY = getClientArea().height / 2.0;
        // Strokes run from half the radius out to one pixel inside the shorter half side, so a 16
        // by 16 area gives outer 7 and inner 3.5.
        double outer = Math.min(centerX, centerY) - 1;
        double inner = outer / 2;
        for (int i = 0; i < image.frames; i++) {
            // The stroke of the current frame is opaque; the ones behind it fade out.
            int age = (frame - i + image.frames) % image.frames;
            // Alpha drops by 200/frames per step of age: with 12 frames, age 0 gets 255, age 1
            // gets 239 and age 11 gets 72.
            gc.setAlpha(255 - age * 200 / image.frames);
            gc.setForeground(foreground);
            // Stroke i sits at i/frames of a full turn, starting at 3 o'clock and going clockwise
            // because y grows downward.
            double angle = 2 * Math.PI * i / image.frames;
            gc.drawLine((int) Math.round(centerX + inner * Math.cos(angle)), (int) Math.round(centerY + inner * Math.sin(angle)),
                    (int) Math.round(centerX + outer * Math.cos(angle)), (int) Math.round(centerY + outer * Math.sin(angle)));
        }
        // Alpha is reset so that later drawing with this GC is opaque.
        gc.setAlpha(255);
    }
}
