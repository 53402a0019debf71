/*
 * Freehand drawing control. Touch down, move and up build a smoothed Path that onDraw shows live
 * on top of an offscreen bitmap, and on up or cancel the path is drawn into that bitmap for good.
 * A size change recreates the bitmap and scales the old drawing into it. When the matching options
 * are set, touch events also run the script commands "X10", "X11" and "X12" on the owning dialog,
 * even while drawing is disabled.
 */
package com.milerel.kclientlibv50;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.os.Handler;
import android.view.MotionEvent;
import android.widget.ImageView;

public class SignatureView extends ImageView {

    private Paint bitmapPaint;
    /**
     * strokePaint draws both the live and the committed strokes; storedPaint only holds a snapshot
     * for storePaint/restorePaint.
     */
    Paint strokePaint;
    private Paint storedPaint;
    private Path strokePath;
    /**
     * Holds the committed strokes; bufferCanvas draws into it and is replaced whenever the buffer
     * is.
     */
    Bitmap buffer;
    Canvas bufferCanvas;
    /**
     * Last point the stroke accepted, used as the curve control point and for the movement
     * threshold.
     */
    private float lastX;
    private float lastY;
    Paint borderPaint = null;
    /**
     * Set after a stroke is committed and cleared by clearBuffer.
     */
    boolean pendingRedraw = false;
    private ResultType scanConfig;
    int width, height;
    /**
     * Offset for drawing the bitmap, reset to 0 after each onDraw.
     */
    private int offsetX, offsetY;

    public SignatureView(ResultType scanConfig, Context context) {
        super(context);
        this.scanConfig = scanConfig;
        strokePath = new Path();

        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint = new Paint();
        storedPaint = new Paint();

        strokePaint.setAntiAlias(true);
        strokePaint.setDither(true);
        strokePaint.setColor(0xFF000000);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);

        borderPaint = new Paint();
        borderPaint.setStyle(Paint.Style.STROKE);

        width = 0;
        height = 0;
        offsetX = 0;
        offsetY = 0;
    }

    private void resetOffset() {
        offsetX = 0;
        offsetY = 0;
    }

    /**
     * A point is skipped unless it moves at least 4 px on one axis. A kept point adds a curve
     * controlled by the last point and ending at the midpoint. Example: last (10,10), new (20,12)
     * gives quadTo(10,10,15,11) and last becomes (20,12); a following (22,13) is skipped.
     */
    private void extendStroke(float pX, float pY) {
        float dx = Math.abs(pX - lastX);
        float dy = Math.abs(pY - lastY);

        if (dx >= 4 || dy >= 4) {
            strokePath.quadTo(lastX, lastY, (pX + lastX) / 2, (pY + lastY) / 2);
            lastX = pX;
            lastY = pY;
        }
    }

    private void startStroke(float pX, float pY) {

        // keep the parent from taking over the touch gesture while drawing
        getParent().requestDisallowInterceptTouchEvent(true);

        strokePath.reset();
        strokePath.moveTo(pX, pY);
        lastX = pX;
        lastY = pY;
    }

    /**
     * Ends the path at the last accepted point, draws it into the buffer and resets it, so onDraw
     * does not draw it a second time; bufferCanvas must already exist.
     */
    private void endStroke() {
        strokePath.lineTo(lastX, lastY);
        bufferCanvas.drawPath(strokePath, strokePaint);

        strokePath.reset();

        getParent().requestDisallowInterceptTouchEvent(false);
    }

    /**
     * Only the first call allocates; later calls do nothing, even with a different size.
     */
    void allocateBuffer(int width, int height) {
        if (buffer != null)
            return;

        buffer = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bufferCanvas = new Canvas(buffer);
        clearBuffer();

        this.width = width;
        this.height = height;
    }

    /**
     * Fills the bitmap with the color parsed from foreColor using the dialog's defaultPrefix, so
     * cleared means that color rather than transparent; the buffer must exist.
     */
    public void clearBuffer() {
        buffer.eraseColor(CUtil.parseColor(scanConfig.foreColor, scanConfig.dialog.defaultPrefix));
        invalidate();
        pendingRedraw = false;
    }

    /**
     * Copies color, width, style and path effect back from the snapshot that storePaint made.
     */
    void restorePaint() {
        strokePaint.setColor(storedPaint.getColor());
        strokePaint.setStrokeWidth(storedPaint.getStrokeWidth());
        strokePaint.setStyle(storedPaint.getStyle());
        strokePaint.setPathEffect(storedPaint.getPathEffect());
    }

    void storePaint() {
        storedPaint.setColor(strokePaint.getColor());
        storedPaint.setStrokeWidth(strokePaint.getStrokeWidth());
        storedPaint.setStyle(strokePaint.getStyle());
        storedPaint.setPathEffect(strokePaint.getPathEffect());
    }

    @Override
    protected void onDraw(Canvas canvas) {

        try {
            // Draws the committed bitmap first, then the live path, then a border for the standard
            // skin; any Exception or Error is caught, so a failed draw leaves the view blank
            // instead of crashing.
            canvas.drawBitmap(buffer, offsetX, offsetY, bitmapPaint);
            canvas.drawPath(strokePath, strokePaint);
            if (scanConfig.skinType == BaseControl.SkinType.STANDARD)
                canvas.drawRect(1, 1, getWidth() - 1, getHeight() - 1, borderPaint);
            resetOffset();

            canvas.restore();
        }
        catch (Exception | Error e) {

        }
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);

        // recreate buffered image with new dimensions
        if (buffer == null || buffer.getWidth() != width || buffer.getHeight() != height)
        {
            Bitmap old = buffer;

            buffer = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bufferCanvas = new Canvas(buffer);
            clearBuffer();

            this.width = width;
            this.height = height;

            // copy old bitmap to new buffer
            if (old != null) {
                bufferCanvas.drawBitmap(old, new Rect(0, 0, old.getWidth(), old.getHeight()), new Rect(0,0,width,height), null);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // These scripts run whether or not the control is enabled: down runs "X10", up runs "X12",
        // and move runs "X11" only while the dialog is not already running. Each event makes a new
        // Handler bound to the calling thread's looper.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (scanConfig.optionX10) {
                    ScriptCommands editCommands = new ScriptCommands(new Handler(), scanConfig.dialog);
                    editCommands.executeInThread(scanConfig.dialog.pageId, scanConfig.index, "X10");
                }
                break;

            case MotionEvent.ACTION_UP:
                if (scanConfig.optionX12) {
                    ScriptCommands editCommands = new ScriptCommands(new Handler(), scanConfig.dialog);
                    editCommands.executeInThread(scanConfig.dialog.pageId, scanConfig.index, "X12");
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (scanConfig.optionX11) {
                    if (!scanConfig.dialog.running) {
                        ScriptCommands editCommands = new ScriptCommands(new Handler(), scanConfig.dialog);
                        editCommands.executeInThread(scanConfig.dialog.pageId, scanConfig.index, "X11");
                    }
                }
                break;
        }

        // drawing only happens while the control is enabled
        if (!scanConfig.enabled)
            return true;

        float eventX = event.getX();
        float eventY = event.getY();

        // Down starts a stroke and move extends it; up and cancel both commit it and set
        // pendingRedraw.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startStroke(eventX, eventY);
                invalidate();
                break;

            case MotionEvent.ACTION_MOVE:
                extendStroke(eventX, eventY);
                invalidate();
                break;

            case MotionEvent.ACTION_UP:
                endStroke();
                pendingRedraw = true;
                invalidate();
                break;
            case MotionEvent.ACTION_CANCEL:
                endStroke();
                pendingRedraw = true;
                invalidate();
                break;
            default:
                break;
        }

        // Returning true even when disabled keeps the rest of the gesture coming to this view.
        return true;
    }
}
