/*
 * Callbacks for Google Play billing results: setup, inventory query, consume and purchase each
 * have a success and a failure method, and each failure carries an int response code.
 */
package com.galnenia.unity;

public interface UnityGooglePlayPurchaseListener
{
	public void onSetupSucceeded();

	public void onSetupFailed(int response);

	public void onQueryInventorySucceeded(String inventory_text);

	public void onQueryInventoryFailed(int response);

	public void onConsumePurchaseSucceeded(String product_id);

	public void onConsumePurchaseFailed(String product_id, int response);

	public void onPurchaseSucceeded(String product_id, String token, String sku_details_json, String billing_client_purchase_json);

	public void onPurchaseFailed(String product_id, int response);
}
