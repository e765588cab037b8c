/*
 * Base fragment that inflates the subclass layout, binds its views with ButterKnife and runs
 * initFields then setupViews before returning the view. The binding and rootView exist only
 * between onCreateView and onDestroyView, which releases both.
 */
package com.dalvonix.islamicdate;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

public abstract class BaseFragment extends Fragment {

	protected View rootView;
	private Unbinder unbinder;

	protected abstract void initFields(Bundle savedInstanceState);

	protected abstract void setupViews(Bundle savedInstanceState);

	protected abstract int getLayoutId();

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		unbinder.unbind();
		unbinder = null;
		rootView = null;
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(getLayoutId(), container, false);
		unbinder = ButterKnife.bind(this, rootView);
		initFields(savedInstanceState);
		setupViews(savedInstanceState);
		return rootView;
	}

	protected void launchActivityForResult(int requestCode, Class activityClass) {
		launchActivityForResult(requestCode, activityClass, null);
	}

	protected void launchActivityForResult(int requestCode, Class activityClass, Bundle extras) {
		try {
			Intent intent = new Intent(getActivity(), activityClass);
			if (extras != null) {
				intent.putExtras(extras);
			}
			// The activity is started from the host, so its result returns to the host's
			// onActivityResult rather than to this fragment. With no host, the Intent constructor
			// throws and the catch only prints the exception.
			getActivity().startActivityForResult(intent, requestCode);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
