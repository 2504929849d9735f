package com.samsung.android.artstudio.util;

/**
 * Holds shared constants only. Nothing here has state or behavior, so other classes read each
 * value directly.
 */
public class Utils {

    /**
     * The long literals keep the product in 64-bit arithmetic: 2 * 1024L * 1024L * 1024L =
     * 2,147,483,648 bytes (2 GiB). The same product in int arithmetic would overflow to
     * Integer.MIN_VALUE.
     */
    public static final long LOW_MEMORY_FOR_OPEN_GL = 2 * 1024L * 1024L * 1024L;

    /**
     * The prefix representing hidden files
     */
    public static final String HIDDEN_FILES_PREFIX = ".";
    /**
     * The extension preceded by . to use for PNG files.
     */
    public static final String PNG_EXTENSION = ".png";
    /**
     * The extension preceded by . to use for JPG files.
     */
    public static final String JPG_EXTENSION = ".jpg";
    /**
     * The extension preceded by . to use for MP4 files.
     */
    public static final String MP4_EXTENSION = ".mp4";
    /**
     * The default value to use when a search for an item within one of our arrays fails.
     */
    public static final int INVALID_ARRAY_POSITION = -1;
    /**
     * The String to divide parts in filenames.
     */
    public static final String FILENAME_SEPARATOR = "-";
    /**
     * The identifier of the depth file of each background layer.
     */
    public static final String LAYER_DEPTH_FILE_ID = "_depth_";
    /**
     * The identifier of the image file of a background layer.
     */
    public static final String LAYER_IMAGE_FILE_ID = "_image_";
    /**
     * The filename for our copy of a custom background used as the bg for custom stickers.
     */
    public static final String CUSTOM_STICKER_BG_FILENAME = "custom_sticker_bg.jpg";
    /**
     * The filename for a whitened copy of our custom bg.
     */
    public static final String WHITENED_CUSTOM_STICKER_BG_FILENAME = "whitened_custom_sticker_bg.png";
    /**
     * The filename for a whitened copy of our default bg.
     */
    public static final String WHITENED_DEFAULT_STICKER_BG_FILENAME = "whitened_default_sticker_bg.png";
    /**
     * The name of the temporary project.
     */
    public static final String TEMPORARY_PROJECT_NAME = "temporary_project_name";
    /**
     * The name of the restored project for the drawing maker.
     */
    public static final String RESTORED_PROJECT_NAME_FOR_DRAWING_MAKER = "restored_project_for_drawing_maker";
    /**
     * The name of the restored project for the template sticker maker.
     */
    public static final String RESTORED_PROJECT_NAME_FOR_TEMPLATE_STICKER_MAKER = "restored_project_for_template_sticker_maker";
    /**
     * The name of the restored project for the free sticker maker.
     */
    public static final String RESTORED_PROJECT_NAME_FOR_FREE_STICKER_MAKER = "restored_project_for_free_sticker_maker";
    /**
     * The minimum number of items that needs to be deleted before we show a progress bar.
     */
    public static final int MIN_DELETE_ITEMS_TO_SHOW_PROGRESS = 3;
    /**
     * The key for storing the brush width.
     */
    public static final String ATTR_WIDTH = "pat_width";
    /**
     * Like ATTR_WIDTH, each of these is a key string with the shared "pat_" prefix. Every value
     * must stay distinct, because two attributes with the same key would read and write the same
     * entry.
     */
    public static final String ATTR_WIDTH_MAX = "pat_width_max";
    public static final String ATTR_WIDTH_MIN = "pat_width_min";
    public static final String ATTR_PRESSURE = "pat_pressure_level";
    public static final String ATTR_COLOR = "pat_color";
    public static final String ATTR_OPACITY = "pat_opacity";
    public static final String ATTR_ROTATE_ALONG_PATH = "pat_rotation_along_path";
    public static final String ATTR_ROTATE_MAX = "pat_rotation_max";
    public static final String ATTR_ROTATE_MIN = "pat_rotation_min";
    public static final String ATTR_SPREAD = "pat_spread";
    public static final String ATTR_TEXTURE_NAME = "pat_texture_name";
    public static final String ATTR_LOADING = "pat_loading";
    public static final String ATTR_FLOODFILL_MODE = "pat_floodfill_mode";
    public static final String ATTR_FLOODFILL_GRADIENT_STEP = "pat_floodfill_gradient_step";
    public static final String ATTR_PENCIL_CENTER_RADIUS = "pat_pencil_center_radius";
    public static final String ATTR_PENCIL_SOFTNESS = "pat_pencil_softness";
    /**
     * The footprint step has its own minimum and maximum keys, following the same pattern as the
     * width and rotation pairs.
     */
    public static final String ATTR_FOOTPRINT_STEP = "pat_foot_print_step";
    public static final String ATTR_FOOTPRINT_MIN = "pat_foot_print_step_min";
    public static final String ATTR_FOOTPRINT_MAX = "pat_foot_print_step_max";
    public static final String ATTR_FEIBAI_DRY_LEVEL = "pat_feibai_dry_level";
    /**
     * The size of the thumbnails to create.
     */
    public static final int KIDS_CAMERA_THUMBNAIL_SIZE = 512;
    /**
     * The current .prj file version.
     */
    public static final String PROJECT_FILE_HEADER_VERSION = "1.0.0";
    /**
     * The filename extension for zipped project files.
     */
    public static final String PROJECT_ZIPFILE_EXTENSION = ".act";
    /**
     * The filename extension for project files stored as .prj.
     */
    public static final String PROJECT_FILE_EXTENSION = ".prj";
}
