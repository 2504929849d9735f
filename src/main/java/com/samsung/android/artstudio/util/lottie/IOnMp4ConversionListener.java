package com.samsung.android.artstudio.util.lottie;

/**
 * LottieVideoEncoder calls these on the main thread. Both stop() and encoding errors arrive as
 * onMp4ConversionCancelled. Progress frame numbers advance by 2.
 */
public interface IOnMp4ConversionListener {

    /**
     * Posted when a new {@link LottieVideoEncoder} has started converting images to the sequence.
     *
     * @param lottieFrameCount the total number of frames in the input .json lottie asset.
     */
    void onMp4ConversionStarted(int lottieFrameCount);

    /**
     * Posted when we have advanced a frame from videoEncoder.
     *
     * @param currentFrame The current frame number
     */
    void onMp4ConversionProgress(int currentFrame);

    /**
     * Posted when a {@link LottieVideoEncoder} has completed the process.
     *
     * @param mp4Filepath The absolute Path of the MP4 that was just created.
     */
    void onMp4ConversionCompleted(String mp4Filepath);

    /**
     * Posted when a {@link LottieVideoEncoder} was cancelled.
     */
    void onMp4ConversionCancelled();

}
