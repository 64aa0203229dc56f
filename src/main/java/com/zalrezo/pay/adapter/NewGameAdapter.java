/*
 * Turns a list of NewGameInfo records into rows that show an icon, a name, an optional size and a
 * download button. getView inflates a row once, lets the holder find its widgets with bindViews,
 * and stores the holder in the tag. bindData then refreshes the row for each item. A tap on the
 * button logs a user action and starts an APK download from the URL held in the button's tag.
 */
package com.zalrezo.pay.adapter;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrezo.pay.constants.PayConstants;
import com.zalrezo.pay.manager.GoodyBagManager;
import com.zalrezo.pay.manager.GoodyBagManager.ApkDownloadCallback;
import com.beltato.supersdk.model.ScreenType;
import com.zalrezo.pay.model.response.NewGameInfo;
import com.zalrezo.pay.util.ImageLoaderOptions;
import com.zalrezo.pay.util.UserStatsParams;
import com.zalrezo.pay.util.UserStatsParams.UserAct;
import com.beltato.supersdk.utils.resloader.ReflectResource;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class NewGameAdapter extends BaseAdapter {
	
	private List<NewGameInfo> games;
	private Context mContext;
	
	public NewGameAdapter(List<NewGameInfo> games, Context mContext) {
		super();
		this.games = games;
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		return games.size();
	}

	@Override
	public Object getItem(int position) {
		return games.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids do not follow items.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if(convertView == null) {
			convertView = ReflectResource.getInstance(mContext).getLayoutView("kp_item_home_game");
			holder = new NewGameItemHolder();
			holder.bindViews(convertView);
			convertView.setTag(holder);
		} else {
			holder = (NewGameItemHolder) convertView.getTag();
		}
		
		NewGameInfo game = games.get(position);
		holder.bindData(game);
	    
		return convertView;
	}

	
	/**
	 * This holder field is shared across calls and only valid during the current bind.
	 */
	NewGameItemHolder holder;

	class NewGameItemHolder {
		public ImageView iconImage;
		public TextView titleText;
		public TextView sizeText;
		public View downloadButton;
		
		/**
		 * Called once per newly inflated row. Recycled rows reuse the references this call found.
		 */
		public void bindViews(View convertView) {
			iconImage = (ImageView) ReflectResource.getInstance(mContext).getWidgetView(convertView, "beltato_iv_newgame_icon1");
			titleText = (TextView) ReflectResource.getInstance(mContext).getWidgetView(convertView, "beltato_iv_newgame_title1");
			sizeText = (TextView) ReflectResource.getInstance(mContext).getWidgetView(convertView, "beltato_btn_newgame_size1");
			downloadButton = ReflectResource.getInstance(mContext).getWidgetView(convertView, "beltato_btn_newgame_down1");
		}
		
		public void bindData(NewGameInfo game) {
			// Appending "" turns a null icon URL or name into the text "null" rather than passing
			// null on.
			ImageLoader.getInstance().displayImage(game.getGameico()+"", iconImage , ImageLoaderOptions.getAccountImageOptions(mContext));
			titleText.setText(game.getGamename()+"");
			try {
				// Portrait mode always hides the size. In landscape the size string is divided by
				// 1024 and shown with one decimal. For example, "20480" shows 20.0 MB. A null or
				// non-numeric size throws during parsing and the catch hides the text.
				if(PayConstants.CURRENT_SCREEN_TYPE == ScreenType.SCREEN_PORT) {
					sizeText.setVisibility(View.GONE);
				} else {
					float size = (float) (Double.parseDouble(game.getGamesize()) / 1024);
					sizeText.setText(String.format("%.1f MB", size));
					sizeText.setVisibility(View.VISIBLE);
				}
			} catch(Exception e) {
				e.printStackTrace();
				sizeText.setVisibility(View.GONE);
			}
			// The URL is stored on the button itself, and the click handler reads it back, so a
			// recycled row downloads from the URL of its latest bind.
			downloadButton.setTag(game.getGameurl() + "");
			downloadButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					UserStatsParams.getUserStatsParams(mContext).saveUserAct(UserAct.HOME_GAME_DOWNLOAD);
					String downUrl = v.getTag() + "";
					GoodyBagManager.downloadApk(mContext, downUrl, null, false, new ApkDownloadCallback() {
					});
				}
			});
		}
	}
}
