/*
 * Callback that passes an Address to its implementer and asks it to close a dialog.
 */
package com.prirolix.customerapp.utils;

import com.prirolix.customerapp.parser.Address;

public interface IAddress {

    void getAddress(Address address);
    void dismissDialog();
}
