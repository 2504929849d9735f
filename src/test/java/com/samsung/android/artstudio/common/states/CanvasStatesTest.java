package com.samsung.android.artstudio.common.states;

import com.samsung.android.artstudio.common.states.AbstractCanvasState.Action;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

/** The canvas-state rules behind the drawing screen's New, Reset and Save buttons. */
public class CanvasStatesTest {
    private static final List<String> NAMES = Arrays.asList("C", "CU", "CR", "CX", "DD", "DU", "DR", "DS");
    private static final List<Class<? extends AbstractCanvasState>> STATES = Arrays.asList(
            CleanCanvasState.class, CleanCanvasAfterUndoState.class, CleanCanvasAfterRedoState.class, CleanCanvasAfterResetState.class,
            DirtyCanvasAfterDrawState.class, DirtyCanvasAfterUndoState.class, DirtyCanvasAfterRedoState.class, DirtyCanvasAfterSaveState.class);

    private static AbstractCanvasState state(String name) throws Exception {
        return STATES.get(NAMES.indexOf(name)).getDeclaredConstructor().newInstance();
    }

    // The next state for each action, in Action order (FIRST_DRAW, DRAW, RESET, UNDO_FIRST_DRAW,
    // UNDO_DRAW, UNDO_RESET, REDO_DRAW, REDO_RESET, NEW_DRAWING, SAVE, LOAD_FROM_GALLERY); "-" keeps
    // the state as it is.
    @Test
    public void nextStateOfEachAction() throws Exception {
        String[] table = {
                "C  DD -  -  -  -  -  -  -  -  -  DS",
                "CU DD -  -  -  -  DU DR -  -  -  -",
                "CR DD -  -  -  -  DU DR -  -  -  -",
                "CX DD -  -  -  -  DU -  -  -  -  -",
                "DD -  -  CX CU DU -  -  -  C  DS -",
                "DU -  DD CX CU -  CU DR CR C  DS -",
                "DR -  DD CX CU DU -  -  CR C  DS -",
                "DS -  DD CX CU DU -  DR CR C  -  -"};
        for (String row : table) {
            String[] cells = row.split(" +");
            AbstractCanvasState state = state(cells[0]);
            for (Action action : Action.values()) {
                String next = cells[action.ordinal() + 1];
                if (next.equals("-")) {
                    assertSame(cells[0] + " " + action, state, state.getNextState(action));
                } else {
                    assertEquals(cells[0] + " " + action, STATES.get(NAMES.indexOf(next)), state.getNextState(action).getClass());
                }
            }
        }
    }

    // New drawing, Reset and Save: off on a clean canvas, on on a dirty one, Save off once saved.
    @Test
    public void buttonsOfEachState() throws Exception {
        StringBuilder buttons = new StringBuilder();
        for (String name : NAMES) {
            AbstractCanvasState state = state(name);
            buttons.append(' ').append(name).append(state.isNewDrawingButtonEnabled() ? 1 : 0)
                    .append(state.isResetButtonEnabled() ? 1 : 0).append(state.isSaveButtonEnabled() ? 1 : 0);
        }
        assertEquals(" C000 CU000 CR000 CX000 DD111 DU111 DR111 DS110", buttons.toString());
    }
}
