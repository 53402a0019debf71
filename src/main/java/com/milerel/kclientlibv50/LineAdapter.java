/*
 * Builds each row of a grid-like list as an AbsoluteLayout that holds one TextView per shown
 * column, and, with divider style 1 or 3, a 1-pixel divider view after each cell. The row count,
 * cell text, column settings and colours all come from the shared ListControl. When frozen columns
 * exist, the same adapter serves two lists, and the parent passed in decides which columns it
 * builds. Recycled rows are updated in place by child index, so the children must keep the order
 * they were added in on first build. Row height is measured once per currentIndex and cached in
 * frozenWidthArr.
 */
package com.milerel.kclientlibv50;

import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.BaseAdapter;
import android.widget.TextView;

public class LineAdapter extends BaseAdapter {

  /**
   * Shared state source for data, layout and styling; this adapter only reads it, except for the
   * row height cache and anchorRow.
   */
  private final ListControl grid;

  public LineAdapter(ListControl g) {
    grid = g;
  }

  @Override
  public int getCount() {
    // The list shows only rows already added, not the capacity of cellValues.
    return grid.rowsAdded.get();
  }

  @Override
  public String getItem(int i) {
    // Items are not used; getView reads cell text straight from grid.cellValues.
    return "";
  }

  @Override
  public long getItemId(int i) {
    return (long) i;
  }

  @Override
  public View getView(int row, View convertView, ViewGroup parent) {
    AbsoluteLayout ab;
    boolean reusing;

    // has the view for this row already been created?
    ab = (AbsoluteLayout) convertView;
    // A non-null convertView is assumed to be a row this adapter built earlier, with the same
    // column and divider layout, because its children are fetched by position below.
    reusing = ab != null;
    if (!reusing) {
      ab = new AbsoluteLayout(grid.dialog);
    }
    // In MODE_MULTI with extended cells, the whole row is not highlighted; only the focused cell
    // is, further down.
    if (row == grid.getSelectedRow() && (!grid.hasExtendedCells || grid.layoutMode != ListControl.MODE_MULTI)) {
      ab.setBackgroundColor(grid.selectedColor);
    } else if (grid.flatStyle) {
      ab.setBackgroundColor(Color.TRANSPARENT);
    } else if (grid.hasExtendedCells) {
      if (row % 2 == 0) {
        ab.setBackgroundColor(grid.rowColorEven);
      } else {
        ab.setBackgroundColor(grid.rowColorOdd);
      }
    } else {
      ab.setBackgroundColor(grid.backColor2);
    }

    // define the range of columns to show
    int startCol;
    int endCol = grid.columnCount - 1;
    // With frozen columns, mainList gets display positions 0 to frozenColumns-1 and frozenList
    // gets the rest, e.g. frozenColumns=2 and columnCount=5 gives 0..1 and 2..4; any other parent
    // shows all columns.
    if (grid.frozenColumns > 0) {
      if (parent == grid.mainList) {
        startCol = 0;
        endCol = Math.min(endCol, grid.frozenColumns - 1);
      } else if (parent == grid.frozenList) {
        startCol = grid.frozenColumns;
      } else {
        startCol = 0;
      }
    } else {
      startCol = 0;
    }

    // set up data cells
    int viewNbr = -1;
    int currentLeft = 0;
    for (int i = startCol; i <= endCol; ++i) {
      ++viewNbr;
      // i is a display position, mapped through columnOrder to the data column whose values and
      // settings are used.
      int col = grid.columnOrder[i];
      // with dividers every cell is followed by a divider view
      int increment = (grid.dividerStyle == 1 || grid.dividerStyle == 3) ? 2 : 1;

      // get a view for this cell
      TextView tv;
      if (reusing) {
        // With dividers the children alternate cell, divider, so cell n sits at index 2n and its
        // divider at 2n+1.
        tv = (TextView) ab.getChildAt(viewNbr * increment);
      } else {
        tv = new TextView(grid.dialog);
      }
      CharSequence oldText = tv.getText();
      String txt = grid.formatCell(row, col, grid.cellValues[col][row]);
      // Skips setText when the text is unchanged, to avoid needless relayout of recycled cells.
      if (oldText != null && !txt.equals(oldText)) {
        tv.setText(txt);
      }
      tv.setSingleLine(!grid.columnMultiline[col]);
      if (!grid.columnMultiline[col]) {
        tv.setEllipsize(TextUtils.TruncateAt.END);
      } else {
        tv.setEllipsize(null);
      }
      tv.setTextColor(CUtil.parseColor(grid.backColor, grid.dialog.defaultPrefix));
      tv.setBackgroundColor(Color.TRANSPARENT);

      // visible?
      if (grid.columnVisible[col] == 0) {
        // INVISIBLE keeps the cell in the layout, but its width is also multiplied by
        // columnVisible below, so a value of 0 gives it zero width.
        tv.setVisibility(View.INVISIBLE);
      } else {
        tv.setVisibility(View.VISIBLE);
      }

      // set column alignment
      if (grid.columnAlign[col] == 2) {
        tv.setGravity(Gravity.CENTER);
      } else if (grid.columnAlign[col] == 3) {
        tv.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
      } else {
        tv.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
      }

      // highlight the row for the current selection?
      if (row == grid.getSelectedRow() && (!grid.hasExtendedCells || grid.layoutMode != ListControl.MODE_MULTI)) {
        tv.setTextColor(grid.textColor);
        tv.setBackgroundColor(grid.selectedColor);
      }

      if (grid.hasExtendedCells) {
        // Zebra colours and per-cell background colours apply only when the cell is not drawn as
        // selected.
        if (row != grid.getSelectedRow() || grid.layoutMode == ListControl.MODE_MULTI) {
          if (!grid.flatStyle) {
            if (row % 2 == 0) {
              tv.setBackgroundColor(grid.rowColorEven);
            } else {
              tv.setBackgroundColor(grid.rowColorOdd);
            }
          }
          if (grid.cellIntColorSet != null &&
              grid.cellIntColorSet[col] != null && grid.cellIntColorSet[col][row]) {
            tv.setBackgroundColor(grid.cellIntColors[col][row]);
            if (!grid.flatStyle && col == 0) {
              // The first data column's colour is also copied to the row background.
              ab.setBackgroundColor(grid.cellIntColors[col][row]);
            }
          }
        }
        if (grid.cellBoolColorSet != null &&
            grid.cellBoolColorSet[col] != null && grid.cellBoolColorSet[col][row]) {
          tv.setTextColor(grid.cellBoolColors[col][row]);
        }
      }

      //  highlight as a focused cell?
      if (row == grid.getSelectedRow() && grid.hasExtendedCells &&
          grid.layoutMode == ListControl.MODE_MULTI && grid.focusedRow == i) {
        // Compares focusedRow with display position i, so in MODE_MULTI it marks one cell of the
        // selected row.
        tv.setTextColor(grid.textColor);
        tv.setBackgroundColor(grid.selectedColor);
      }

      // apply common font attributes
      tv.setTypeface(grid.headerTypeface, grid.headerStyle);
      tv.setTextSize(CDadosCarregados.textSizeUnit,
          grid.dialog.scaleByMode(grid.positions[grid.dialog.currentIndex]));
      
      // set the row height
      if (grid.frozenWidthArr[grid.dialog.currentIndex] <= 0) {
        // Measures the bounds of a sample string and sets the row height to 1.6 times that height,
        // scaled; this is cached so later rows and cells reuse it.
        Rect rect = new Rect();
        tv.getPaint().getTextBounds("XIJPxijp09", 0, 10, rect);
        grid.frozenWidthArr[grid.dialog.currentIndex] =
            grid.dialog.scaleSensorValue((int) (rect.height() * 1.6), 2, grid.dialog.currentIndex);
      }
      if (!reusing) {
        tv.setPadding(ListControl.CELL_PADDING_LEFT, tv.getPaddingTop(), ListControl.CELL_PADDING_RIGHT, tv.getPaddingBottom());
        // Cells are placed side by side at currentLeft. For example, widths 100 and 80 put the
        // second cell at x=100.
        ab.addView(tv, viewNbr * increment, new AbsoluteLayout.LayoutParams(
            grid.columnWidths[col] * grid.columnVisible[col],
            grid.dialog.scaleByDeviceAxis(grid.frozenWidthArr[grid.dialog.currentIndex], 2),
            currentLeft, 0));
      } else {
        tv.setLayoutParams(new AbsoluteLayout.LayoutParams(
            grid.columnWidths[col] * grid.columnVisible[col],
            grid.dialog.scaleByDeviceAxis(grid.frozenWidthArr[grid.dialog.currentIndex], 2),
            currentLeft, 0));
      }

      // show a line between cells?
      if (i < grid.columnCount &&
          (grid.dividerStyle == 1 || grid.dividerStyle == 3)) {
        // The divider sits on the last pixel of its cell, e.g. a cell at x=0 with width 100 gets a
        // divider at x=99, clamped to 0 for zero-width cells.
        if (reusing) {
          View v = ab.getChildAt(viewNbr * 2 + 1);
          v.setLayoutParams(new AbsoluteLayout.LayoutParams(1,
              grid.dialog.scaleByDeviceAxis(grid.frozenWidthArr[grid.dialog.currentIndex], 2),
              Math.max(currentLeft + grid.columnWidths[col] * grid.columnVisible[col] - 1, 0), 0));
        } else {
          View v = new View(grid.dialog);
          v.setBackgroundColor(grid.dividerColor);
          ab.addView(v, viewNbr * 2 + 1, new AbsoluteLayout.LayoutParams(1,
              grid.dialog.scaleByDeviceAxis(grid.frozenWidthArr[grid.dialog.currentIndex], 2),
              Math.max(currentLeft + grid.columnWidths[col] * grid.columnVisible[col] - 1, 0), 0));
        }
      }
      // Advances by the effective width, so hidden columns take no space.
      currentLeft += grid.columnWidths[col] * grid.columnVisible[col];

      // remember which cell was touched
      if (grid.hasExtendedCells && grid.layoutMode == ListControl.MODE_MULTI) {
        int rowA = 0;
        // Builds a column position across both lists, so a cell in frozenList at viewNbr 0 with
        // frozenColumns=2 yields 2.
        if (grid.frozenColumns > 0 && parent == grid.frozenList) {
          rowA += grid.frozenColumns;
        }
        rowA += viewNbr;
        final int rowIndex = rowA;
        tv.setOnTouchListener(new View.OnTouchListener() {

          @Override
          public boolean onTouch(View v, MotionEvent me) {
            // Records the touched column position in anchorRow; returning false lets normal touch
            // and click handling continue.
            grid.anchorRow = rowIndex;
            return false;
          }
        });
      }

      // fit the lines of a multiline cell into the row height
      if (grid.columnMultiline[col]) {
        // Despite its name this is a line count: the scaled row height divided by the line height,
        // e.g. 48 / 20 gives 2 lines, with at least 1.
        int extraPixels = grid.dialog.scaleByDeviceAxis(grid.frozenWidthArr[grid.dialog.currentIndex],
            2) / tv.getLineHeight();
        if (extraPixels > 0) {
          tv.setLines(extraPixels);
        } else {
          tv.setLines(1);
        }
      }
    }
    return ab;
  }
}
