/*
 * Inflates R.layout.fragment3 into the container without attaching it, because the fragment
 * manager attaches the returned view itself.
 */
package com.solleza.greenindfair.test;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solleza.greenindfair.R;

public class Fragment3 extends Fragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate( R.layout.fragment3, container, false);
		return view;
	}

}
