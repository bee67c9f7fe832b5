/*
 * Shows one bold title per row of Constants.astrListTitle and turns the title matching
 * Constants.strCurrentListSelectedItem white. Clicking a title loads that program's songs from the
 * database, appends any not already queued to Constants.player_queue, records the selection,
 * redraws the list, and shows the songs in HomeFragment's list with a right-to-left animation. The
 * static title fields always point at the view most recently bound or clicked.
 */
package com.solmevex.vitthal_songs.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solmevex.vitthal_songs.CommonMethods;
import com.solmevex.vitthal_songs.Constants;
import com.solmevex.vitthal_songs.HomeFragment;
import com.solmevex.vitthal_songs.MainActivity;
import com.solmevex.vitthal_songs.R;

public class GHoriListViewAdapter extends BaseAdapter implements
		View.OnClickListener {

	private LayoutInflater inflater;
	Context context;
	public static TextView tv_ProgTitleL, tv_ProgTitleM, tv_ProgTitleR;
	/**
	 * Only strNameR gets an initial value; strNameL and strNameM start as null.
	 */
	public static String strNameL, strNameM, strNameR = "Top songs";
	public static LinearLayout ll_txt_progList_container;
	public static int iCount = 0;

	public Animation animRightToLeft;

	public GHoriListViewAdapter(Context co) {
		context = co;

	}

	@Override
	public int getCount() {
		return Constants.astrListTitle.length;
	}

	@Override
	public Object getItem(int index) {
		return index;
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(final int index, View view, ViewGroup parent) {

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The recycled view is ignored, so a fresh row is inflated on every call.
		view = inflater.inflate(R.layout.adapter_ghorlist, parent, false);

		tv_ProgTitleL = view.findViewById(R.id.listNameL);
		// The animation is reloaded for each row; onClick uses the one loaded by the latest
		// getView call.
		animRightToLeft = AnimationUtils.loadAnimation(MainActivity.cContext,
				R.anim.righttoleft);

		strNameL  = Constants.astrListTitle[index][Constants.LIST_TITLE];

		tv_ProgTitleL.setTypeface(tv_ProgTitleL.getTypeface(), Typeface.BOLD);
		tv_ProgTitleL.setText(strNameL);

		tv_ProgTitleL.setOnClickListener(this);

		tv_ProgTitleL.setTextColor(Color.BLACK);

		if (Constants.strCurrentListSelectedItem != null
				&& Constants.strCurrentListSelectedItem.equalsIgnoreCase(strNameL)) {
			tv_ProgTitleL.setTextColor(Color.WHITE);
		}

		return view;
	}

	public void onClick(View vw) {
		strNameL = ((TextView) vw).getText().toString();
		
		String data[][] = CommonMethods.getProgramSongListFromDatabase(strNameL, context);
		
		if(data!=null)
		{
			// Each song is checked against the queue first, so clicking the same list twice does
			// not add duplicates.
			for(int k=0; k<data.length; k++)
			{
				if(!CommonMethods.CheckSongExistsinPlayerQueue(data[k]))
				{
					Constants.player_queue.add(data[k]);
				}
			}
		}
		
		setTextColor(vw, strNameL);
		notifyDataSetChanged();

		HomeFragment.lv_SongList.startAnimation(animRightToLeft);
		CommonMethods.CallSongListAdapter(MainActivity.cContext, data);
	}

	/**
	 * Besides styling the clicked view, this records the selection so getView keeps that title
	 * white after notifyDataSetChanged redraws the rows.
	 */
	public static void setTextColor(View vw, String strNameL) {
		
		Constants.strCurrentListSelectedItem = strNameL;
		tv_ProgTitleL = vw.findViewById(R.id.listNameL);
		tv_ProgTitleL.setTextColor(Color.WHITE);
		tv_ProgTitleL.setTypeface(tv_ProgTitleL.getTypeface(), Typeface.BOLD);
		
	}

}
