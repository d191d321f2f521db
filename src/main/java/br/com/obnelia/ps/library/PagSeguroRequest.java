/*
 * Builds a payment request fluently. Each with… method sets fields and returns the same object, so
 * calls can be chained, and the getters read the fields back. The request travels between Android
 * components as a Parcelable, writing and reading its eleven fields in one fixed order. It is also
 * Serializable, so a Serializable holder such as BusinessContext can keep it.
 */
package br.com.obnelia.ps.library;

import android.os.Parcel;
import android.os.Parcelable;

import br.com.obnelia.ps.library.api.vo.ItemVO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * What is bought, from whom, and how the seller is authorized; the buyer's e-mail and phone when
 * the caller knows them (the checkout asks for the missing ones).
 */
public class PagSeguroRequest implements Parcelable, Serializable {

	/**
	 * APP and SELLER are the two ways the seller's authorization can be given; whichever
	 * authorization method was called last decides which one the request carries.
	 */
	public enum AuthType {
		APP, SELLER
	}

	private ArrayList<ItemVO> items = new ArrayList<ItemVO>();
	private String vendorEmail;
	private String referenceCode;
	/**
	 * Defaults to PRODUCTION, so a request built without withEnvironment points at the production
	 * addresses unless the pagseguro.url property overrides them.
	 */
	private PagSeguro.Environment environment = PagSeguro.Environment.PRODUCTION;
	private AuthType authType;
	private String appId;
	private String appKey;
	private String email;
	private String authToken;
	private String buyerEmail;
	private String buyerPhone;

	public PagSeguroRequest() {
	}

	/**
	 * Returns the live list, so any change a caller makes to it alters this request's items.
	 */
	public List<ItemVO> getItems() {
		return items;
	}

	public String getVendorEmail() {
		return vendorEmail;
	}

	public String getReferenceCode() {
		return referenceCode;
	}

	public PagSeguro.Environment getEnvironment() {
		return environment;
	}

	public AuthType getAuthType() {
		return authType;
	}

	public String getAppId() {
		return appId;
	}

	public String getAppKey() {
		return appKey;
	}

	public String getEmail() {
		return email;
	}

	public String getAuthToken() {
		return authToken;
	}

	public String getBuyerEmail() {
		return buyerEmail;
	}

	public String getBuyerPhone() {
		return buyerPhone;
	}

	public PagSeguroRequest withItem(ItemVO item) {
		this.items.add(item);
		return this;
	}

	public PagSeguroRequest withVendorEmail(String vendorEmail) {
		this.vendorEmail = vendorEmail;
		return this;
	}

	public PagSeguroRequest withReferenceCode(String referenceCode) {
		this.referenceCode = referenceCode;
		return this;
	}

	public PagSeguroRequest withEnvironment(PagSeguro.Environment environment) {
		this.environment = environment;
		return this;
	}

	/**
	 * Sets APP and its three values but leaves email untouched. Calling withSellerAuthorization
	 * afterwards switches authType to SELLER and overwrites authToken, while appId and appKey stay
	 * set.
	 */
	public PagSeguroRequest withAppAuthorization(String appId, String appKey, String authToken) {
		this.authType = AuthType.APP;
		this.appId = appId;
		this.appKey = appKey;
		this.authToken = authToken;
		return this;
	}

	public PagSeguroRequest withSellerAuthorization(String email, String authToken) {
		this.authType = AuthType.SELLER;
		this.email = email;
		this.authToken = authToken;
		return this;
	}

	public PagSeguroRequest withBuyerEmail(String buyerEmail) {
		this.buyerEmail = buyerEmail;
		return this;
	}

	public PagSeguroRequest withBuyerPhone(String buyerPhone) {
		this.buyerPhone = buyerPhone;
		return this;
	}

	/**
	 * Zero means no file descriptors are written into the parcel.
	 */
	public int describeContents() {
		return 0;
	}

	/**
	 * The write order here must match the read order in the private constructor, field for field.
	 * Swapping two writeString calls would silently swap those two values on the reading side.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeSerializable(items);
		dest.writeString(vendorEmail);
		dest.writeString(referenceCode);
		dest.writeSerializable(environment);
		dest.writeSerializable(authType);
		dest.writeString(appId);
		dest.writeString(appKey);
		dest.writeString(email);
		dest.writeString(authToken);
		dest.writeString(buyerEmail);
		dest.writeString(buyerPhone);
	}

	/**
	 * The cast is unchecked because readSerializable returns a plain Serializable; it holds as
	 * long as writeToParcel writes the items ArrayList first.
	 */
	@SuppressWarnings("unchecked")
	private PagSeguroRequest(Parcel in) {
		items = (ArrayList<ItemVO>) in.readSerializable();
		vendorEmail = in.readString();
		referenceCode = in.readString();
		environment = (PagSeguro.Environment) in.readSerializable();
		authType = (AuthType) in.readSerializable();
		appId = in.readString();
		appKey = in.readString();
		email = in.readString();
		authToken = in.readString();
		buyerEmail = in.readString();
		buyerPhone = in.readString();
	}

	/**
	 * Android looks up this static CREATOR field to rebuild requests from a parcel, for example
	 * when the Bundle built in PagSeguro.pay is read back.
	 */
	public static final Parcelable.Creator<PagSeguroRequest> CREATOR = new Parcelable.Creator<PagSeguroRequest>() {
		public PagSeguroRequest createFromParcel(Parcel in) {
			return new PagSeguroRequest(in);
		}

		public PagSeguroRequest[] newArray(int size) {
			return new PagSeguroRequest[size];
		}
	};
}
