/*
 * Hosts four fragment pages in a ViewPager that changes page only through a bottom menu. onCreate
 * binds the views and reads "business_type" from the "waybill" preferences to relabel the add
 * item. It then calls setupView, which attaches the adapter and selects page 0. Each onClick
 * method moves the pager to a fixed index and recolors the four icon and label pairs so that only
 * the chosen pair takes the accent color. The add item does not change page: it starts the pickup
 * request screen with addresses taken from the IShipmentAddress registered through
 * setShipmentAddress, so that registration has to happen before the add item is tapped.
 */
package com.prirolix.customerapp.home;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.prirolix.customerapp.R;
import com.prirolix.customerapp.parser.SimpleAddress;
import com.prirolix.customerapp.pickuprequest.AddPickupRequestActivity;

import java.util.ArrayList;

public class HomeActivity extends AppCompatActivity {

	private ViewPager contentPager = null;
	private PagerAdapter pagerAdapter = null;
	private ImageView homeImage = null;
	private TextView homeText = null;
	private ImageView shipmentsImage = null;
	private TextView shipmentsText = null;
	private ImageView invoiceImage = null;
	private TextView invoiceText = null;
	private ImageView profileImage = null;
	private TextView profileText = null;
	private TextView addText = null;
	/**
	 * Supplies the address list sent to the add screen; it stays null until setShipmentAddress is
	 * called, and onBottomMenuSelected calls it directly.
	 */
	private IShipmentAddress shipmentAddress = null;

	/**
	 * Callback through which another component, once registered with setShipmentAddress, hands
	 * over the addresses for a new pickup request.
	 */
	public interface IShipmentAddress{
		public ArrayList<SimpleAddress> getAddress();
	}

	/**
	 * Only one provider is kept; a later call replaces the earlier one.
	 */
	public void setShipmentAddress(IShipmentAddress shipmentAddress) {
		this.shipmentAddress = shipmentAddress;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		contentPager = findViewById(R.id.contentPager);
		pagerAdapter = new PagerAdapter(getSupportFragmentManager());
		homeImage = findViewById(R.id.homeImage);
		homeText = findViewById(R.id.homeText);
		shipmentsImage = findViewById(R.id.shipmentImage);
		shipmentsText = findViewById(R.id.shipmentText);
		invoiceImage = findViewById(R.id.invoiceImage);
		invoiceText = findViewById(R.id.invoiceText);
		profileImage = findViewById(R.id.accountsImage);
		profileText = findViewById(R.id.accountsText);
		addText = findViewById(R.id.addText);
		// With the default "1", a missing key keeps the layout's label; only "2", compared
		// ignoring case and without trimming, switches it to "Pre-Alert".
		SharedPreferences sharedPreferences = getSharedPreferences("waybill", MODE_PRIVATE);
		if(sharedPreferences.getString("business_type","1").equalsIgnoreCase("2")){
			addText.setText("Pre-Alert");
		}
		// Runs after every view is bound, because onClickHome recolors those views.
		setupView();
	}

	private void setupView(){
		contentPager.setAdapter(pagerAdapter);
		// Swiping is disabled; pages change only through the bottom menu
		contentPager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		// With four pages and a limit of 4, every fragment stays attached once it is created, so
		// switching tabs does not recreate it.
		contentPager.setOffscreenPageLimit(4);
		onClickHome();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Dispatches on the tapped view's id; an id not listed here does nothing.
	 */
	public void onBottomMenuSelected(View view){
		if(view.getId() == R.id.addView){
			Intent intent = new Intent(HomeActivity.this, AddPickupRequestActivity.class);
			Bundle data = new Bundle();
			// The list travels as a Serializable extra under "addressList", so its elements must
			// be serializable as well.
			ArrayList<SimpleAddress> addresses = shipmentAddress.getAddress();
			data.putSerializable("addressList", addresses);
			intent.putExtras(data);
			startActivity(intent);
		} else if(view.getId() == R.id.shipmentView){
			onClickShipment();
		}  else if(view.getId() == R.id.homeView){
			onClickHome();
		}  else if(view.getId() == R.id.invoiceView){
			onClickInvoice();
		} else if(view.getId() == R.id.accountsView){
			onClickProfile();
		}
	}

	/**
	 * Index 0 is DashboardFragment in PagerAdapter. All four onClick methods follow the same
	 * pattern: the chosen pair gets a colorAccent tint and text color, and the others get a black
	 * tint and navigationunselect text.
	 */
	private void onClickHome(){
		contentPager.setCurrentItem(0);
		homeImage.setColorFilter(ContextCompat.getColor(this, R.color.colorAccent), android.graphics.PorterDuff.Mode.SRC_IN);
		homeText.setTextColor(getResources().getColor(R.color.colorAccent));
		shipmentsImage.setColorFilter(ContextCompat.getColor(this, R.color.black), android.graphics.PorterDuff.Mode.SRC_IN);
		shipmentsText.setTextColor(getResources().getColor(R.color.navigationunselect));
		invoiceImage.setColorFilter(ContextCompat.getColor(this, R.color.black), android.graphics.PorterDuff.Mode.SRC_IN);
		invoiceText.setTextColor(getResources().getColor(R.color.navigationunselect));
		profileImage.setColorFilter(ContextCompat.getColor(this, R.color.black), android.graphics.PorterDuff.Mode.SRC_IN);
		profileText.setTextColor(getResources().getColor(R.color.navigationunselect));
	}

	/**
	 * Public, unlike onClickHome, so code holding the activity can switch to page 1 and keep the
	 * menu colors in step.
	 */
	public void onClickShipment() {
		contentPager.setCurrentItem(1);
		homeImage.setColorFilter(ContextCompat.getColor(this, R.color.black), android.graphics.PorterDuff.Mode.SRC_IN);
		homeText.setTextColor(getResources().getColor(R.color.navigationunselect));
		shipmentsImage.setColorFilter(ContextCompat.getColor(this, R.color.colorAccent), android.graphics.PorterDuff.Mode.SRC_IN);
		shipmentsText.setTextColor(getResources().getColor(R.color.colorAccent));
		invoiceImage.setColorFilter(ContextCompat.getColor(this, R.color.black), android.graphics.PorterDuff.Mode.SRC_IN);
		invoiceText.setTextColor(getResources().getColor(R.color.navigationunselect));
		profileImage.setColorFilter(ContextCompat.getColor(this, R.color.black), android.graphics.PorterDuff.Mode.SRC_IN);
		profileText.setTextColor(getResources().getColor(R.color.navigationunselect));
	}

	/**
	 * Index 2 is InvoiceFragment in PagerAdapter.
	 */
	private void onClickInvoice(){
		contentPager.setCurrentItem(2);
		homeImage.setColorFilter(ContextCompat.getColor(this, R.color.black), android.graphics.PorterDuff.Mode.SRC_IN);
		homeText.setTextColor(getResources().getColor(R.color.navigationunselect));
		shipmentsImage.setColorFilter(ContextCompat.getColor(this, R.color.black), android.graphics.PorterDuff.Mode.SRC_IN);
		shipmentsText.setTextColor(getResources().getColor(R.color.navigationunselect));
		invoiceImage.setColorFilter(ContextCompat.getColor(this, R.color.colorAccent), android.graphics.PorterDuff.Mode.SRC_IN);
		invoiceText.setTextColor(getResources().getColor(R.color.colorAccent));
		profileImage.setColorFilter(ContextCompat.getColor(this, R.color.black), android.graphics.PorterDuff.Mode.SRC_IN);
		profileText.setTextColor(getResources().getColor(R.color.navigationunselect));
	}

	/**
	 * Index 3 reaches ProfileFragment, which PagerAdapter returns for any position past 2.
	 */
	public void onClickProfile() {
		contentPager.setCurrentItem(3);
		homeImage.setColorFilter(ContextCompat.getColor(this, R.color.black), android.graphics.PorterDuff.Mode.SRC_IN);
		homeText.setTextColor(getResources().getColor(R.color.navigationunselect));
		shipmentsImage.setColorFilter(ContextCompat.getColor(this, R.color.black), android.graphics.PorterDuff.Mode.SRC_IN);
		shipmentsText.setTextColor(getResources().getColor(R.color.navigationunselect));
		invoiceImage.setColorFilter(ContextCompat.getColor(this, R.color.black), android.graphics.PorterDuff.Mode.SRC_IN);
		invoiceText.setTextColor(getResources().getColor(R.color.navigationunselect));
		profileImage.setColorFilter(ContextCompat.getColor(this, R.color.colorAccent), android.graphics.PorterDuff.Mode.SRC_IN);
		profileText.setTextColor(getResources().getColor(R.color.colorAccent));
	}

}
