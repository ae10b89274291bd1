/*
 * Gesture callback that updates two shared state holders on each call. It feeds the stored scale
 * times the float third argument, with 1.0f and 4.0f, into F3.a_2.s and stores the result. It then
 * replaces colorState's Offset with one built from its packed value and the second argument's
 * packed value.
 */
package app.account2;

import N.MutableFloatState;
import N.MutableState;
import U5.Unit;
import f0.Offset;

public final class ScaleColorUpdater implements h6.g_2 {

	public final MutableFloatState scale;
	public final MutableState colorState;

	public ScaleColorUpdater(MutableFloatState scale, MutableState colorState) {
		this.scale = scale;
		this.colorState = colorState;
	}


	@Override
	public final Object d(Object centroid, Object location, Object offset, Object rotation) {
		Offset offset2 = (Offset) centroid;
		Offset offset3 = (Offset) location;
		float f = (Float) offset;

		MutableFloatState mutableFloatState = scale;

		// The product uses the previous stored scale, so successive calls compound their factors.
		mutableFloatState.setFloatValue(F3.a_2.s(mutableFloatState.getFloatValue() * f, 1.0f, 4.0f));
		MutableState mutableState = colorState;
		Offset xyr2 = (Offset) mutableState.getValue();

		// colorState must already hold an Offset, or the cast above fails.
		mutableState.setValue(new Offset(Offset.i(xyr2.packedValue, offset3.packedValue)));
		return Unit.INSTANCE;
	}
}
