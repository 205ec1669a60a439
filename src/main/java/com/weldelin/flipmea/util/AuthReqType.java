/*
 * Names four authentication request kinds, each holding a fixed integer code from 0 to 3.
 */
package com.weldelin.flipmea.util;

public enum AuthReqType {

	NORMAL(0), TWOFACTOR(1),PAN(2),DOB(3);

	int authReqtype;

	AuthReqType(int authReqtype) {

		this.authReqtype = authReqtype;
	}

}
