/*
 * Stores the selected spinner position as the clock face and then has the application apply color
 * containers to the view_animator group, so the application already holds the new face at that
 * point. Selecting nothing leaves the previous face in place.
 */
package com.callanix.always_on_display_like_s7.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.callanix.always_on_display_like_s7.AodApplication;
import com.callanix.always_on_display_like_s7.R;

class SpinnerAnimatorListener implements AdapterView.OnItemSelectedListener {

    final SettingsActivity settingsActivity;
    final AodApplication aodApplication;

    SpinnerAnimatorListener(SettingsActivity settingsActivity, AodApplication aodApplication) {
        this.settingsActivity = settingsActivity;
        this.aodApplication = aodApplication;
    }

    @Override
    public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
        aodApplication.setClockFace(position);
        // Looked up on each selection and cast to ViewGroup, so the view_animator id must name a
        // ViewGroup.
        final ViewGroup settingsView = (ViewGroup) settingsActivity.findViewById(R.id.view_animator);
        aodApplication.applyColorContainers(settingsView);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parentView) {
    }
}
