package com.samsung.android.artstudio.drawing.colorarea;

import androidx.annotation.NonNull;

import com.samsung.android.artstudio.model.PaletteColorSet;

/**
 * Contract between the color area view and its presenter. The view does RecyclerView paging, and
 * the presenter reacts to selection, scrolling and items appearing.
 */
public interface IColorAreaContract {
    /**
     * The two proper-page snaps differ only in animation. The last-page snap has no animated form.
     */
    interface View {
        /**
         * To change the scroll state of the RecyclerView.
         */
        void changeColorAreaScrollState(boolean areScrollingAllowed);

        /**
         * To show color area with {@link PaletteColorSet}.
         */
        void showColorArea(@NonNull final PaletteColorSet paletteColorSet);

        /**
         * updates the color list.
         */
        void updateColorArea();

        /**
         * Snap the color area RecyclerView to the page containing the currently selected color.
         */
        void snapColorAreaToProperPageWithAnimation();

        /**
         * Snap the color area RecyclerView to the page containing the currently selected color.
         */
        void snapColorAreaToProperPageWithoutAnimation();

        /**
         * Snap the color area RecyclerView to the last page.
         */
        void snapColorAreaToLastPageWithoutAnimation();
    }

    interface Presenter {
        /**
         * Handle when color item is selected.
         */
        void handleColorSelection(final int selectedIndex);

        /**
         * Handles when RecyclerView is scrolled.
         */
        void handleColorAreaScrolled();

        /**
         * Handles when RecyclerView has been scrolled and become displayed.
         */
        void handleColorAreaDisplayed();

        /**
         * Handles when item is displayed(entered in viewport) or is removed.
         */
        void handleColorItemDisplayed(final int index);
    }
}
