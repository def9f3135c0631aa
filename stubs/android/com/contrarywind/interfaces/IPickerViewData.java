// Stand-in for Android-PickerView 4.x (com.bigkoo.pickerview / com.contrarywind), written from this app's calls.
package com.contrarywind.interfaces;

/**
 * An option that gives its own label in a picker (other options show toString()).
 */
public interface IPickerViewData {

    String getPickerViewText();
}
