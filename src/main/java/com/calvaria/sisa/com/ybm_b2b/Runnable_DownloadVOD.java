/*
 * Stores an index at construction and, when run, passes it to run_function, whose body is empty.
 */
package com.calvaria.sisa.com.ybm_b2b;

public class Runnable_DownloadVOD implements Runnable
{

	int index;
	
	public Runnable_DownloadVOD(int idx)
	{
		index = idx;
	}
	
	@Override
	public void run()
	{
		run_function(index);
	}

	public void run_function(int idx)
	{
		
	}
}
