// Stand-in for the Baidu location SDK's request options: only whether the address is wanted.
package com.baidu.location;

public class LocationClientOption {

	boolean needAddress;

	public void setIsNeedAddress(boolean needAddress) {
		this.needAddress = needAddress;
	}
}
