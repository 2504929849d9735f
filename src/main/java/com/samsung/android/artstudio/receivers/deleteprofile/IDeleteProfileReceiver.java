package com.samsung.android.artstudio.receivers.deleteprofile;

public interface IDeleteProfileReceiver {

    interface View {

    }

    interface Presenter {

        /**
         * Handles a received request about a deleted kid profile.
         *
         * @param kidId The ID of the deleted kid profile.
         */
        void handleRequestReceive(int kidId);
    }
}
