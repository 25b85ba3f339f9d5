/* Stand-in for Google Play's in-app billing helper (see IabHelper): the purchases that a query found. */
package com.android.billing.util;

import java.util.List;

public class Inventory {

    private final List<Purchase> purchases;

    Inventory(List<Purchase> purchases) {
        this.purchases = purchases;
    }

    /**
     * The stored list itself, unlike IabHelper's copy.
     */
    public List<Purchase> getAllPurchases() {
        return purchases;
    }
}
