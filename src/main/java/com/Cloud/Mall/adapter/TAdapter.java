/*
 * Adds nothing to BaseAdapter; QuotationAdapter and TakingPulseAdapter extend it.
 */
package com.Cloud.Mall.adapter;

import android.widget.BaseAdapter;

public abstract class TAdapter extends BaseAdapter {

}
