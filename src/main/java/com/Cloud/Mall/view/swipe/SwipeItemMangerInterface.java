/*
 * Contract for tracking which swipe rows are open, by position or by layout, for opening and
 * closing them, and for switching the manager's mode.
 */
package com.Cloud.Mall.view.swipe;

import java.util.List;

public interface SwipeItemMangerInterface {
	
	public void openItem(int position);

	
	public void closeItem(int position);

	
	public void closeAllExcept(SwipeLayout layout);

	
	public List<SwipeLayout> getOpenLayouts();

	
	public List<Integer> getOpenItems();

	
	public void removeShownLayouts(SwipeLayout layout);

	
	public boolean isOpen(int position);

	
	public SwipeItemMangerImpl.Mode getMode();

	
	public void setMode(SwipeItemMangerImpl.Mode mode);
}
