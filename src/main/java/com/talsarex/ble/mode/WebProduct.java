/*
 * Carries a product's key, display name, icon, domain and platform, and can be passed through a
 * Parcel. Two instances count as the same product when their keys match, so sets and maps treat
 * them by product key.
 */
package com.talsarex.ble.mode;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public class WebProduct implements Parcelable {
    private String productKey;
    private String productName;
    private String productIcon;
    private String domain;
    private String product_platform;

    /**
     * With this constructor, domain and product_platform stay null; Parcel.writeString accepts
     * null, so such an instance can still be parceled.
     */
    public WebProduct(String productKey, String productName, String productIcon) {
        this.productKey = productKey;
        this.productName = productName;
        this.productIcon = productIcon;
    }

    public WebProduct(String productKey, String productName, String productIcon, String domain, String product_platform) {
        this.productKey = productKey;
        this.productName = productName;
        this.productIcon = productIcon;
        this.domain = domain;
        this.product_platform = product_platform;
    }

    /**
     * Reads in the same order writeToParcel writes, so the two must change together.
     */
    protected WebProduct(Parcel in) {
        productKey = in.readString();
        productName = in.readString();
        productIcon = in.readString();
        domain = in.readString();
        product_platform = in.readString();
    }

    public String getProductKey() {
        return productKey;
    }

    public void setProductKey(String productKey) {
        this.productKey = productKey;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductIcon() {
        return productIcon;
    }

    public void setProductIcon(String productIcon) {
        this.productIcon = productIcon;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getProduct_platform() {
        return product_platform;
    }

    public void setProduct_platform(String product_platform) {
        this.product_platform = product_platform;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(productKey);
        dest.writeString(productName);
        dest.writeString(productIcon);
        dest.writeString(domain);
        dest.writeString(product_platform);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof WebProduct)) return false;
        WebProduct that = (WebProduct) o;
        return productKey.equals(that.productKey);
    }

    @Override
    public int hashCode() {
        // Objects.hash over the same key keeps hashCode consistent with equals and accepts a null
        // key.
        return Objects.hash(productKey);
    }

    public static final Creator<WebProduct> CREATOR = new Creator<WebProduct>() {
        @Override
        public WebProduct createFromParcel(Parcel in) {
            return new WebProduct(in);
        }

        @Override
        public WebProduct[] newArray(int size) {
            return new WebProduct[size];
        }
    };

}
