package com.dorrolor.observe.face.bean;

import java.util.List;

/**
 * One page of the face keyboard and the keys on it, in order.
 */
public class Channel {

	private List<Business> businesses;

	public List<Business> getBusinesses() {
		return businesses;
	}

	public void setBusinesses(List<Business> businesses) {
		this.businesses = businesses;
	}
}
