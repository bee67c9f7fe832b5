/*
 * Inflates the home screen, gives the program grid its adapter and publishes the song list view in
 * a static field, so CommonMethods.CallSongListAdapter can fill it from outside the fragment.
 */
package com.solmevex.vitthal_songs;

import android.app.Fragment;
import android.os.Bundle;
import android.view.*;
import android.widget.*;

import com.solmevex.vitthal_songs.util.GHoriListViewAdapter;

public class HomeFragment extends Fragment {

	public static ListView lv_SongList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_home, container, false);
		((GridView) view.findViewById(R.id.gv_ProgramList)).setAdapter(new GHoriListViewAdapter(
				getActivity()));
		// This is reassigned on each inflate, so it points at the newest view.
		lv_SongList = view.findViewById(R.id.lv_SongList);
		return view;
	}
}
