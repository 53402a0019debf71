package com.milerel.kclientlibv50;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

// Subclassed list view, to intercept scroll events
public class SyncListView extends ListView {
    ListControl host = null;
    SyncListView linkedList = null;

    public SyncListView(ListControl host, Context context) {
        super(context);
        this.host = host;
    }

    // Approximate scroll offset in pixels, or -1 when no child is shown
    public int getScrollOffset() {
        View top = getChildAt(0);
        // Assumes every row is as tall as the first visible one. Example: position 3, rows 40
        // high, top -10 gives 130.
        return (top != null) ? getFirstVisiblePosition() * top.getHeight() - top.getTop() : -1;
    }

    public void setLinkedList(SyncListView list) {
        linkedList = list;
    }

    // Keep the linked list scrolled in step with this one
    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        if (linkedList != null) {
            int currentOffset = getScrollOffset(), linkedOffset = -1;
            if (currentOffset >= 0) {
                if ((linkedOffset = linkedList.getScrollOffset()) >= 0) {
                    // Unlink first, so the scroll below doesn't make the other list scroll this
                    // one back in a loop.
                    linkedList.setLinkedList(null);
                    linkedList.scrollListBy(currentOffset - linkedOffset);
                    // Relinks to this list, whatever it was linked to before.
                    linkedList.setLinkedList(this);
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While the host's control is visible, consume the touch event
        if (host.dialog.running)
            return true;
        else
            try {
                return super.onTouchEvent(event);
            } catch (Exception e) {
                // A failure in the list's own handling is reported as an unhandled event.
                return false;
            }
    }
}
