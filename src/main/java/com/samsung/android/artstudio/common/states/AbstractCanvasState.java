/*
 * Base of a state machine for the drawing canvas: each subclass maps an Action to its next state,
 * and processState pushes that state's button settings to the view, with the undo and redo flags
 * supplied by the caller instead of the state.
 */
package com.samsung.android.artstudio.common.states;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.samsung.android.artstudio.common.IBaseDrawingContract;

import java.io.Serializable;

public abstract class AbstractCanvasState implements Serializable
{
	private static final long serialVersionUID = -6955887405769870667L;

	public enum Action
	{
		FIRST_DRAW,
		DRAW,
		RESET,
		UNDO_FIRST_DRAW,
		UNDO_DRAW,
		UNDO_RESET,
		REDO_DRAW,
		REDO_RESET,
		NEW_DRAWING,
		SAVE,
		LOAD_FROM_GALLERY
	}

	/**
	 * Subclasses return a new instance for the actions they handle and this same instance for
	 * every other action.
	 */
	@NonNull
	public abstract AbstractCanvasState getNextState (@NonNull final Action action);

	/*
	 * TEMPLATE CLASS IMPLEMENTATION
	 */
	public void processState (@Nullable final IBaseDrawingContract.View view, final boolean isUndoEnabled, final boolean isRedoEnabled)
	{
		if (view != null)
		{
			view.changeNewDrawingButtonState(isNewDrawingButtonEnabled());
			view.changeResetButtonState(isResetButtonEnabled());
			view.changeUndoButtonState(isUndoEnabled);
			view.changeRedoButtonState(isRedoEnabled);
			view.changeSaveButtonState(isSaveButtonEnabled());
			view.changeCameraButtonState(isCameraButtonEnabled());
		}
	}

	boolean isNewDrawingButtonEnabled ()
	{
		return false;
	}

	boolean isResetButtonEnabled ()
	{
		return false;
	}

	boolean isSaveButtonEnabled ()
	{
		return false;
	}

	private boolean isCameraButtonEnabled ()
	{
		return true;
	}

	@Override
	@NonNull
	public String toString ()
	{
		return this.getClass().getSimpleName();
	}
}
