package com.belrovio.page;

import java.awt.event.ActionEvent;

/**
 * Listener base with empty callbacks. The unsaved-changes flag changes only through
 * setUnsavedChanges.
 */
public class PageControl implements IPageUIListener {
    PageUI _pUI;
    boolean _unsavedChanges = false;

	public PageControl()
	{
	}

	public void init(PageUI p)
	{
		_pUI = p;
	}


	public final PageUI getPageUI()
	{
		return _pUI;
	}

	public final void setUnsavedChanges(boolean b)
	{
		_unsavedChanges = b;
	}

	/* Reports whether there are changes to the UI that have not been committed
	 * to any data store.
	 */
	public final boolean hasUnsavedChanges()
	{
		return _unsavedChanges;
	}

	public void modelModified(ModelModifiedEvent m)
	{
	}

	public void ctrlModified(CtrlModifiedEvent c)
	{
	}

	public void actionPerformed(ActionEvent m)
	{
	}
}
