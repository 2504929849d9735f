/*
 * Clean canvas after a redo: FIRST_DRAW goes to the after-draw state, UNDO_RESET to the after-undo
 * state and REDO_DRAW to the after-redo state; any other action returns this instance.
 */
package com.samsung.android.artstudio.common.states;

import androidx.annotation.NonNull;

public class CleanCanvasAfterRedoState extends AbstractCanvasState
{
	private static final long serialVersionUID = 6807193463093187499L;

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

			case REDO_DRAW:
				nextState = new DirtyCanvasAfterRedoState();
				break;

			default:
				nextState = this;
		}

		return nextState;
	}
}
