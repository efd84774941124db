/*
 * Runnable that starts a new UpdateDataTask on the order list activity each time it runs.
 */
package com.fennenex.dudu.home;

class UpdateDataRunnable implements Runnable {

	final AtyOrderList outer;
	
	UpdateDataRunnable(AtyOrderList outer) {
		this.outer = outer;
	}
	
	@Override
	public void run()
	{
		outer.new UpdateDataTask().execute();
	}
	
}
