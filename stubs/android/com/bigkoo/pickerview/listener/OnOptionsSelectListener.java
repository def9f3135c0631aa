// Stand-in for Android-PickerView 4.x (com.bigkoo.pickerview / com.contrarywind), written from this app's calls.
package com.bigkoo.pickerview.listener;

import android.view.View;

/**
 * Called when the user confirms a picker, with the chosen index of each column (0 for a column
 * that is not shown) and the confirm button.
 */
public interface OnOptionsSelectListener {

    void onOptionsSelect(int options1, int options2, int options3, View v);
}
