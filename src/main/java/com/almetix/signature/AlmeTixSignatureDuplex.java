/*
 * Click listener whose onClick does nothing, so clicks on it are ignored.
 */
package com.almetix.signature;

import android.view.View;

public class AlmeTixSignatureDuplex implements View.OnClickListener {

	@Override
	public void onClick(View view) {}

}
