/*
 * Dirty canvas after an undo: handles every action except FIRST_DRAW, UNDO_DRAW and
 * LOAD_FROM_GALLERY, which return this same instance, and enables New Drawing, Reset and Save.
 */
package com.samsung.android.artstudio.common.states;

import androidx.annotation.NonNull;

public class DirtyCanvasAfterUndoState extends AbstractCanvasState
{
	private static final long serialVersionUID = -1729280891188199902L;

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

			// UNDO_RESET shares the UNDO_FIRST_DRAW branch, so both reach the clean after-undo
			// state, whereas in the clean states UNDO_RESET leads here instead.
			case UNDO_RESET:
			case UNDO_FIRST_DRAW:
				nextState = new CleanCanvasAfterUndoState();
				break;

			case REDO_DRAW:
				nextState = new DirtyCanvasAfterRedoState();
				break;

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
