/*
 * Collects the shared strings for opening the kids gallery and talking to sibling apps: picker,
 * list and view actions, extra keys, and one request code. Callers put these actions and extras
 * into intents, and the gallery matches on the same strings. The nested Externals class gathers
 * actions, component names and extra values that belong to the camera, drawing and talk apps. It
 * also lists the talk characters as enum constants.
 */
package com.sec.kidsplat.media.gallery.contract;

public class KidsGalleryContract {
    /**
     * This request code is used when other apps open the gallery, so their results can be told
     * apart from other requests.
     */
    public static final int REQ_CODE_OPEN_GALLERY_FROM_EXTERNAL_APPS = 10;
    
    /**
     * The FROM_APP extra key holds "kidsgallery" when the gallery itself is the sender.
     */
    public static final String EXTRA_FROM_APP = "FROM_APP";
    public static final String EXTRA_FROM_APP_GALLERY = "kidsgallery";
    
    /**
     * These four actions open the gallery as a picker for photos, drawings, studio or art theater
     * items.
     */
    public static final String ACTION_PHOTOS_PICKER = "com.sec.kidsplat.mediagallery.action.PHOTO_PICKER";
    public static final String ACTION_DRAWINGS_PICKER = "com.sec.kidsplat.mediagallery.action.DRAWING_PICKER";
    public static final String ACTION_STUDIO_PICKER = "com.sec.kidsplat.mediagallery.action.STUDIO_PICKER";
    public static final String ACTION_ARTHEATER_PICKER = "com.sec.kidsplat.mediagallery.action.ARTHEATER_PICKER";
    
    /**
     * These actions open list or view screens; the media player list uses a "media.gallery"
     * prefix, unlike the "mediagallery" prefix of the rest.
     */
    public static final String ACTION_CAMERA_LIST = "com.sec.kidsplat.mediagallery.action.CAMERA_LIST";
    public static final String ACTION_DRAWINGS_LIST = "com.sec.kidsplat.mediagallery.action.DRAWING_LIST";
    public static final String ACTION_MEDIAPLAYER_LIST = "com.sec.kidsplat.media.gallery.action.ACTION_MEDIAPLAYER_LIST";
    public static final String ACTION_TALK_LIST = "com.sec.kidsplat.mediagallery.action.TALK_LIST";
    public static final String ACTION_PHOTO_CREATIONS_VIEW = "com.sec.kidsplat.mediagallery.action.PHOTO_CREATIONS_VIEW";
    @Deprecated
    public static final String ACTION_VIDEO_CREATIONS_VIEW = "com.sec.kidsplat.mediagallery.action.VIDEO_CREATIONS_VIEW";
    /**
     * The video-view action sits under an "internal" namespace, next to the deprecated public one
     * above it.
     */
    public static final String ACTION_GALLERY_VIDEO_CREATIONS_VIEW = "com.sec.kidsplat.mediagallery.action.internal.GALLERY_VIDEO_CREATIONS_VIEW";
    public static final String ACTION_IMAGE_SIDELOADED_VIEW = "com.sec.kidsplat.mediagallery.action.IMAGE_SIDELOADED_VIEW";
    
    // Deprecated
    @Deprecated
    public static final String ACTION_IMAGES_PICKER = "com.sec.kidsplat.mediagallery.action.IMAGES_PICKER";
    @Deprecated
    public static final String ACTION_PHOTO_IMAGES_PICKER = "com.sec.kidsplat.mediagallery.action.PHOTO_AND_IMAGE_PICKER";



    // Extras Here
    public static final String EXTRA_ALBUM = "com.sec.kidsplat.mediagallery.extra.ALBUM";
    public static final String EXTRA_EXTRA = "com.sec.kidsplat.mediagallery.extra.EXTRA";
    /**
     * This extra key is the bare "_ID", not a namespaced key like the extras around it.
     */
    public static final String EXTRA_ID = "_ID";
    /**
     * This file-path key has the same string as Externals.EXTRA_FILE_PATH, so either constant
     * reads the same extra.
     */
    public static final String EXTRA_FILE_PATH = "com.sec.kidsplat.mediagallery.extra.FILE_PATH";
    /**
     * These four keys sit under the camera intent namespace even though they are declared with the
     * gallery extras.
     */
    public static final String CAMERA_EXTRA = "com.sec.kidsplat.camera.intent.extra.CAMERA_EXTRA";
    public static final String EXTRA_DISPLAY_NAME = "com.sec.kidsplat.camera.intent.extra.EXTRA_DISPLAY_NAME";
    public static final String EXTRA_RELATIVE_PATH = "com.sec.kidsplat.camera.intent.extra.RELATIVE_PATH_EXTRA";
    public static final String EXTRA_VOLUME_NAME = "com.sec.kidsplat.camera.intent.extra.VOLUME_NAME_EXTRA";

    /**
     * Externals holds actions and names that belong to the camera, drawing and talk apps the
     * gallery launches.
     */
    public static class Externals{
        public static final String DRAWING_ACTION = "com.sec.kidsplat.drawing.action.DRAWING_START";
        public static final String EXTRA_FILE_PATH = "com.sec.kidsplat.mediagallery.extra.FILE_PATH";
        public static final String CAMERA_GALLERY_ACTION = "com.sec.kidsplat.camera.intent.action.MAIN_GALLERY";
        public static final String CAMERA_FROM_PICKER_ACTION = "com.sec.kidsplat.mediagallery.action.NEW_PHOTO_FROM_PICKER";
        public static final String CAMERA_MAIN_ACTION = "com.sec.kidsplat.camera.intent.action.MAIN";


        /**
         * The package and class name together identify the talk activity as an explicit component.
         */
        public static final String TALKS_PACKAGE = "com.sec.kidsplat.kidstalk";
        public static final String TALKS_ACTIVITY = "com.sec.kidsplat.kidstalk.KidsTalkActivity";
        /**
         * These values mark which app started a flow: talk, drawing or camera.
         */
        public static final String TALKS_EXTRA_VALUE = "ACTION_STARTTALKS";
        public static final String DRAWING_EXTRA_VALUE = "ACTION_STARTDRAWING";
        public static final String CAMERA_EXTRA_VALUE = "ACTION_STARTCAMERA";
        /**
         * CHAR_ID is the key under which a talk character is stored.
         */
        public static final String TALK_CHARACTER_PROP_KEY = "CHAR_ID";
        /**
         * There are five talk characters, listed as enum constants.
         */
        public enum TalkCharacter {
            BALLOON,
            BEAVER,
            KROKO,
            MOOSE,
            ROBOT,
        }
    }
}
