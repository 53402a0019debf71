/*
 * A positioned container for form elements that can draw a stroked highlight border and can force
 * its measured size. While the owning form's running flag is set, it consumes every touch itself,
 * so its children receive none. Otherwise, if a grid touch handler is attached, lifting a finger
 * selects the row at this view's adapter position before normal touch handling continues.
 */
package com.milerel.kclientlibv50;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;

public class ElementLayout extends AbsoluteLayout {

    CMyFormDlg form = null;

    boolean highlighted = false;
    FormHost model = null;
    /**
     * A value above zero replaces the parent's spec with an EXACTLY spec of that size; for
     * example, 120 gives exactly 120 pixels. The default of -1, or zero, keeps the parent's spec.
     */
    int fixedWidth = -1;
    int fixedHeight = -1;
    GridControl touchHandler = null;
    Paint borderPaint = null;

    public ElementLayout(CMyFormDlg _form, FormHost _model, Context context) {
        super(context);
        form = _form;
        model = _model;
        // A ViewGroup skips its own onDraw by default, so this call is needed for the border to
        // appear.
        setWillNotDraw(false);
        // Even an empty listener makes the view clickable, so its onTouchEvent claims the gesture
        // and sees the ACTION_UP.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    public void setBorderColor(int color) {
        if (borderPaint == null) { borderPaint = new Paint(); borderPaint.setStyle(Paint.Style.STROKE); }
        borderPaint.setColor(color);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (highlighted) {
            if (borderPaint == null) { borderPaint = new Paint(); borderPaint.setStyle(Paint.Style.STROKE); }
            // The one-pixel inset keeps the stroke inside the view's bounds.
            canvas.drawRect(1,1, getWidth()-1, getHeight()-1, borderPaint);
        }
        super.onDraw(canvas);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning true intercepts the gesture, so child views get no touches while the form
        // runs.
        if (form.running) return  true;

        if (touchHandler!=null) {
            if (event.getAction()==MotionEvent.ACTION_UP) {
                // If this view is not a current child of the grid, the position passed is
                // RecyclerView.NO_POSITION (-1).
                touchHandler.selectRow(touchHandler.gridView.getChildAdapterPosition(this), false);
            }
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (form.running) return  true;

        if (touchHandler!=null) {
            if (event.getAction()==MotionEvent.ACTION_UP) {
                touchHandler.selectRow(touchHandler.gridView.getChildAdapterPosition(this), false);
            }
        }
        return super.onTouchEvent(event);
    }

    @Override

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int modifiedWidthMeasuterSpec = widthMeasureSpec;
        int modifiedHeightMeasuterSpec = heightMeasureSpec;
        if (fixedWidth>0) {
            modifiedWidthMeasuterSpec = MeasureSpec.makeMeasureSpec(fixedWidth, MeasureSpec.EXACTLY);
        }
        if (fixedHeight>0) {
            modifiedHeightMeasuterSpec = MeasureSpec.makeMeasureSpec(fixedHeight, MeasureSpec.EXACTLY);
        }
        super.onMeasure(modifiedWidthMeasuterSpec, modifiedHeightMeasuterSpec);
    }

}
