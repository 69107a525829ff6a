/*
 * Wheel picker with two modes, chosen by setType before init runs. Mode 0 loads unit names from
 * cache or network; mode 1 shows a fixed set of day counts from resources. Both modes fill the
 * items array that ItemAdapter reads, and mode 0 also keeps list aligned with it by index. Confirm
 * reads the wheel position, builds a unit id or a remaining-time text, and passes them to
 * BtnCallBack.onOk; cancel dismisses and calls onCacel.
 */
package com.Cloud.Mall.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.Cloud.Mall.R;
import com.Cloud.Mall.bean.ListBean;
import com.Cloud.Mall.bean.ResponseBean;
import com.Cloud.Mall.bean.UnitBean;
import com.Cloud.Mall.biz.UnitBiz;
import com.Cloud.Mall.configs.ServerConfig;
import com.Cloud.Mall.configs.TApplication;
import com.Cloud.Mall.executor.RequestExecutor;
import com.Cloud.Mall.executor.RequestTask;
import com.Cloud.Mall.utils.DateUtil;
import com.Cloud.Mall.widget.wheel.AbstractWheelTextAdapter;
import com.Cloud.Mall.widget.wheel.WheelView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class UnitDialog extends BaseDialog
{
	private Context context;
	private TextView txt_cacel,txt_ok;
	private BtnCallBack btnCallBack;
	
	private WheelView pages;
	private String items[] ;
	private ItemAdapter itemAdapter;

	private List<UnitBean> list;
	
	public UnitDialog(Context context)
	{
		super(context);
		this.context=context;
	}

	@Override
	protected int getWindowAnimations() 
	{
		return R.style.dialogWindowDownUpAnim;
	}

	@Override
	protected int getContentViewId()
	{
		return R.layout.dialog_unit;
	}

	@Override
	protected void findViews()
	{
		txt_cacel=(TextView) findViewById(R.id.unit_cacel);
		txt_ok=(TextView) findViewById(R.id.unit_ok);
	}

	/**
	 * Read only in init, so setType must be called before init for mode 1 to take effect.
	 */
	private int type=0;
	public void setType(int type)
	{
		this.type=type;
	}
	@Override
	protected void init()
	{
		list=new ArrayList<UnitBean>();
		if(type==0)
			getUnits();
		else if(type==1)
		{
			items=context.getResources().getStringArray(R.array.times);
			for (int i = 0; i < items.length; i++) {
				// Appends the day suffix to each entry; the confirm handler strips it again before
				// parsing.
				items[i] += "天";
			}
			itemAdapter = new ItemAdapter(context);
			pages = (WheelView) findViewById(R.id.page);
			pages.setVisibleItems(5);
			pages.setWheelBackground(R.drawable.wheel_bg_holo);
			pages.setWheelForeground(R.drawable.wheel_val_holo);
			pages.setShadowColor(0xffffff, 0xffffff, 0xffffff);
			
			pages.setViewAdapter(itemAdapter);
			// Mode 1 starts on the fifth entry, while mode 0 starts on the first unit.
			pages.setCurrentItem(4);
		}

		
	}

	@Override
	protected void widgetListener()
	{
		txt_cacel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				dismiss();
				// Cancel dismisses before notifying the callback.
				if(btnCallBack!=null)
					btnCallBack.onCacel();
			}
		});
		
		txt_ok.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// Without a callback, confirm does nothing, not even dismiss.
				if(btnCallBack!=null)
				{
					String id="";
					// list is filled only in mode 0, so in mode 1 id stays empty.
					if(list!=null&&list.size()>0)
					{
						id=list.get(pages.getCurrentItem()).unit_id;
					}
					String timeStr = "";
					if (type == 1) {
						// An entry "7天" gives 7, then 7*24*60*60*1000 = 604800000 ms added to now.
						// abs makes "-3天" count forward the same as "3天".
						long days = Long.valueOf(items[pages.getCurrentItem()].replace("天", ""));
						Date date = new Date();
						long millis = Math.abs(days * 24 * 60 * 60 * 1000l);
						long endTime = date.getTime() + millis;
						// The remaining time until now plus millis, with the time_remaining text
						// removed.
						timeStr = DateUtil.getRemainingTime(endTime).replace(TApplication.context.getString(R.string.time_remaining), "");
						btnCallBack.onOk(id, items[pages.getCurrentItem()], timeStr);
					} else {
						// Mode 0 reports only when a unit id and items exist, always with an empty
						// time text; otherwise the dialog closes without calling onOk.
						if (!TextUtils.isEmpty(id) && items != null && items.length > 0)
							btnCallBack.onOk(id, items[pages.getCurrentItem()],timeStr);
					}
					UnitDialog.this.dismiss();
				}
			}
		});
	}
	
	
	
	public void setBtnCallBack(BtnCallBack btnCallBack)
	{
		this.btnCallBack = btnCallBack;
	}

	public interface BtnCallBack
	{
		public void onCacel();
		//time所需时间
		public void onOk(String unitId,String item, String time);
	}
	
	
	
	
	
	/**
	 * Wheel rows are taken by index from the outer items array and shown in the wheel_txt_item
	 * view of wheel_item.
	 */
	private class ItemAdapter extends AbstractWheelTextAdapter
	{
		protected ItemAdapter(Context context)
		{
			super(context, R.layout.wheel_item, R.id.wheel_txt_item);
		}
		
		@Override
		public View getItem(int index, View cachedView, ViewGroup parent)
		{
			return super.getItem(index, cachedView, parent);
		}
		
		
		@Override
		public int getItemsCount()
		{
			// Read on each call, so items must be set while the adapter is attached.
			return items.length;
		}
		
		@Override
		protected CharSequence getItemText(int index)
		{
			return items[index];
		}
	}

	@Override
	public void initView()
	{
		
	}

	
	/**
	 * 获取单位列表
	 */
	public void getUnits()
	{
		// Cache and network success both rebuild list, items and the wheel adapter, and reset the
		// wheel to the first unit; failures leave the wheel as it is.
		RequestExecutor.addTask(new RequestTask() 
		{
			@Override
			public ResponseBean sendRequest() 
			{
				UnitBiz biz=new UnitBiz();
				return biz.getUnits();
				
			}

			@Override
			public void onSuccess(ResponseBean result) 
			{
				if(result!=null&&result.getStatus().equals(ServerConfig.RESPONSE_STATUS_SUCCESS))
				{
					ListBean listBean=(ListBean) result.getObject();
					// The cast relies on the model list holding UnitBean items.
					List<UnitBean> list_Bean=(ArrayList<UnitBean>) listBean.getModelList();
					
					// list and items are rebuilt from the same response, so a wheel index names
					// the same unit in both.
					list.clear();
					list.addAll(list_Bean);
					
					items=new String[list_Bean.size()];
					for(int i=0;i<list_Bean.size();i++)
					{
						items[i]=list_Bean.get(i).unit_name;
					}
					// The wheel is set up here rather than in init, because in mode 0 it only gets
					// an adapter once units arrive.
					itemAdapter = new ItemAdapter(context);
					pages = (WheelView) findViewById(R.id.page);
					pages.setVisibleItems(5);
					pages.setWheelBackground(R.drawable.wheel_bg_holo);
					pages.setWheelForeground(R.drawable.wheel_val_holo);
					pages.setShadowColor(0xffffff, 0xffffff, 0xffffff);
					
					pages.setViewAdapter(itemAdapter);
					pages.setCurrentItem(0);
					
				}
			}

			@Override
			public void onFail(ResponseBean result) 
			{
				
			}

			@Override
			public void onRequestCache(ResponseBean result)
			{
				if(result!=null&&result.getStatus().equals(ServerConfig.RESPONSE_STATUS_SUCCESS))
				{
					ListBean listBean=(ListBean) result.getObject();
					List<UnitBean> list_Bean=(ArrayList<UnitBean>) listBean.getModelList();
					list.clear();
					list.addAll(list_Bean);
					
					items=new String[list_Bean.size()];
					for(int i=0;i<list_Bean.size();i++)
					{
						items[i]=list_Bean.get(i).unit_name;
					}
					itemAdapter = new ItemAdapter(context);
					pages = (WheelView) findViewById(R.id.page);
					pages.setVisibleItems(5);
					pages.setWheelBackground(R.drawable.wheel_bg_holo);
					pages.setWheelForeground(R.drawable.wheel_val_holo);
					pages.setShadowColor(0xffffff, 0xffffff, 0xffffff);
					
					pages.setViewAdapter(itemAdapter);
					pages.setCurrentItem(0);
				}
			}
			
			@Override
			public ResponseBean getRequestCache()
			{
				// Unit list cache entry, read from the same preferences file that TypeDialog uses.
				return loadListCache(TApplication.context.getString(R.string.sp_key_save_file),ServerConfig.METHOD_GETUNIT,UnitBean.class);
			}

			
		});
	}
	
}
