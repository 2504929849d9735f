/*
 * Dirty canvas after a save, also reached from the starting clean state by LOAD_FROM_GALLERY:
 * every action except FIRST_DRAW, UNDO_RESET, SAVE and LOAD_FROM_GALLERY moves to another state,
 * and Save stays disabled by the inherited default.
 */
package com.samsung.android.artstudio.common.states;

import androidx.annotation.NonNull;

public class DirtyCanvasAfterSaveState extends AbstractCanvasState
{
	private static final long serialVersionUID = -6419417607593891738L;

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

			// Unlike the after-draw state, this one accepts both REDO_DRAW and REDO_RESET.
			case REDO_DRAW:
				nextState = new DirtyCanvasAfterRedoState();
				break;

			case REDO_RESET:
				nextState = new CleanCanvasAfterRedoState();
				break;

			case NEW_DRAWING:
				nextState = new CleanCanvasState();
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
}
