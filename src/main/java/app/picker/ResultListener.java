/*
 * Single-method callback interface that receives a PickerResult from whoever calls onResult.
 */
package app.picker;

public interface ResultListener {
	void onResult(PickerResult result);
}
