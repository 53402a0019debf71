/*
 * View whose onDraw hands all drawing to the ShapeElement given at construction, always with the
 * same anti-aliased Paint.
 */
package com.milerel.kclientlibv50;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

public class CanvasView extends View {
    Paint paint = null;
    ShapeElement renderer;
    public CanvasView(ShapeElement shapeElem, Context context) {
        super(context);
        this.renderer = shapeElem;
        this.paint = new Paint(); // reused for every draw
        this.paint.setAntiAlias(true);
    }
    @Override
    protected void onDraw(Canvas canvas) {
        // Paint settings the renderer changes carry over into later draws.
        renderer.draw(canvas, this.paint);
    }
}
