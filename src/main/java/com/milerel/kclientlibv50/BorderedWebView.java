package com.milerel.kclientlibv50;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.webkit.WebView;

/**
 * WebView that can draw a one-pixel outline and ignore touches; both switches are plain fields, so
 * the view only uses a new value on its next draw or touch.
 */
public class BorderedWebView extends WebView {
    Paint borderPaint = new Paint();// paint used to draw the border around the view
    boolean drawBorder = false;
    public boolean touchEnabled = true;

    public BorderedWebView(Context context) {
        super(context);
       // a stroke style draws only the outline of the view
        borderPaint.setStyle(Paint.Style.STROKE);
    }
    // draws the border outline when it is enabled
    @Override
    protected void onDraw(Canvas canvas) {
           super.onDraw(canvas);
        if (drawBorder) {
            // Right and bottom edges stop one pixel short so the stroke stays inside the drawable
            // area.
            canvas.drawRect(0, 0, getWidth() - 1, getHeight() - 1, borderPaint);
        }
    }
    // swallows touch events while touch is disabled
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true consumes the event without passing it to WebView, so the page never
        // scrolls or receives taps.
        if (!touchEnabled)
            return true;
        return super.onTouchEvent(event);
    }
}
