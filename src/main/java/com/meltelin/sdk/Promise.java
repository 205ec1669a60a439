/*
 * Hands one result to one callback, whichever of setResult or than comes first.
 */
package com.meltelin.sdk;

public class Promise<T> {
	public interface Callback<T> {public void call(T result);}

	private Callback<T> callback;
	private T result;
	
	public void setResult(T result) {
		if(callback != null) {
			callback.call(result);
		} else {
			this.result = result;
		}
	}
	
	public void than(Callback<T> callback) {
		// A null result counts as not yet set.
		if(result != null) {
			callback.call(result);
		} else {
			this.callback = callback;
		}
	}

}
