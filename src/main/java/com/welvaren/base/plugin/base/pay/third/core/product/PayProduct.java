/*
 * Holds the shared state of a payable product group: a list of items, a separately assigned list
 * of available items, a message, an enabled flag, and currency and country codes. Subclasses
 * supply the product type and the display name.
 */
package com.welvaren.base.plugin.base.pay.third.core.product;

import java.util.ArrayList;
import java.util.List;

public abstract class PayProduct {
    /**
     * Starts as an empty list and is changed in place by addItem and clearItems; getItems returns
     * this same list, so changes made through it show up here.
     */
    protected List<ProductInfo> items = new ArrayList<>();
    private String message;
    /**
     * Stays null until setAvailableItems is called, and is never derived from items.
     */
    protected List<ProductInfo> availableItems;
    private boolean enabled; // 是否启用
    /**
     * Both codes default to "" rather than null.
     */
    private String currencyCode = "";
    private String countryCode = "";
    public abstract String getProductType();
    public abstract String getDisplayName();

    public void addItem(ProductInfo item) {
        items.add(item);
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setAvailableItems(List<ProductInfo> availableItems) {
        this.availableItems = availableItems;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public List<ProductInfo> getAvailableItems() {
        return availableItems;
    }

    public void clearItems() {
        items.clear();
    }

    public List<ProductInfo> getItems() {
        return items;
    }

    public String getMessage() {
        return message;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

}
