/*
 * Clean canvas after an undo: FIRST_DRAW, UNDO_RESET and REDO_DRAW lead to the after-draw,
 * after-undo and after-redo dirty states, any other action returns this, and the inherited
 * defaults disable New Drawing, Reset and Save.
 */
package com.samsung.android.artstudio.common.states;

import androidx.annotation.NonNull;

public class CleanCanvasAfterUndoState extends AbstractCanvasState
{
	private static final long serialVersionUID = -8048106411381824402L;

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
