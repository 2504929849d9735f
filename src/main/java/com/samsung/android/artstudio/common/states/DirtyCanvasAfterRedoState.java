/*
 * Dirty canvas after a redo: handles DRAW, RESET, both undo kinds, REDO_RESET, NEW_DRAWING and
 * SAVE, and returns this for FIRST_DRAW, REDO_DRAW, UNDO_RESET and LOAD_FROM_GALLERY; like the
 * other dirty states it enables New Drawing, Reset and Save.
 */
package com.samsung.android.artstudio.common.states;

import androidx.annotation.NonNull;

public class DirtyCanvasAfterRedoState extends AbstractCanvasState
{
	private static final long serialVersionUID = 4024708383466543062L;

	@Override
	@NonNull
	public AbstractCanvasState getNextState (@NonNull final Action action)
	{
		final AbstractCanvasState nextState;
		switch (action)
		{
			case DRAW:
				nextState = new DirtyCanvasAfterDrawState();
				break;

			case RESET:
				nextState = new CleanCanvasAfterResetState();
				break;

			case UNDO_FIRST_DRAW:
				nextState = new CleanCanvasAfterUndoState();
				break;

			case UNDO_DRAW:
				nextState = new DirtyCanvasAfterUndoState();
				break;

			// REDO_RESET lands on the clean after-redo state, not the after-reset state that RESET
			// reaches.
			case REDO_RESET:
				nextState = new CleanCanvasAfterRedoState();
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
