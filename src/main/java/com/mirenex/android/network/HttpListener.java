/*
 * Generic callback that receives a response value of type T.
 */
package com.mirenex.android.network;

public interface HttpListener<T> {
	public void onHttpRespones(T data);
}
