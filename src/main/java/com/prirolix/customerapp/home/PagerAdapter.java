/*
 * Supplies the four home pages by fixed position: 0 is the dashboard, 1 is shipments, 2 is
 * invoices, and any other position is the profile. These indices must match the ones HomeActivity
 * passes to setCurrentItem.
 */
package com.prirolix.customerapp.home;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.prirolix.customerapp.home.dashboard.DashboardFragment;
import com.prirolix.customerapp.home.invoice.InvoiceFragment;
import com.prirolix.customerapp.home.profile.ProfileFragment;
import com.prirolix.customerapp.home.shipments.ShipmentsFragment;

public class PagerAdapter extends FragmentPagerAdapter {
	public PagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		if(position == 0) {
			return new DashboardFragment();
		} else if(position == 1){
			return new ShipmentsFragment();
		}  else if(position == 2){
			return new InvoiceFragment();
		} else {
			return new ProfileFragment();
		}
	}

	@Override
	public int getCount() {
		return 4;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Every page gets a single-space title.
		return " ";
	}
}
