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

/**
 * Page order and count follow the list of names given, so the caller decides which detail pages
 * appear and in what order.
 */
public class RequestDetailPagerAdapter extends FragmentPagerAdapter {

	private ArrayList<String> detailPage = null;

	public RequestDetailPagerAdapter(FragmentManager fm, ArrayList<String> detailPage) {
		super(fm);
		this.detailPage = detailPage;
	}

	@Override
	public Fragment getItem(int position) {
		// Names are matched ignoring case. Any unrecognised name falls back to the sender details
		// page instead of failing.
		if(detailPage.get(position).equalsIgnoreCase("Timeline")){
			StatusDetailsFragment statusDetailsFragment = new StatusDetailsFragment();
			return statusDetailsFragment;
		} else if(detailPage.get(position).equalsIgnoreCase("Receiver Details")){
			ReceiverDetailsFragment receiverDetailsFragment = new ReceiverDetailsFragment();
			return receiverDetailsFragment;
		} else if(detailPage.get(position).equalsIgnoreCase("Purchase Information")){
			PurchaseInformationFragment purchaseInformationFragment = new PurchaseInformationFragment();
			return purchaseInformationFragment;
		} else if(detailPage.get(position).equalsIgnoreCase("Sender Details")){
			SenderDetailsFragment senderDetailsFragment = new SenderDetailsFragment();
			return senderDetailsFragment;
		} else if(detailPage.get(position).equalsIgnoreCase("Messages")){
			CommentsDetailsFragment commentsDetailsFragment = new CommentsDetailsFragment();
			return commentsDetailsFragment;
		} else if(detailPage.get(position).equalsIgnoreCase("Documents")){
			DocumentDetailsFragment documentDetailsFragment = new DocumentDetailsFragment();
			return documentDetailsFragment;
		}  else if(detailPage.get(position).equalsIgnoreCase("Package Details")){
			PackageDetailsFragment packageDetailsFragment = new PackageDetailsFragment();
			return packageDetailsFragment;
		} else {
			SenderDetailsFragment senderDetailsFragment = new SenderDetailsFragment();
			return senderDetailsFragment;
		}

	}

	@Override
	public CharSequence getPageTitle(int position) {

		// Guards only the title. getItem and getCount still require a non-null list.
		if(detailPage != null && detailPage.size() > 0){
			// The tab title is the name exactly as given, keeping its original casing.
			return detailPage.get(position);
		} else {
			return "";
		}
	}

	@Override
	public int getCount() {
		// Each entry is one page, so a repeated name yields a repeated page.
		return detailPage.size();
	}
}
