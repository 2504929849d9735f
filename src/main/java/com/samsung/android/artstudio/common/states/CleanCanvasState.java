/*
 * Starting clean canvas: only FIRST_DRAW, leading to the after-draw state, and LOAD_FROM_GALLERY,
 * leading to the after-save state, change state; undo, redo and reset return this.
 */
package com.samsung.android.artstudio.common.states;

import androidx.annotation.NonNull;

public class CleanCanvasState extends AbstractCanvasState
{
	private static final long serialVersionUID = -159952885255940264L;

	@Override
	@NonNull
	public AbstractCanvasState getNextState (@NonNull final Action action)
	{
		final AbstractCanvasState nextState;
		switch (action)
		{
			case FIRST_DRAW:
				nextState = new DirtyCanvasAfterDrawState();
				break;

			case LOAD_FROM_GALLERY:
				nextState = new DirtyCanvasAfterSaveState();
				break;

			default:
				nextState = this;
		}

		return nextState;
	}
}
