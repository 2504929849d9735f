/*
 * Dirty canvas after a draw: RESET, both undo kinds, NEW_DRAWING and SAVE lead elsewhere, while
 * DRAW, FIRST_DRAW, redo and gallery actions return this instance; New Drawing, Reset and Save are
 * all enabled.
 */
package com.samsung.android.artstudio.common.states;

import androidx.annotation.NonNull;

public class DirtyCanvasAfterDrawState extends AbstractCanvasState
{
	private static final long serialVersionUID = 7286274901555353155L;

	@Override
	@NonNull
	public AbstractCanvasState getNextState (@NonNull final Action action)
	{
		final AbstractCanvasState nextState;
		switch (action)
		{
			case RESET:
				nextState = new CleanCanvasAfterResetState();
				break;

			// UNDO_FIRST_DRAW lands on a clean state, whereas UNDO_DRAW below stays on a dirty
			// one.
			case UNDO_FIRST_DRAW:
				nextState = new CleanCanvasAfterUndoState();
				break;

			case UNDO_DRAW:
				nextState = new DirtyCanvasAfterUndoState();
				break;

			case NEW_DRAWING:
				nextState = new CleanCanvasState();
				break;

			case SAVE:
				nextState = new DirtyCanvasAfterSaveState();
				break;

			default:
				nextState = this;
		}

		return nextState;
	}

	@Override
	boolean isNewDrawingButtonEnabled ()
	{
		return true;
	}

	@Override
	boolean isResetButtonEnabled ()
	{
		return true;
	}

	@Override
	boolean isSaveButtonEnabled ()
	{
		return true;
	}
}
