/*
 * A dialog that gathers an address from seven text fields and a default checkbox, and passes it to
 * its IAddress owner rather than sending it anywhere itself. The owner given to the constructor
 * receives getAddress with the filled Address and then dismissDialog, in that order, so it can
 * start its request before the dialog closes. AddressListActivity is one such owner: its
 * getAddress posts the address, and its dismissDialog closes and forgets this dialog. Cancel
 * bypasses the owner and closes the dialog directly.
 */
package com.prirolix.customerapp.profile;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;

import androidx.appcompat.app.AppCompatDialog;

import com.google.android.material.textfield.TextInputLayout;
import com.prirolix.customerapp.R;
import com.prirolix.customerapp.parser.Address;
import com.prirolix.customerapp.utils.IAddress;

/**
 * Form for a new address. Save checks the required fields (name, street name, city, country and
 * phone), builds the Address and hands it to the IAddress, then asks it to dismiss this dialog.
 * State and code may stay empty.
 */
public class AddAddressDialog extends AppCompatDialog implements View.OnClickListener {

    /**
     * Set once in the constructor; save calls it, so it must not be null.
     */
    IAddress iAddress = null;
    TextInputLayout name, streetName, city, state, country, code, phone;
    CheckBox isDefault = null;
    Button save, cancel;

    public AddAddressDialog(Context context, IAddress iAddress) {
        super(context);
        this.iAddress = iAddress;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before setContentView, because window features must be set before content is
        // added.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_add_address);
        // Applied after setContentView; the form then spans the screen's width, and its height
        // follows its content.
        if (getWindow() != null)
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        name = findViewById(R.id.name);
        streetName = findViewById(R.id.street_name);
        city = findViewById(R.id.city);
        state = findViewById(R.id.state);
        country = findViewById(R.id.country);
        code = findViewById(R.id.code);
        phone = findViewById(R.id.phone);
        isDefault = findViewById(R.id.is_default);
        save = findViewById(R.id.save);
        cancel = findViewById(R.id.cancel);
        save.setOnClickListener(this);
        cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.save) {
            if (validate()) {
                Address address = new Address();
                address.setName(name.getEditText().getText().toString());
                address.setStreetName(streetName.getEditText().getText().toString());
                address.setCity(city.getEditText().getText().toString());
                address.setState(state.getEditText().getText().toString());
                address.setCountry(country.getEditText().getText().toString());
                address.setCode(code.getEditText().getText().toString());
                address.setPhone(phone.getEditText().getText().toString());
                // The checkbox becomes 1 or 0, the form AddressListActivity sends as is_default.
                address.setIsDefault(isDefault.isChecked() ? 1 : 0);
                // The values keep any leading or trailing spaces; only validation trims them.
                iAddress.getAddress(address);
                iAddress.dismissDialog();
            }
        } else if (v.getId() == R.id.cancel) {
            dismiss();
        }
    }

    /**
     * Checks the required fields in order and flags only the first empty one.
     */
    private boolean validate() {
        // Each check trims first, so text of only spaces counts as empty and gets the error on its
        // edit text.
        if (name.getEditText().getText().toString().trim().equalsIgnoreCase(""))
            name.getEditText().setError("Enter name");
        else if (streetName.getEditText().getText().toString().trim().equalsIgnoreCase(""))
            streetName.getEditText().setError("Enter street name");
        else if (city.getEditText().getText().toString().trim().equalsIgnoreCase(""))
            city.getEditText().setError("Enter city");
        else if (country.getEditText().getText().toString().trim().equalsIgnoreCase(""))
            country.getEditText().setError("Enter country");
        else if (phone.getEditText().getText().toString().trim().equalsIgnoreCase(""))
            phone.getEditText().setError("Enter phone number");
        else
            return true;

        // Reached only after one branch has set an error, so save does nothing more.
        return false;
    }
}
