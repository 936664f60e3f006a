/*
 * Shows a commission list in the shared commission layout, leaving the loading to the base class's
 * getCommissionList, called with 2 on every resume. No views, events, init steps or item clicks
 * are handled here.
 */
package com.obnevel.recommend.fragments.personcenter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.obnevel.recommend.BaseCommissionFragment;
import com.obnevel.recommend.R;

public class WaitingCommissionFragment extends BaseCommissionFragment
        implements AdapterView.OnItemClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated layout is placed in mView before the base onCreateView is called, and that
        // call's result is returned.
        mView = inflater.inflate(R.layout.fragment_commission, container, false);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initEvents() {

    }

    @Override
    public void onResume() {
        super.onResume();

        // Argument 2 selects this screen's data in the base fetch, which runs again each time the
        // fragment resumes.
        getCommissionList(2);
    }

    @Override
    protected void init() {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
}
