package com.fennenex.dudu.home;

class UpdateDataRunnable2 implements Runnable {

	final AtyOrderList outer;
	
	UpdateDataRunnable2(AtyOrderList outer) {
		this.outer = outer;
	}
	
	@Override
	public void run()
	{
		outer.new UpdateDataTask().execute();
	}
	
}
