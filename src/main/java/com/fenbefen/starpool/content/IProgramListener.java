package com.fenbefen.starpool.content;

public interface IProgramListener {
	/**
	 * Called after the program is loaded into a new GL context, so uniform handles are fetched here.
	 */
	void onProgramLoaded();
}
