/*
 * Inflates the check layout without attaching it to the container, returns it as this fragment's
 * view and logs that the view was created.
 */
package app.account.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pritatia.iafc.R;

import com.pritatia.iafc.commonx.util.LogUtil;

public class CheckFragment extends Fragment {
	 private String tag=CheckFragment.class.getSimpleName();

	    @Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                             Bundle savedInstanceState) {
	        View view = inflater.inflate(R.layout.check,container,false);
	        LogUtil.log(tag, "onCreateView");
	        return  view;
	    }
}
