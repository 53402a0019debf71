/*
 * Caches the action rows of a page event, read from the table named by prefix plus "MFACT". Each
 * lookup scans the cached entries first. On a miss it runs a query, wraps the rows in a new
 * PageAction, appends it and returns it. Every method locks on this, so the search, the query and
 * the append happen as one step, and clear cannot interleave with them.
 */
package com.milerel.kclientlibv50;

import java.util.ArrayList;

public class PageActionCache
{
	ArrayList<PageAction> actions = new ArrayList<PageAction>();
		
	/**
	 * A cache key is the upper-cased page name, pageId, contextId and upper-cased event name.
	 * items and itemIndexes hold count entries, in ACTORD order.
	 */
	class PageAction
	{
		public String pageName = "";
		public int pageId = -1;
		public int contextId = -1;
		public String eventName = "";
		public int count = 0;
		public ItemInfo[] items = null;
		public int[] itemIndexes = null;
	}
	
	public void clear()
	{
		synchronized (this)
		{
			// Swaps in a new list instead of clearing in place, so a PageAction already returned
			// stays valid for its holder.
			actions = new ArrayList<PageAction>();
		}
	}
	
	public PageAction getActionIndexed(CMyFormDlg dialog, String prefix, int pageId, int contextId, String eventName)
	{
		synchronized (this)
		{
			// The key is compared in upper case and the SQL uses COLLATE NOCASE, so "click" and
			// "CLICK" share one entry. The table name itself uses prefix exactly as passed.
			for (PageAction action : actions)
				if (action.pageId == pageId && action.contextId == contextId &&
						action.pageName.equals(prefix.toUpperCase()) && action.eventName.equals(eventName.toUpperCase()))
				{
					return action;
				}
			
			String sql = "Select ACTACT, ACTPAR, ACTORD, ACTIDA From "
					+ prefix + "MFACT Where ACTIDJ = "
					+ String.valueOf(pageId) + " And ACTIDC = "
					+ String.valueOf(contextId) + " And ACTEVN = '" + eventName + "' COLLATE NOCASE Order By ACTORD Asc";

			// ACTACT
			// ACTPAR
			// ACTORD
			// ACTIDA
			
			DbQuery2 csr = new DbQuery2(CDadosCarregados.mainDb);
			// A failed query shows an alert and returns null without caching anything, so the next
			// call tries the database again.
			if (!csr.exec(sql))
			{
				CUtil.showAlertOnUi("", "Error reading the actions of the page!\r\n" + csr.lastError, dialog, dialog.uiHandler);
				csr.freeResult();
				return null;
			}
			
			int count = csr.getRowCount();
			// An empty result is cached too, with count 0 and items left null, so callers must
			// check count before using items, and no more queries run for that key.
			if (count == 0)
			{
				csr.freeResult();
				PageAction emptyAction = new PageAction();
				emptyAction.pageName = prefix.toUpperCase();
				emptyAction.pageId = pageId;
				emptyAction.contextId = contextId;
				emptyAction.eventName = eventName.toUpperCase();
				emptyAction.count = 0;
				actions.add(emptyAction);
				return emptyAction;
			}
			
			ItemInfo[] items = new ItemInfo[count];
			int[] itemIndexes = new int[count];
			csr.moveFirst();
			// Column 1 (ACTPAR) becomes the label, column 3 (ACTIDA) the item index, and column 0
			// (ACTACT) goes into the parallel itemIndexes array.
			for(int i = 0; !csr.isEof(); i++)
			{
				items[i] = new ItemInfo();
				items[i].label = csr.getString(1);
				items[i].index = CUtil.StringToInt(csr.getString(3));
				itemIndexes[i] = CUtil.StringToInt(csr.getString(0));
				csr.moveNext();
			}
			
			csr.freeResult();
			
			PageAction action = new PageAction();
			action.pageName = prefix.toUpperCase();
			action.pageId = pageId;
			action.contextId = contextId;
			action.eventName = eventName.toUpperCase();
			action.count = count;
			action.items = items;
			action.itemIndexes = itemIndexes;

			actions.add(action);

			return action;
		}
	}
	
	/**
	 * Same flow as getActionIndexed, but the query ignores ACTIDC and returns rows of every
	 * context. Entries are stored and looked up with contextId -1, so an entry that
	 * getActionIndexed cached with contextId -1 also satisfies this lookup.
	 */
	public PageAction getAction(CMyFormDlg dialog, String prefix, int pageId, String eventName)
	{
		synchronized (this)
		{
			for (PageAction action : actions)
				if (action.pageId == pageId && action.contextId == -1 &&
					action.pageName.equals(prefix.toUpperCase()) && action.eventName.equals(eventName.toUpperCase()))
				{
					return action;
				}
			
			String sql = "Select ACTACT, ACTPAR, ACTORD, ACTIDA From "
					+ prefix + "MFACT Where ACTIDJ = "
					+ String.valueOf(pageId) +
					" And ACTEVN = '" + eventName + "' COLLATE NOCASE Order By ACTORD Asc";

			// ACTACT
			// ACTPAR
			// ACTORD
			// ACTIDA
			
			DbQuery2 csr = new DbQuery2(CDadosCarregados.mainDb);
			if (!csr.exec(sql))
			{
				CUtil.showAlertOnUi("", "Error reading the actions of the page!\r\n" + csr.lastError, dialog, dialog.uiHandler);
				csr.freeResult();
				return null;
			}
			
			int count = csr.getRowCount();
			if (count == 0)
			{
				csr.freeResult();
				// contextId keeps its default of -1, which is what the lookup loop above matches
				// on.
				PageAction emptyAction = new PageAction();
				emptyAction.pageName = prefix.toUpperCase();
				emptyAction.pageId = pageId;
				emptyAction.eventName = eventName.toUpperCase();
				emptyAction.count = 0;
				actions.add(emptyAction);
				return emptyAction;
			}
			
			ItemInfo[] items = new ItemInfo[count];
			int[] itemIndexes = new int[count];
			csr.moveFirst();
			for(int i = 0; !csr.isEof(); i++)
			{
				items[i] = new ItemInfo();
				items[i].label = csr.getString(1);
				items[i].index = CUtil.StringToInt(csr.getString(3));
				itemIndexes[i] = CUtil.StringToInt(csr.getString(0));
				csr.moveNext();
			}
			
			csr.freeResult();
			
			PageAction action = new PageAction();
			action.pageName = prefix.toUpperCase();
			action.pageId = pageId;
			action.eventName = eventName.toUpperCase();
			action.count = count;
			action.items = items;
			action.itemIndexes = itemIndexes;
			
			actions.add(action);

			return action;
		}
	}
}
