/*
 * Lets a swipe adapter report which layout resource id each position uses.
 */
package com.Cloud.Mall.view.swipe;

public interface SwipeAdapterInterface {
	int getSwipeLayoutResourceId(int position);
}
