package fr.norsavo.webroxtablethandset.controls;

public interface ScaleListener {

	/**
	 * Called when a two-finger gesture starts; returning true starts scaling.
	 */
	public boolean onScaleBegin();

	/**
	 * Called per move while scaling; returning true rebases the next factor on this event.
	 */
	public boolean onScale(PinchScaleDetector detector);

}
