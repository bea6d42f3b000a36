// Stand-in for the PictureSelector library (com.luck.picture.lib): com.luck.picture.lib.model.FunctionOptions.
package com.luck.picture.lib.model;

import com.yalantis.ucrop.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * Picker settings, read by {@link PictureConfig}. Kept but not acted on by this stand-in: pixel and
 * quality compress, grade, preview, circular/free-style crop, check box, colours, theme, span
 * count, check-number mode, video length filter, number on complete.
 */
public class FunctionOptions {
    int type = 1;
    boolean compress;
    boolean enablePixelCompress;
    boolean enableQualityCompress;
    int maxSelectNum = 9;
    int minSelectNum;
    int selectMode = 1;
    boolean showCamera;
    boolean enablePreview;
    boolean enableCrop;
    boolean circularCut;
    boolean previewVideo;
    int checkedBoxDrawable;
    int recordVideoDefinition;
    int recordVideoSecond;
    int customQQ_theme;
    boolean gif;
    int previewColor;
    int completeColor;
    int grade;
    boolean checkNumMode;
    int compressQuality = 90;
    int imageSpanCount;
    int videoS;
    List<LocalMedia> selectMedia = new ArrayList<>();
    boolean numComplete;
    boolean freeStyleCrop;

    public static class Builder {
        private final FunctionOptions o = new FunctionOptions();

        /** 1 images, 2 videos. */
        public Builder setType(int type) { o.type = type; return this; }

        /** Also write a JPEG copy at compressQuality (compress path). */
        public Builder setCompress(boolean compress) { o.compress = compress; return this; }

        public Builder setEnablePixelCompress(boolean b) { o.enablePixelCompress = b; return this; }

        public Builder setEnableQualityCompress(boolean b) { o.enableQualityCompress = b; return this; }

        public Builder setMaxSelectNum(int n) { o.maxSelectNum = n; return this; }

        /** OK with fewer picks (and never with none) answers nothing. */
        public Builder setMinSelectNum(int n) { o.minSelectNum = n; return this; }

        /** 1 multiple (answers the list), 2 single (answers one item). */
        public Builder setSelectMode(int mode) { o.selectMode = mode; return this; }

        public Builder setShowCamera(boolean b) { o.showCamera = b; return this; }

        public Builder setEnablePreview(boolean b) { o.enablePreview = b; return this; }

        /** Images are cut to their centred square (cut path). */
        public Builder setEnableCrop(boolean b) { o.enableCrop = b; return this; }

        public Builder setCircularCut(boolean b) { o.circularCut = b; return this; }

        public Builder setPreviewVideo(boolean b) { o.previewVideo = b; return this; }

        public Builder setCheckedBoxDrawable(int res) { o.checkedBoxDrawable = res; return this; }

        /** Camera video quality (MediaStore.EXTRA_VIDEO_QUALITY). */
        public Builder setRecordVideoDefinition(int d) { o.recordVideoDefinition = d; return this; }

        /** Camera video limit in seconds. */
        public Builder setRecordVideoSecond(int s) { o.recordVideoSecond = s; return this; }

        public Builder setCustomQQ_theme(int theme) { o.customQQ_theme = theme; return this; }

        /** Whether .gif files are listed. */
        public Builder setGif(boolean b) { o.gif = b; return this; }

        public Builder setPreviewColor(int color) { o.previewColor = color; return this; }

        public Builder setCompleteColor(int color) { o.completeColor = color; return this; }

        public Builder setGrade(int grade) { o.grade = grade; return this; }

        public Builder setCheckNumMode(boolean b) { o.checkNumMode = b; return this; }

        /** JPEG quality of cut and compressed copies. */
        public Builder setCompressQuality(int q) { o.compressQuality = q; return this; }

        public Builder setImageSpanCount(int n) { o.imageSpanCount = n; return this; }

        public Builder setVideoS(int s) { o.videoS = s; return this; }

        /** Already picked media: shown checked in multiple mode. */
        public Builder setSelectMedia(List<LocalMedia> media) { o.selectMedia = media; return this; }

        public Builder setNumComplete(boolean b) { o.numComplete = b; return this; }

        public Builder setFreeStyleCrop(boolean b) { o.freeStyleCrop = b; return this; }

        public FunctionOptions create() { return o; }
    }
}
