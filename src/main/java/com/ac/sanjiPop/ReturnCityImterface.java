/*
 * Callback an adapter uses to hand back the tapped CityItem.
 */
package com.ac.sanjiPop;

import com.ac.item.CityItem;

public interface ReturnCityImterface {
	public void Retnrn(CityItem item);
}
