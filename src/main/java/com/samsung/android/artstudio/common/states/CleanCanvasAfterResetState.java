/*
 * Clean canvas after a reset: same transitions as the clean after-redo state except REDO_DRAW,
 * which here falls to the default and returns this instance.
 */
package com.samsung.android.artstudio.common.states;

import androidx.annotation.NonNull;

public class CleanCanvasAfterResetState extends AbstractCanvasState
{
	private static final long serialVersionUID = -4482089650084373390L;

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

			case UNDO_RESET:
				nextState = new DirtyCanvasAfterUndoState();
				break;

			default:
				nextState = this;
		}

		return nextState;
	}
}
