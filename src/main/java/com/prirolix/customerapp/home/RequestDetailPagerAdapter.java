/*
 * Builds detail tabs from a list of page names, so the order and number of tabs follow the list it
 * is given. getItem maps each name, ignoring case, to its fragment, getPageTitle returns the name
 * itself as the tab title, and getCount is the list size.
 */
package com.prirolix.customerapp.home;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.prirolix.customerapp.home.requestdetails.CommentsDetailsFragment;
import com.prirolix.customerapp.home.requestdetails.DocumentDetailsFragment;
import com.prirolix.customerapp.home.requestdetails.PackageDetailsFragment;
import com.prirolix.customerapp.home.requestdetails.PurchaseInformationFragment;
import com.prirolix.customerapp.home.requestdetails.ReceiverDetailsFragment;
import com.prirolix.customerapp.home.requestdetails.SenderDetailsFragment;
import com.prirolix.customerapp.home.requestdetails.StatusDetailsFragment;

import java.util.ArrayList;

public class RequestDetailPagerAdapter extends FragmentPagerAdapter {

	/**
	 * getItem and getCount need this to be non-null; only getPageTitle checks for null.
	 */
	private ArrayList<String> detailPage = null;

	public RequestDetailPagerAdapter(FragmentManager fm, ArrayList<String> detailPage) {
		super(fm);
		this.detailPage = detailPage;
	}

	@Override
	public Fragment getItem(int position) {
		// For ["Timeline", "Documents"], position 0 gives StatusDetailsFragment and position 1
		// gives DocumentDetailsFragment. Only case is ignored, so a name with extra spaces does
		// not match.
		if(detailPage.get(position).equalsIgnoreCase("Timeline")){
			return new StatusDetailsFragment();
		} else if(detailPage.get(position).equalsIgnoreCase("Receiver Details")){
			return new ReceiverDetailsFragment();
		} else if(detailPage.get(position).equalsIgnoreCase("Purchase Information")){
			return new PurchaseInformationFragment();
		} else if(detailPage.get(position).equalsIgnoreCase("Sender Details")){
			return new SenderDetailsFragment();
		} else if(detailPage.get(position).equalsIgnoreCase("Messages")){
			return new CommentsDetailsFragment();
		} else if(detailPage.get(position).equalsIgnoreCase("Documents")){
			return new DocumentDetailsFragment();
		}  else if(detailPage.get(position).equalsIgnoreCase("Package Details")){
			return new PackageDetailsFragment();
		} else {
			// Any unknown name, for example "Tracking", falls back to SenderDetailsFragment, so
			// that page can appear twice.
			return new SenderDetailsFragment();
		}

	}

	@Override
	public CharSequence getPageTitle(int position) {

		// With an empty list getCount is 0, so no title is asked for.
		if(detailPage != null && detailPage.size() > 0){
			return detailPage.get(position);
		} else {
			return "";
		}
	}

	@Override
	public int getCount() {
		return detailPage.size();
	}
}
