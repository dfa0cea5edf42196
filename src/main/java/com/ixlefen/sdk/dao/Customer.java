package com.ixlefen.sdk.dao;

/**
 * A customer's stored options: option > 0 turns on LMS for its files, 5000 and more seek LMS;
 * megaLms is its URL-encoded report address.
 */
public class Customer {

	private final String customerId;
	private final int option;
	private final String megaLms;

	public Customer(String customerId, int option, String megaLms) {
		this.customerId = customerId;
		this.option = option;
		this.megaLms = megaLms;
	}

	public String getCustomerId() { return customerId; }
	public int getOption() { return option; }
	public String getMegaLms() { return megaLms; }
}
