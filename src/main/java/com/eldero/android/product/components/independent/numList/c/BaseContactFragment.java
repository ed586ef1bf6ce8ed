/*
 * Base for the contact-list fragments. It builds each fragment's view through xUtils injection, so
 * subclasses only declare a layout and annotated fields. It also forwards clicks to a host
 * activity that implements OneBtnClickListener.
 */
package com.eldero.android.product.components.independent.numList.c;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.xutils.x;

public abstract class BaseContactFragment extends Fragment implements
		View.OnClickListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// xUtils inflates the @ContentView layout and fills the @ViewInject fields here, so
		// subclass fields stay null until this returns.
		return x.view().inject(this, inflater, container);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		if (getActivity() instanceof OneBtnClickListener) {
			((OneBtnClickListener) getActivity()).onFOneBtnClick();
		}
	}

	/**
	 * Implemented by host activities that handle the fragment's button click.
	 */
	public interface OneBtnClickListener {
		void onFOneBtnClick();
	}
}
