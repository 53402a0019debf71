package com.milerel.kclientlibv50;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Each item is an ElementLayout showing host.rows[index]. The adapter count comes from
 * host.adapterItemCount, not from rows.length.
 */
public class GridAdapter extends RecyclerView.Adapter
{
	private final GridControl host;

	public GridAdapter(GridControl host)
	{
		this.host = host;
	}

	// Replace the contents of a view (invoked by the layout manager)
	@Override public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int index)
	{
		ElementLayout element = (ElementLayout) ((RecyclerItemHolder) viewHolder).itemView;

		// A columnWidths or rowHeights entry of 0 or more overrides the current mode's size for
		// this index. Negative or missing entries fall back to modeSizes.
		if ((host.columnWidths != null) && (host.columnWidths.length > index) && (host.columnWidths[index] >= 0)) element.fixedWidth = host.dialog.scaleByDeviceAxis(host.columnWidths[index], 1);
		else element.fixedWidth = host.dialog.scaleByDeviceAxis(host.modeSizes[host.dialog.currentIndex].width, 1);

		if ((host.rowHeights != null) && (host.rowHeights.length > index) && (host.rowHeights[index] >= 0)) element.fixedHeight = host.dialog.scaleByDeviceAxis(host.rowHeights[index], 2);
		else element.fixedHeight = host.dialog.scaleByDeviceAxis(host.modeSizes[host.dialog.currentIndex].height, 2);

		// Prepare the element.

		if (element.model != null) { element.model.detachLayout(); element.model = null; }
		// The previous row's model is detached just above, so a reused view shows only this row.
		element.setBackgroundColor(host.backColor3);
		element.touchHandler = host;
		host.rows[index].attachLayout(element);

		if (index == host.selectedIndex3)
		{
			// In mode 2 the overlay view lives in the selected cell; in mode 3 the cell is highlighted.
			if (host.displayMode == 2)
			{
				if (element.indexOfChild(host.overlayView) < 0)
				{
					// overlayView can have only one parent, so it is removed from its old cell
					// before it is added here.
					ElementLayout oldParent = (ElementLayout) host.overlayView.getParent();
					if (oldParent != null) oldParent.removeView(host.overlayView);
					host.overlayView.fixedWidth = element.fixedWidth;  // We have to make sure overlayView is the right size every time it is moved
					host.overlayView.fixedHeight = element.fixedHeight;
					element.addView(host.overlayView, element.getChildCount(), new AbsoluteLayout.LayoutParams(element.fixedWidth, element.fixedHeight, 0, 0));
				}

				else
				{
					// It's already in the correct cell
					host.overlayView.fixedWidth = element.fixedWidth;  // (We already know it's in the correct place, just make sure it's the right size!)
					host.overlayView.fixedHeight = element.fixedHeight;
					host.overlayView.getLayoutParams().width = element.fixedWidth;
					host.overlayView.getLayoutParams().height = element.fixedHeight;
				}
			}

			else if (host.displayMode == 3)
			{
				element.setBackgroundColor(host.highlightColor);
			}
		}

		else
		{
			if (host.displayMode == 2)
			{
				// In mode 2 a reused cell that once held the overlay must drop it, or the overlay
				// would show in a row that is not selected.
				if (element.indexOfChild(host.overlayView) >= 0)
				{
					element.removeView(host.overlayView);
				}
			}
		}
	}

	// Create new views (invoked by the layout manager)
	@Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		// Create a new view.
		final ElementLayout view = new ElementLayout(host.dialog, null, parent.getContext());
		view.fixedWidth = host.dialog.scaleByDeviceAxis(host.modeSizes[host.dialog.currentIndex].width, 1);
		view.fixedHeight = host.dialog.scaleByDeviceAxis(host.modeSizes[host.dialog.currentIndex].height, 2);
		if (host.touchEventEnabled) view.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { new ScriptCommands(new Handler(), host.dialog).executeInThread(host.dialog.pageId, host.index, "X1"); } });
		// Selects the row at the view's current adapter position before running the script, so the
		// script sees the new selection.
		if (host.rowEventEnabled) view.setOnLongClickListener(new View.OnLongClickListener() { @Override public boolean onLongClick(View element) { host.selectRow(host.gridView.getChildAdapterPosition(view), false); new ScriptCommands(new Handler(), host.dialog).executeInThread(host.dialog.pageId, host.index, "X18"); return true; } });

		return new RecyclerItemHolder(view);
	}

	@Override public void onViewRecycled(RecyclerView.ViewHolder viewHolder)
	{
		ElementLayout element = (ElementLayout) ((RecyclerItemHolder) viewHolder).itemView;
		// touchHandler is cleared only when a model was attached.
		if (element.model != null)
		{
			element.model.detachLayout();
			element.model = null;
			element.touchHandler = null;
		}
	}

	// Return the size of your data set (invoked by the layout manager).
	@Override public int getItemCount()
	{
		return host.adapterItemCount.get();
	}
}
