/*
 * Default ScaleListener that accepts every gesture start and every scale step.
 */
package fr.norsavo.webroxtablethandset.controls;

public class SimpleScaleListener implements ScaleListener {

	@Override
	public boolean onScaleBegin() {
		return true;
	}

	@Override
	public boolean onScale(PinchScaleDetector detector) {
		return true;
	}
}
